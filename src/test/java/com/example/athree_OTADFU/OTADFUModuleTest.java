/*
 * Drives OTADFUModule through the console: init, name scan and connect, image checks, and the
 * transfer with its state and progress events. It also covers a content-type picking sheet, lost
 * links, disconnect, and the HID check of BluetoothInputDeviceManager. Images are written by the
 * console's #dfu-image command from a short spec string. connected() brings a device at ROBOT to
 * the prepared state that update needs.
 */
package com.example.athree_OTADFU;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import cn.quaterix.host.ConsoleTest;

import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.core.gatt.BluetoothInputDeviceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OTADFUModuleTest extends ConsoleTest {
    private static final String ROBOT = "11:22:33:44:55:AA";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String image(String contents) throws Exception {
        // newFile leaves an empty file; only the #dfu-image line fills it, and the output of that
        // run is thrown away.
        String path = folder.newFile().getPath();
        run("#dfu-image " + path + " " + contents);
        return path;
    }

    private String connected() {
        // The 200 ms wait lets connect reach its prepared event before the caller goes on.
        return run("OTADFUModule.init", "#ble ROBOT-DFU " + ROBOT, "OTADFUModule.connect {\"name\":\"ROBOT-DFU\"}", "#wait 200");
    }

    private static String update(String path) {
        return "OTADFUModule.update {\"mode\":0,\"filePath\":\"" + path + "\"}";
    }

    @Test
    public void initStartsTheSdksAndAnswers() {
        String out = run("OTADFUModule.init");
        assertTrue(out, out.contains("OTADFUModule.init keepAlive: {\"msg\":\"初始化成功\",\"type\":\"init\"}"));
        assertTrue(out, out.contains("started service Intent { act=com.realsil.sdk.bbpro.IBumblebee"));
        assertTrue(out, out.contains("permission request 1"));
    }

    @Test
    public void connectFindsTheExactNameAndPreparesTheDevice() {
        // Only a device named ROBOT-DFU-2 is near, so the exact-name scan finds nothing and has
        // timed out by 41000 ms.
        String out = run("OTADFUModule.init", "#ble ROBOT-DFU-2 " + ROBOT, "OTADFUModule.connect {\"name\":\"ROBOT-DFU\"}",
                "#clock 41000");
        assertTrue(out, out.contains("{\"type\":\"scanDevice\"}"));
        assertFalse(out, out.contains("connectDevice"));
        out = run("#ble ROBOT-DFU 11:22:33:44:55:BB", "OTADFUModule.connect {\"name\":\"ROBOT-DFU\"}", "#wait 200");
        // Checks that the three events arrive in this order with nothing between them.
        assertTrue(out, out.contains("{\"type\":\"connectDevice\"}\nOTADFUModule.connect keepAlive: {\"type\":\"connecting\"}\n"
                + "OTADFUModule.connect keepAlive: {\"type\":\"prepared\"}"));
    }

    @Test
    public void updateChecksTheImageAndTheDeviceThenSendsIt() throws Exception {
        // An empty file is refused as having no image before any link check runs.
        String out = run("OTADFUModule.init", update(folder.newFile("no-image.bin").getPath()));
        assertTrue(out, out.contains("invoke: {\"msg\":\"no image: "));
        String path = image("3:1:200");
        out = run(update(path));
        assertTrue(out, out.contains("invoke: {\"msg\":\"设备未连接\",\"code\":-1,\"type\":\"update\"}"));
        connected();
        out = run(update(path), "#wait 1000");
        assertTrue(out, out.contains("{\"msg\":\"Uploading\",\"state\":515,\"type\":\"onProcessStateChanged\"}"));
        assertTrue(out, out.contains("{\"progress\":10,\"type\":\"onProgressChanged\"}"));
        assertTrue(out, out.contains("{\"msg\":\"Completed\",\"state\":517,\"type\":\"onProcessStateChanged\"}"));
        // Every line with a progress field must be a progress event, so state events carry none.
        assertTrue(out, out.split("onProgressChanged").length - 1 == out.split("\"progress\"").length - 1);
    }

    @Test
    public void severalContentTypesArePickedInTheSheet() throws Exception {
        connected();
        String path = image("3 17 5");
        // The pref makes update show a sheet; rows 0 and 2 are tapped and submitted, and the
        // transfer then completes.
        String out = run("#pref switch_key_dfu_upload_file_prompt true", update(path), "#tap 0",
                "#tap 2", "#submit", "#wait 500");
        assertTrue(out, out.contains("row 1: \"Secure boot (Bank 1)\""));
        assertTrue(out, out.contains("Completed"));
        // a sheet cancelled still answers the update
        out = run(update(path), "#cancel");
        assertTrue(out, out.contains("update invoke: {\"msg\":\"已取消\",\"code\":-1,\"type\":\"update\"}"));
    }

    @Test
    public void aLostLinkDuringTheTransferIsReported() throws Exception {
        connected();
        // The pref and a larger image keep the transfer going past 300 ms, so dropping the link
        // interrupts it before completion.
        String out = run("#pref edittext_key_dfu_speed_control_level 1", update(image("3:2:4000")), "#wait 300",
                "#ble-drop " + ROBOT, "#wait 300");
        assertTrue(out, out.contains("{\"msg\":\"Connection error: the link was lost\",\"type\":\"onError\"}"));
        assertFalse(out, out.contains("Completed"));
    }

    @Test
    public void aConnectionErrorBeforeAnyUpdateReachesConnect() {
        connected();
        OTADFUModule module = (OTADFUModule) console.modules.get("OTADFUModule");
        // Calls the module's callback field directly, posted to the main looper so the next #wait
        // runs it; with no update running, the error goes out on connect's callback.
        new Handler(Looper.getMainLooper()).post(() -> module.mDfuHelperCallback.onError(
                DfuConstants.ERROR_TYPE_CONNECTION, DfuConstants.ERROR_CONNECTION_LOST));
        String out = run("#wait 10");
        assertTrue(out, out.contains("connect keepAlive: {\"msg\":\"Connection error: the link was lost\",\"type\":\"onError\"}"));
    }

    @Test
    public void disconnectDropsTheLink() {
        connected();
        String out = run("OTADFUModule.disconnect", "#wait 100");
        assertTrue(out, out.contains("OTADFUModule.connect keepAlive: {\"type\":\"disconnecting\"}"));
    }

    @Test
    public void inputDeviceManagerTellsHidDevices() {
        run("OTADFUModule.init");
        BluetoothInputDeviceManager manager = BluetoothInputDeviceManager.getInstance();
        BluetoothDevice remote = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:CC");
        assertFalse(manager.isHidDevice(remote.getAddress()));
        // BluetoothClass has no public constructor taking an int, so one is built by reflection
        // with a keyboard device class.
        shadowOf(remote).setBluetoothClass(BluetoothClass.class.cast(
                org.robolectric.util.ReflectionHelpers.callConstructor(BluetoothClass.class,
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.PERIPHERAL_KEYBOARD))));
        assertTrue(manager.isHidDevice(remote.getAddress()));
        // Even for a HID device, connect with a null callback answers false here.
        assertFalse(manager.connect(remote.getAddress(), null));
    }
}
