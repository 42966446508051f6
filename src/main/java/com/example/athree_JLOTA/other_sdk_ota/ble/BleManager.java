/*
 * Wraps Android's BLE stack through one shared instance. It scans with a timeout, keeps one GATT
 * link per device address, and sends adapter, scan, link and notification events to every
 * registered BleEventCallback. A link counts as the connected device only once its OTA service is
 * discovered; notifications on that service are then switched on. Writes are synchronous:
 * writeDataByBle starts a GATT write and blocks on a queue that the GATT callback fills with the
 * outcome. An address set with setReconnectDevAddr is linked the first time a scan sees it.
 */
package com.example.athree_JLOTA.other_sdk_ota.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.athree_JLOTA.JLOTAModule;
import com.example.athree_JLOTA.other_sdk_ota.ble.interfaces.BleEventCallback;
import com.example.athree_JLOTA.other_sdk_ota.ble.interfaces.IBleOp;
import com.example.athree_JLOTA.other_sdk_ota.ble.model.BleScanInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * BLE work through Android's APIs: scans for a given time, connects and disconnects GATT links,
 * reports the adapter, the scan, the links and the devices' notifications to the registered
 * callbacks, and writes data to a link one packet at a time.
 */
public class BleManager implements IBleOp {
    private static final String TAG = "BleManager";
    /** The OTA service of the device, its write and notify characteristics. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    /**
     * The descriptor through which the notify characteristic's notifications are switched on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Payload bytes per packet, used until a successful MTU change replaces it.
     */
    private static final int DEFAULT_MTU = 20;
    /**
     * How long a write waits for the device's confirmation before it counts as failed.
     */
    private static final long WRITE_TIMEOUT_MS = 3000;

    private static volatile BleManager instance;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so callbacks can be added or removed while events are being delivered on
     * another thread.
     */
    private final List<BleEventCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Maps address to GATT for every link, from connectBleDevice until the link reports
     * disconnected. An entry also blocks a second connect to the same address.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    /**
     * Carries each write outcome from the GATT callback thread to the thread blocked in
     * writeDataByBle. A disconnect adds false so that waiter returns early.
     */
    private final LinkedBlockingQueue<Boolean> writeResults = new LinkedBlockingQueue<>();
    /**
     * The last device whose OTA service was found; cleared when that device disconnects.
     */
    private volatile BluetoothDevice connectedDevice;
    private volatile int mtu = DEFAULT_MTU;
    private boolean scanning;
    /** Addresses, in upper case, that a scan links when it finds them. */
    private final Set<String> reconnectDevAddrs = ConcurrentHashMap.newKeySet();

    /**
     * Posted after each scan start, so the scan stops itself when its time is up.
     */
    private final Runnable scanTimeout = this::stopLeScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (!scanning) {
                // a result that arrives after the scan has stopped
                return;
            }
            BluetoothDevice device = result.getDevice();
            // The scan record can be absent, in which case the raw data is null.
            BleScanInfo info = new BleScanInfo(result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                    result.getRssi(), result.isConnectable());
            for (BleEventCallback callback : callbacks) {
                callback.onDiscoveryBle(device, info);
            }
            // The remove succeeds only the first time, so each reconnect address triggers a single
            // link. Both sides are compared in upper case. The scan stops before connecting.
            if (reconnectDevAddrs.remove(device.getAddress().toUpperCase(Locale.US))) {
                stopLeScan();
                connectBleDevice(device);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // This only starts discovery. The device becomes connectedDevice in
                // onServicesDiscovered, so a link without the OTA service never does.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Dropping the entry and closing the GATT frees the address for a later
                // connectBleDevice.
                gatts.remove(device.getAddress());
                gatt.close();
                if (connectedDevice != null && connectedDevice.getAddress().equals(device.getAddress())) {
                    connectedDevice = null;
                }
                // Wakes any writer waiting on this link with a failure, instead of letting it wait
                // out the full timeout.
                writeResults.offer(false);
            }
            // Connection events reach the callbacks on the main thread, in the order they were
            // posted.
            handler.post(() -> {
                for (BleEventCallback callback : callbacks) {
                    callback.onBleConnection(device, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service != null) {
                // the link is ready for OTA data once the device's OTA service is known
                connectedDevice = gatt.getDevice();
            }
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            if (notify != null) {
                // Enabling notification locally is not enough; the descriptor write below tells
                // the device to start sending.
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            BluetoothDevice device = gatt.getDevice();
            // Posted to the main thread like connection events, with the array handed over as
            // received.
            handler.post(() -> {
                for (BleEventCallback callback : callbacks) {
                    callback.onBleDataNotification(device, value);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Subtracts the 3-byte ATT header, so an MTU of 247 gives 244 bytes per packet. A
                // failed change keeps the old value.
                mtu = newMtu - 3;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Completes the wait in writeDataByBle; any non-success status reads as a failed
            // write.
            writeResults.offer(status == BluetoothGatt.GATT_SUCCESS);
        }
    };

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Turning-on and turning-off states are skipped, so callbacks see only the settled
            // states.
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                for (BleEventCallback callback : callbacks) {
                    callback.onAdapterChange(state == BluetoothAdapter.STATE_ON);
                }
            }
        }
    };

    private BleManager(Context context) {
        // Keeps the application context, so the shared instance holds no activity alive.
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.context.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** The one BleManager, made with the module's context the first time. */
    public static BleManager getInstance() {
        // Built lazily from JLOTAModule.mContext, so that context must be set before the first
        // call.
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager(JLOTAModule.mContext);
                }
            }
        }
        return instance;
    }

