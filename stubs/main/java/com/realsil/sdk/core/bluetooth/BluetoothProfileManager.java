// Stand-in for the Realtek core SDK (com.realsil.sdk.core): holds the phone's A2DP profile proxy and
// reports A2DP link changes to its callbacks.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BluetoothProfileManager {
    private static volatile BluetoothProfileManager instance;
    private final BluetoothAdapter adapter;
    private final List<BluetoothProfileCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile BluetoothProfile a2dp;

    private BluetoothProfileManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    a2dp = proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    a2dp = null;
                }
            }, BluetoothProfile.A2DP);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                for (BluetoothProfileCallback callback : callbacks) {
                    callback.onA2dpStateChanged(device, state);
                }
            }
        }, new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
    }

    public static synchronized void initial(Context context) {
        if (instance == null) {
            instance = new BluetoothProfileManager(context.getApplicationContext());
        }
    }

    public static BluetoothProfileManager getInstance() {
        return instance;
    }

    public void addManagerCallback(BluetoothProfileCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public int getConnectionState(int profile, BluetoothDevice device) {
        BluetoothProfile proxy = profile == BluetoothProfile.A2DP ? a2dp : null;
        return proxy == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : proxy.getConnectionState(device);
    }

    List<BluetoothDevice> getConnectedDevices(int profile) {
        BluetoothProfile proxy = profile == BluetoothProfile.A2DP ? a2dp : null;
        return proxy == null ? new ArrayList<>() : proxy.getConnectedDevices();
    }

    /** Asks for the A2DP link to the device; false when it can't. */
    public boolean connectA2dpSource(String address) {
        if (a2dp == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        try {
            return (boolean) a2dp.getClass().getMethod("connect", BluetoothDevice.class)
                    .invoke(a2dp, adapter.getRemoteDevice(address));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
