/*
 * Drives JLOTAModule through the console against devices added with #ble lines. The cases cover
 * init, scanning for an exact name, sending a firmware file, a device that restarts onto a new
 * address, and disconnect. #wait lets queued work run, and #clock moves time far enough for a scan
 * to time out. Events arrive as keepAlive lines tagged with a type field.
 */
package com.example.athree_JLOTA;

import cn.quaterix.host.ConsoleTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JLOTAModuleTest extends ConsoleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initAnswersAndAsksForLocation() {
        String out = run("JLOTAModule.init");
        assertTrue(out, out.contains("JLOTAModule.init keepAlive: {\"msg\":\"初始化成功\",\"type\":\"init\"}"));
        // Both requested permissions are answered -1, PERMISSION_DENIED, yet init still reports
        // success.
        assertTrue(out, out.contains("permission request 1 answered [-1, -1]"));
    }

    @Test
    public void connectScansForTheExactNameAndLinksTheFirstMatch() {
        // ROBOT-10 shares the ROBOT-1 prefix but must not match; after 11000 ms the scan has ended
        // with no connect.
        String out = run("JLOTAModule.init", "#ble ROBOT-10 11:22:33:44:55:01", "JLOTAModule.connect {\"name\":\"ROBOT-1\"}",
                "#clock 11000");
        assertTrue(out, out.contains("{\"type\":\"scanDevice\"}"));
        assertFalse(out, out.contains("connectDevice"));
        // two of that name: one link; one that comes near while the scan runs is found by it
        out = run("#ble ROBOT-1 11:22:33:44:55:02", "#ble ROBOT-1 11:22:33:44:55:05",
                "JLOTAModule.connect {\"name\":\"ROBOT-1\"}", "#wait 50");
        // The number of split pieces minus one gives the number of occurrences: two devices with
        // the name must still yield exactly one connect and one connecting event.
        assertEquals(out, 1, out.split("connectDevice").length - 1);
        assertEquals(out, 1, out.split("\\{\"type\":\"connecting\"}").length - 1);
        // The device is added after connect begins, so the running scan must pick it up.
        out = run("JLOTAModule.connect {\"name\":\"ROBOT-2\"}", "#ble ROBOT-2 11:22:33:44:55:06", "#wait 50");
        assertTrue(out, out.contains("{\"type\":\"connectDevice\"}"));
        assertTrue(out, out.contains("{\"type\":\"connecting\"}"));
        out = run("#bt off", "JLOTAModule.connect {\"name\":\"ROBOT-1\"}");
        assertTrue(out, out.contains("started activity Intent { act=android.bluetooth.adapter.action.REQUEST_ENABLE"));
        assertFalse(out, out.contains("scanDevice"));
    }

    @Test
    public void updateSendsTheFileOverTheLinkOrReportsTheError() throws Exception {
        File firmware = folder.newFile("fw.ufw");
        Files.write(firmware.toPath(), new byte[5000]);
        String out = run("JLOTAModule.init", "JLOTAModule.update {\"filePath\":\"" + firmware + "\"}", "#wait 200");
        // No device is linked yet, so the update fails before the file is read.
        assertTrue(out, out.contains("{\"msg\":\"no device connected\",\"type\":\"onError\"}"));
        out = run("#ble ROBOT-1 11:22:33:44:55:03", "JLOTAModule.connect {\"name\":\"ROBOT-1\"}", "#wait 50",
                "JLOTAModule.update {\"filePath\":\"/no/such.ufw\"}", "#wait 200");
        assertTrue(out, out.contains("{\"msg\":\"can't read firmware /no/such.ufw\",\"type\":\"onError\"}"));
        out = run("JLOTAModule.update {\"filePath\":\"" + firmware + "\"}", "#wait 2000");
        assertTrue(out, out.contains("{\"msg\":\"校验文件\",\"active\":0,\"progress\":81.92,\"type\":\"onProgressChanged\"}"));
        assertTrue(out, out.contains("{\"msg\":\"升级中\",\"active\":1,\"progress\":100.0,\"type\":\"onProgressChanged\"}"));
        // The count is exact, so any change in how often progress is reported during this stage
        // fails it.
        assertEquals(250, out.split("升级中").length - 1);
        assertTrue(out, out.contains("{\"type\":\"onComplete\"}"));
    }

    @Test
    public void aDeviceThatRestartsForTheUpdateIsLinkedAgainAtTheNextAddress() throws Exception {
        File firmware = folder.newFile("fw.ufw");
        Files.write(firmware.toPath(), new byte[500]);
        // The restarts flag makes the device return at the next address, 0F becoming 10, which the
        // assertion below looks for.
        String out = run("JLOTAModule.init", "#ble ROBOT-1 11:22:33:44:55:0F restarts",
                "JLOTAModule.connect {\"name\":\"ROBOT-1\"}", "#wait 50",
                "JLOTAModule.update {\"filePath\":\"" + firmware + "\"}");
        // Polls in 100 ms steps, at most 50 times, instead of one long fixed wait.
        for (int i = 0; i < 50 && !out.contains("onComplete"); i++) {
            out += run("#wait 100");
        }
        out += run("JLOTAModule.disconnect", "#wait 50");
        // the file goes to the device once it is back at the next address, then the update ends
        int back = out.indexOf("ble: ROBOT-1 11:22:33:44:55:10 is near");
        int sent = out.indexOf("\"active\":1,\"progress\":100.0");
        assertTrue(out, back >= 0 && sent > back && out.indexOf("{\"type\":\"onComplete\"}") > sent);
        // Each disconnecting counts once: the match starts at its first letter, before the
        // connecting inside it is reached.
        assertEquals(out, 4, out.split("disconnecting|connecting").length - 1);
        // one that doesn't come back within the scan time
        out = run("#ble ROBOT-2 11:22:33:44:55:20 restarts 20000", "JLOTAModule.connect {\"name\":\"ROBOT-2\"}", "#wait 50",
                "JLOTAModule.update {\"filePath\":\"" + firmware + "\"}");
        for (int i = 0; i < 50 && !out.contains("ROBOT-2 11:22:33:44:55:20 restarts"); i++) {
            out += run("#wait 100");
        }
        // The 10000 ms clock jump ends the wait before this device, given 20000, comes back, so
        // the module reports that it did not return.
        out += run("#wait 200", "#clock 10000", "#wait 200");
        assertTrue(out, out.contains("{\"msg\":\"device did not come back\",\"type\":\"onError\"}"));
    }

    @Test
    public void disconnectDropsTheLink() {
        String out = run("JLOTAModule.init", "#ble ROBOT-1 11:22:33:44:55:04", "JLOTAModule.connect {\"name\":\"ROBOT-1\"}",
                "#wait 50", "JLOTAModule.disconnect", "#wait 50");
        // Disconnect events arrive on the callback registered by connect, which is why the line
        // carries the connect prefix.
        assertTrue(out, out.contains("JLOTAModule.connect keepAlive: {\"type\":\"disconnecting\"}"));
    }
}
