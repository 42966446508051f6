/*
 * Sends OTAPlugin.startUpgrade and the status commands through the console and checks the
 * resultCode values in the JSON it prints. Firmware files are zero-filled files written to a
 * temporary folder, varied only in name and size. The cases cover rejected starts, a full run,
 * unreadable files and bad addresses, cancelling, and denied permissions.
 */
package cn.quaterix.plugin;

import cn.quaterix.host.ConsoleTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OTAPluginTest extends ConsoleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String firmware(String name, int size) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    private String start(String mac, String path) {
        // The JSON is built by concatenation with no escaping, so the path must hold no quote or
        // backslash.
        return "OTAPlugin.startUpgrade {\"macAddress\":\"" + mac + "\",\"filePath\":\"" + path + "\"}";
    }

    @Test
    public void upgradeRejectsThenRunsToTheEnd() throws Exception {
        String bin = firmware("fw.bin", 2000);
        // The assertions below only check that each code is present, not which of the four starts
        // produced it; the final wait gives the accepted run time to reach its end.
        String out = run(start("", bin), start("11:22:33:44:55:66", firmware("fw.txt", 10)),
                start("11:22:33:44:55:66", bin), start("11:22:33:44:55:66", bin), "#wait 1000");
        assertTrue(out, out.contains("\"resultCode\":100"));
        assertTrue(out, out.contains("\"resultCode\":102"));
        assertTrue(out, out.contains("\"resultCode\":101"));
        assertTrue(out, out.contains("{\"resultData\":\"connected\",\"resultCode\":202"));
        assertTrue(out, out.contains("{\"resultData\":100.0,\"resultCode\":201"));
        assertTrue(out, out.contains("\"resultCode\":200"));
    }

    @Test
    public void unreadableFileAndBadAddressFail() {
        String out = run(start("11:22:33:44:55:66", "/no/such/fw.bin"), "#wait 200");
        assertTrue(out, out.contains("{\"resultData\":2,\"resultCode\":203"));
        out = run(start("no address", "/no/such/fw.bin"), "#wait 200");
        assertTrue(out, out.contains("{\"resultData\":1,\"resultCode\":203"));
    }

    @Test
    public void cancelStopsTheRunAndStatusAnswersFollowIt() throws Exception {
        // A larger file than in the first test, so that status can be queried while the run is
        // still going.
        String bin = firmware("fw.hex", 50000);
        String out = run(start("11:22:33:44:55:66", bin), "#wait 100", "OTAPlugin.getUpgradeStatus",
                "OTAPlugin.getConnectStatus", "OTAPlugin.cancelUpgradeAndDisconnect", "#wait 300");
        assertTrue(out, out.contains("{\"resultData\":true,\"resultCode\":300"));
        assertTrue(out, out.contains("{\"resultData\":true,\"resultCode\":301"));
        assertTrue(out, out.contains("cancelUpgradeAndDisconnect invoke: \"\""));
        assertFalse(out, out.contains("\"resultCode\":200"));
        // Once the run is cancelled, a status query prints nothing at all.
        assertTrue(run("OTAPlugin.getUpgradeStatus").isEmpty());
    }

    @Test
    public void eachDeniedPermissionGetsA103() {
        String out = run("#grant android.permission.BLUETOOTH android.permission.BLUETOOTH_ADMIN "
                + "android.permission.WAKE_LOCK android.permission.READ_EXTERNAL_STORAGE", "OTAPlugin.requestPermission");
        // In these answers -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED, so
        // three of the seven requested permissions are denied.
        assertTrue(out, out.contains("permission request 11111 answered [-1, -1, 0, 0, 0, -1, 0]"));
        // Splitting on three occurrences that are followed by more text gives four pieces, which
        // means one 103 per denied permission.
        assertTrue(out, out.split("\"resultCode\":103").length == 4);
    }
}
