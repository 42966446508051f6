// Stand-in for BLE devices near the phone (the robots to update), for the host stand-in console:
// `#ble NAME ADDRESS` places one that scans find, that takes GATT links with the OTA service and
// acknowledges every write; `#ble-drop ADDRESS` makes it drop its link; `#bt on|off` switches the
// phone's Bluetooth. Robolectric's Bluetooth shadows carry them to the app.
package cn.quaterix.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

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
            place(console, words[0], words[1]);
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
            console.application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
            console.afterCall();
        });
    }

    static BluetoothDevice place(HostConsole console, String name, String address) {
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
            main.post(() -> shadowOf(gatt).notifyConnection(address));
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
        console.out.println("ble: " + name + " " + address + " is near");
        return device;
    }
}
