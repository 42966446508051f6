/*
 * Checks that unknown module or method names print an error line without stopping later lines, and
 * that an activity declared in the manifest resolves, is exported and finishes itself right after
 * setup.
 */
package cn.quaterix.host;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.quaterix.app.wxapi.WXEntryActivity;

import static org.junit.Assert.assertTrue;

public class HostConsoleTest extends ConsoleTest {

    @Test
    public void wrongNamesGetAnErrorLineAndTheConsoleGoesOn() {
        // The third line's answer appearing in the output shows that the two bad lines did not
        // halt the console.
        String out = run("Nope.call {}", "Manager.nope", "Manager.isIgnoringBattery");
        assertTrue(out, out.contains("error: no module Nope"));
        assertTrue(out, out.contains("error: Manager has no method nope"));
        assertTrue(out, out.contains("Manager.isIgnoringBattery keepAlive: {"));
    }

    @Test
    public void weChatEntryOpensFromItsManifestEntry() {
        Intent intent = new Intent().setComponent(new ComponentName("cn.quaterix.app", WXEntryActivity.class.getName()));
        assertTrue(console.application.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
    }
}
