// Stand-in for BLE devices near the phone (the robots to update), for the host stand-in console:
// `#ble NAME ADDRESS` places one that scans find (a scan already running too), that takes GATT
// links with the OTA service, acknowledges every write and answers the OTA library's update
// request as ready; with `restarts [MS]` it answers that it restarts into its update mode, drops
// its link and, MS later on the phone's clock, is near again under its address with the last byte
// one higher. `#ble-drop ADDRESS` makes it drop its link; `#bt on|off` switches the phone's
// Bluetooth. Robolectric's Bluetooth shadows carry them to the app.
package cn.quaterix.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

final class BleDevices {
    static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BleDevices() {
    }

    static BluetoothAdapter adapter(HostConsole console) {
        return console.application.getSystemService(BluetoothManager.class).getAdapter();
    }

    static void register(HostConsole console) {
        BluetoothAdapter adapter = adapter(console);
        shadowOf(adapter).setEnabled(true);
        console.commands.put("#ble", arg -> {
            String[] words = arg.trim().split("\\s+");
            long restarts = words.length < 3 ? -1 : words.length < 4 ? 0 : Long.parseLong(words[3]);
            place(console, words[0], words[1], restarts);
            console.afterCall();
        });
        console.commands.put("#ble-drop", arg -> {
            BluetoothDevice device = adapter.getRemoteDevice(arg.trim());
            for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
                if (shadowOf(gatt).isConnected()) {
                    shadowOf(gatt).notifyDisconnection(device.getAddress());
                }
            }
            console.afterCall();
        });
        console.commands.put("#bt", arg -> {
            boolean on = arg.trim().equals("on");
            shadowOf(adapter).setEnabled(on);
            // The system's broadcast also carries EXTRA_PREVIOUS_STATE and passes through
            // STATE_TURNING_ON or STATE_TURNING_OFF first; this one carries only EXTRA_STATE and
            // jumps straight to the new state.
            console.application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
            console.afterCall();
        });
    }

    /** Places a device; one with restarts >= 0 comes back that many ms after it restarts for an update. */
    static BluetoothDevice place(HostConsole console, String name, String address, long restarts) {
        BluetoothAdapter adapter = adapter(console);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        Handler main = new Handler(Looper.getMainLooper());
        shadow.setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(gatt).addDiscoverableService(service);
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Forwarding(app) {
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
                    super.onCharacteristicWrite(gatt, written, status);
                    if (!Arrays.equals(written.getValue(), BluetoothOTAManager.CMD_UPDATE)) {
                        return;
                    }
                    byte answer = restarts < 0 ? BluetoothOTAManager.ANSWER_READY : BluetoothOTAManager.ANSWER_RESTART;
                    main.post(() -> app.onCharacteristicChanged(gatt, notify, new byte[]{answer}));
                    if (restarts >= 0) {
                        main.post(() -> {
                            shadowOf(gatt).notifyDisconnection(address);
                            forget(console, address);
                            console.out.println("ble: " + name + " " + address + " restarts");
                            main.postDelayed(() -> place(console, name, nextAddress(address), -1), restarts);
                        });
                    }
                }
            });
            main.post(() -> shadowOf(gatt).notifyConnection(address));
        });
        // The result has no scan record and a fixed RSSI of -50, unlike a real scan result, which
        // carries the advertised data.
        ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        console.out.println("ble: " + name + " " + address + " is near");
        // Robolectric's scanner hands results out as a scan starts: scans already running hear it here
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) {
            if (scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return device;
    }

    /** The device's address with its last byte one higher. */
    private static String nextAddress(String address) {
        int last = Integer.parseInt(address.substring(address.length() - 2), 16);
        return address.substring(0, address.length() - 2) + String.format("%02X", (last + 1) & 0xFF);
    }

    /** The device is no longer near: scans don't find it. */
    private static void forget(HostConsole console, String address) {
        try {
            java.lang.reflect.Field field = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
            field.setAccessible(true);
            ((Set<?>) field.get(shadowOf(adapter(console).getBluetoothLeScanner())))
                    .removeIf(known -> ((ScanResult) known).getDevice().getAddress().equalsIgnoreCase(address));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's GATT callback, as the device sees the link's events pass. */
    private static class Forwarding extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Forwarding(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
