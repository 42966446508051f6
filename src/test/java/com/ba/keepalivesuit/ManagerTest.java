/*
 * Runs the keep-alive Manager commands through the console and checks the intents and
 * notifications it reports. A #screen line makes a named activity available, which moves the
 * Manager from its fallback or error path to opening that component.
 */
package com.ba.keepalivesuit;

import cn.quaterix.host.ConsoleTest;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManagerTest extends ConsoleTest {

    @Test
    public void batteryExemptionScreens() {
        String out = run("Manager.isIgnoringBattery", "Manager.requestIgnoreBattery", "Manager.goIgnoreBattery");
        // The expected message uses a full-width colon, which must match exactly.
        assertTrue(out, out.contains("\"msg\":\"success：false\",\"data\":{\"isIgnoring\":false},\"ok\":true"));
        assertTrue(out, out.contains("started activity Intent { act=android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"));
        // the stock phone has no high-power app list
        assertTrue(out, out.contains("goIgnoreBattery keepAlive: {\"msg\":\"goIgnoreBattery error : "));
        out = run("#screen com.android.settings/.Settings$HighPowerApplicationsActivity", "Manager.goIgnoreBattery");
        assertTrue(out, out.contains("cmp=com.android.settings/.Settings$HighPowerApplicationsActivity"));
    }

    @Test
    public void autoStartOpensTheMakersScreenOrTheAppSettings() {
        String out = run("Manager.onAutoStart");
        // With no maker-specific screen present, auto-start falls back to the app's details
        // settings.
        assertTrue(out, out.contains("act=android.settings.APPLICATION_DETAILS_SETTINGS"));
        out = run("#screen com.vivo.permissionmanager/.activity.BgStartUpManagerActivity", "Manager.onAutoStart");
        assertTrue(out, out.contains("cmp=com.vivo.permissionmanager/.activity.BgStartUpManagerActivity"));
        assertTrue(out, out.contains("\"ok\":true"));
    }

    @Test
    public void keepAliveRunsAForegroundServiceWithTheNotification() {
        String out = run("Manager.onKeep {\"title\":\"Robot\",\"content\":\"linked\"}", "#notifications");
        assertTrue(out, out.contains("started service Intent { cmp=cn.quaterix.app/com.ba.keeplive.LocalService }"));
        assertTrue(out, out.contains("title=Robot text=linked ongoing"));
    }

    @Test
    public void ongoingNotificationsShowAndCancelByTheirId() {
        // Shows IDs 5 and 6, cancels 5, then shows one with no ID and an empty ticker. The listing
        // below expects that last one under ID 99, with the title as its ticker.
        String out = run("Manager.onShowNotify {\"ID\":5,\"title\":\"A\"}", "Manager.onShowNotify {\"ID\":6,\"title\":\"B\"}",
                "Manager.onCancelNotify {\"ID\":5}", "Manager.onShowNotify {\"title\":\"Syncing\",\"ticker\":\"\"}",
                "#notifications");
        // The trailing space keeps this from matching an ID that merely starts with 5.
        assertFalse(out, out.contains("notification 5 "));
        assertTrue(out, out.contains("notification 6 [Ba-KeepAlive] ticker=Ba-KeepAlive title=B"));
        assertTrue(out, out.contains("notification 99 [Ba-KeepAlive] ticker=Syncing title=Syncing"));
    }
}