    public void registerBleEventCallback(BleEventCallback callback) {
        // Null and already registered callbacks are ignored, so each callback gets each event
        // once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterBleEventCallback(BleEventCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to switch Bluetooth on. */
    public void enableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isBleScanning() {
        return scanning;
    }

    /** Scans for the given time; each device found goes to onDiscoveryBle. */
    public void startLeScan(long timeoutMs) {
        // Does nothing when Bluetooth is off or a scan is already running; a running scan keeps
        // its original timeout.
        if (!isBluetoothEnable() || scanning) {
            return;
        }
        scanning = true;
        for (BleEventCallback callback : callbacks) {
            callback.onDiscoveryBleChange(true);
        }
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        handler.postDelayed(scanTimeout, timeoutMs);
    }

    public void stopLeScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        // Removing the pending timeout keeps it from stopping a later scan early.
        handler.removeCallbacks(scanTimeout);
        adapter.getBluetoothLeScanner().stopScan(scanCallback);
        for (BleEventCallback callback : callbacks) {
            callback.onDiscoveryBleChange(false);
        }
    }

    public void connectBleDevice(BluetoothDevice device) {
        // Returns quietly for null, or for an address that already has a link or a pending
        // connect.
        if (device == null || gatts.containsKey(device.getAddress())) {
            return;
        }
        // autoConnect false asks for a direct connection attempt; the result arrives in
        // gattCallback.
        BluetoothGatt gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt != null) {
            gatts.put(device.getAddress(), gatt);
        }
    }

    public void disconnectBleDevice(BluetoothDevice device) {
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getAddress());
        if (gatt != null) {
            // Only asks to disconnect. The map and connectedDevice are cleaned up when the
            // callback reports the disconnected state.
            gatt.disconnect();
        }
    }

    /**
     * A scan that finds this address connects it (the device back from a restart). Each address
     * set waits for its own device until a scan finds it.
     */
    public void setReconnectDevAddr(String address) {
        reconnectDevAddrs.add(address.toUpperCase(Locale.US));
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public BluetoothGatt getConnectedBluetoothGatt() {
        // Reads the volatile field once, so the null check and the lookup use the same device.
        BluetoothDevice device = connectedDevice;
        return device == null ? null : gatts.get(device.getAddress());
    }

    /** Writes the data to the device's OTA characteristic and waits for the result. */
    public boolean writeDataByBleSync(BluetoothDevice device, byte[] data) {
        BluetoothGatt gatt = device == null ? null : gatts.get(device.getAddress());
        return gatt != null && writeDataByBle(gatt, SERVICE_UUID, WRITE_UUID, data);
    }

    @Override
    public boolean writeDataByBle(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            Log.w(TAG, "no characteristic " + characteristicUuid);
            return false;
        }
        // Clears outcomes left from earlier writes or disconnects, so the poll below sees only
        // this write's result.
        writeResults.clear();
        int status = gatt.writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The write was not queued, so no callback will come and waiting would only hit the
        // timeout.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return false;
        }
        try {
            // A timeout gives null and counts as failure, as does a false from a disconnect.
            Boolean ok = writeResults.poll(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return ok != null && ok;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public int getBleMtu() {
        return mtu;
    }
}
