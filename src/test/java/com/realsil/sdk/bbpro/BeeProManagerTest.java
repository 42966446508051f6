/*
 * Exercises the BBPro SDK end to end through the host console: run executes console lines and
 * returns all that was printed, and each assertion searches that text for the printing callback's
 * events or the host's service and job lines. One test follows the service chain: bound on first
 * use, started when Bluetooth goes off, restarted after a system stop and restarted by its
 * periodic job. Others check that each BumblebeeTool holds and releases its own binding, that a
 * failed sync step doesn't block later syncs, and that connect, disconnect, an incoming SPP link
 * and device requests give the expected reports. A device must be placed with #earbud before
 * connect can reach it. BaseBeeProManager.mService is static, so the test that swaps it puts the
 * saved service back before going on.
 */
package com.realsil.sdk.bbpro;

import android.app.Notification;
import android.content.ComponentName;

import cn.quaterix.host.ConsoleTest;
import cn.quaterix.host.HostActivity;

import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BeeProManagerTest extends ConsoleTest {
    /**
     * The earbud's address; callbacks print it with its first four bytes masked, so the assertions
     * look for XX:XX:XX:XX:44:55.
     */
    private static final String BUDS = "00:11:22:33:44:55";

    @Test
    public void serviceIsBoundAndStartedFromItsManifestEntries() {
        // The first library call makes the console initialise the SDK and add its printing
        // callback once, which is where the onServiceConnectionStateChanged(true) line comes from.
        String out = run("BeeProManager.isServiceRunning");
        assertTrue(out, out.contains("bbpro: onServiceConnectionStateChanged(true)"));
        assertTrue(out, out.contains("BeeProManager.isServiceRunning returned true"));
        // The guard service is expected to be bound and created as well, not only the main
        // service.
        assertTrue(console.services.containsKey(BumblebeeGuardService.class.getName()));
        // Switching Bluetooth off is expected to start BumblebeeService by an explicit intent.
        out = run("#bt off");
        assertTrue(out, out.contains("started service Intent { cmp=cn.quaterix.app/com.realsil.sdk.bbpro.BumblebeeService }"));
        // the system stops the service: onDestroy's KEEP_ALIVE reaches the receiver, which starts it again
        out = run("#bbpro-stop");
        // Both lines must appear back to back: the restart happens during the stop command itself,
        // before anything else prints.
        assertTrue(out, out.contains("host: stopped BumblebeeService\nhost: started service Intent { cmp=cn.quaterix.app/com.realsil.sdk.bbpro.BumblebeeService }"));
        assertTrue(console.services.containsKey(BumblebeeService.class.getName()));
        // BumblebeeService started JobHandlerService, whose periodic job starts it again
        out = run("#jobs");
        // A JobService that returns false from onStartJob reports that it has no work still
        // running, so the job counts as finished at once.
        assertTrue(out, out.contains("JobHandlerService onStartJob returned false"));
        assertTrue(out, out.contains("started service Intent { cmp=cn.quaterix.app/com.realsil.sdk.bbpro.BumblebeeService }"));
    }

    @Test
    public void eachToolHoldsItsOwnBindingAndShowsTheServiceNotification() throws Exception {
        run("BeeProManager.isServiceRunning");
        // Baseline count of bound connections once the service runs; each tool below must let go
        // of its own binding so the count returns to this value.
        int bound = shadowOf(console.application).getBoundServiceConnections().size();
        // An anonymous subclass with no overrides, so every event falls to BumblebeeCallback's own
        // methods.
        BumblebeeCallback listener = new BumblebeeCallback() {
        };
        BumblebeeTool first = BumblebeeTool.getBumblebeeProxy(console.application, listener);
        BumblebeeTool second = BumblebeeTool.getBumblebeeProxy(console.application, listener);
        // Gives both tools time to connect to the service before one is destroyed.
        run("#wait 50");
        first.onDestroy();
        // still bound: no device, not no service
        assertEquals(32, second.getName(1, (byte) 0).code);
        // one destroyed before the service connects lets go of its binding too
        BumblebeeTool.getBumblebeeProxy(console.application, listener).onDestroy();
        // This last live tool is destroyed only after it is used, so each release is checked
        // against the baseline.
        second.onDestroy();
        assertEquals(bound, shadowOf(console.application).getBoundServiceConnections().size());
        // the notification that opens an activity
        BumblebeeService service = (BumblebeeService) console.services.get(BumblebeeService.class.getName()).get();
        // The notification is built to open HostActivity when tapped.
        service.showNotification("Buds", "linked", new ComponentName(console.application, HostActivity.class));
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // The foreground notification is expected to carry the app's launcher icon as its small
        // icon.
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
    }

    @Test
    public void aSyncStepThatFailsToSendEndsTheSyncSoALaterOneRuns() {
        // The service must be running and the earbud placed before the manager's service field is
        // swapped.
        run("BeeProManager.isServiceRunning", "#earbud Buds " + BUDS);
        // the sync's first request fails to go out
        IBumblebee service = BaseBeeProManager.mService;
        // A proxy over the real service: reqCmdSetVersion returns 32 instead of sending, which the
        // test treats as the sync's first request failing to go out; every other method goes on to
        // the saved service.
        BaseBeeProManager.mService = (IBumblebee) Proxy.newProxyInstance(IBumblebee.class.getClassLoader(),
                new Class<?>[]{IBumblebee.class},
                (proxy, method, args) -> method.getName().equals("reqCmdSetVersion") ? 32 : method.invoke(service, args));
        // Connecting starts the sync, which meets the failing request.
        run("BeeProManager.connect [1, \"" + BUDS + "\"]");
        // Restored before the next step, so the later sync and any other test use the real
        // service.
        BaseBeeProManager.mService = service;
        // A name report shows that a later sync still runs, so the failed step must have ended the
        // first sync rather than left it pending.
        String out = run("BeeProManager.loadData [2]", "#wait 300");
        assertTrue(out, out.contains("onReportName(Buds)"));
    }

    /**
     * Shared by the SPP test (type 1) and the GATT test (type 2); it connects, checks the synced
     * info, then disconnects.
     */
    private void connectSyncsTheDeviceInfo(int type) {
        String out = run("#earbud Buds " + BUDS, "BeeProManager.connect [" + type + ", \"" + BUDS + "\"]");
        // Polls up to 10 rounds of 300 ms, about 3 s, until the device info shows the LE address,
        // the last field the sync fills in.
        for (int i = 0; i < 10 && !out.contains("leAddr=11:22:33:44:55:66"); i++) {
            out += run("#wait 300", "BeeProManager.getDeviceInfo");
        }
        assertTrue(out, out.contains("onConnectionStateChanged(XX:XX:XX:XX:44:55, " + type + ", 512)"));
        // Each field must appear in the printed device info: the name, LE address, command set
        // version, RWS state and both battery levels.
        for (String field : new String[]{"brEdrName=Buds,", "leAddr=11:22:33:44:55:66", "cmdSetVersion=1", "rwsState=1",
                "primaryBatStatus=90, secondaryBatStatus=80"}) {
            assertTrue(out, out.contains(field));
        }
        // After the disconnect, getName must fail as it does with no device linked.
        out = run("BeeProManager.disconnect [" + type + "]", "BeeProManager.getName [0]");
        assertTrue(out, out.contains("onConnectionStateChanged(null, " + type + ", 0)"));
        // The same code 32 the second tool gave in the binding test, when the service was bound
        // but no device was linked.
        assertTrue(out, out.contains("getName returned BeeError{code=32}"));
    }

    @Test
    public void connectOverSppSyncsTheDeviceInfo() {
        connectSyncsTheDeviceInfo(1);
        // An empty address is rejected with code 1 before any link is tried.
        String out = run("BeeProManager.connect [1, \"\"]");
        assertTrue(out, out.contains("connect returned BeeError{code=1, message=BluetoothDevice is invalid}"));
        // linked again at once, the device is synced again
        out = run("BeeProManager.connect [1, \"" + BUDS + "\"]", "#wait 500");
        assertTrue(out, out.contains("onReportName(Buds)"));
    }

    @Test
    public void connectOverGattSyncsTheDeviceInfo() {
        connectSyncsTheDeviceInfo(2);
    }

    @Test
    public void anIncomingSppLinkIsTakenAndDropped() {
        // The earbud opens the SPP link itself, so the app's SPP server must accept it without a
        // connect call.
        String out = run("BeeProManager.isServiceRunning", "#earbud Buds " + BUDS, "#earbud-link " + BUDS, "#wait 300");
        assertTrue(out, out.contains("onConnectionStateChanged(XX:XX:XX:XX:44:55, 1, 512)"));
        assertTrue(out, out.contains("onReportLeAddr(11:22:33:44:55:66)"));
        // Dropping the link must show as a state change with no device, and isConnected for SPP
        // must turn false.
        out = run("#earbud-drop", "BeeProManager.isConnected [1]");
        assertTrue(out, out.contains("onConnectionStateChanged(null, 1, 0)"));
        assertTrue(out, out.contains("isConnected returned false"));
        // the SPP server listens again once the link has ended
        out = run("#earbud-link " + BUDS, "#wait 300");
        // A second incoming link is accepted only if the server went back to listening after the
        // first one ended.
        assertTrue(out, out.contains("onConnectionStateChanged(XX:XX:XX:XX:44:55, 1, 512)"));
    }

    @Test
    public void namesAddressStatusVersionAndOtaInfoAreAskedOfTheDevice() {
        // Connects and waits for the first sync before sending the batch of requests.
        run("#earbud Buds " + BUDS, "BeeProManager.connect [1, \"" + BUDS + "\"]", "#wait 500");
        // The batch renames the device, then reads back its name, LE address, status, command set
        // version and OTA info; the final getDeviceInfo must show the new name.
        String out = run("BeeProManager.changeDeviceName [1, \"MyBuds\"]", "BeeProManager.getName [1]",
                "BeeProManager.getLeAddr", "BeeProManager.getStatus [3]", "BeeProManager.reqCmdSetVersion",
                "BeeProManager.getOtaDeviceInfo", "#wait 300", "BeeProManager.getDeviceInfo");
        assertTrue(out, out.contains("onReportName(MyBuds)"));
        // Acks print their opcode as four hex digits with the status byte; status 0 is expected
        // here.
        assertTrue(out, out.contains("onAckReceived(0x0105, 0)"));
        // The version request may be answered either by a version report or by an ack alone;
        // either one passes.
        assertTrue(out, out.contains("onCmdSetVersionReport(1)") || out.contains("onAckReceived(0x0007, 0)"));
        assertTrue(out, out.contains("onAckReceived(0x0600, 0)"));
        assertTrue(out, out.contains("brEdrName=MyBuds"));
        // No request in the batch may fail with the no-device code 32.
        assertFalse(out, out.contains("code=32"));
    }
}
