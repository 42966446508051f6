/*
 * Connects to a Bluetooth HID input device through the platform's input device profile, which it
 * reaches with getProfileProxy and calls by reflection. connect registers the address and
 * callback, then bonds an unbonded device first and reports a bonded, already connected device at
 * once. For any other bonded device it removes the bond so the receiver can rebond it on BOND_NONE
 * and ask the proxy to connect on BOND_BONDED; if removal fails, it connects directly. The
 * broadcast receiver forwards connection and bond changes for the registered address to the
 * callback. One shared instance comes from initial and getInstance, and close releases the proxy
 * and the receiver.
 */
package com.realsil.sdk.dfu.core.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.realsil.sdk.core.bluetooth.BondHelper;
import com.realsil.sdk.core.bluetooth.impl.BluetoothClassImpl;
import com.realsil.sdk.core.logger.ZLogger;

import java.lang.reflect.Method;

/**
 * @brief Class to management bluetooth connection with HID Input Device
 */
public class BluetoothInputDeviceManager {
    private  static final String TAG="BluetoothInputDeviceManager";
    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private RcuReconnectReceiver reconnectReceiver;
    /**
     * Set by serviceListener once the profile proxy is ready and cleared when it disconnects, so
     * it is null until then.
     */
    private BluetoothProfile inputDeviceProxy;
    /**
     * checkProfileConnect tests only this field, so if the class lookup fails, the proxy is stored
     * but every call reports the profile as not ready.
     */
    private Class inputDeviceClass;

    /**
     * Only broadcasts naming this address reach connectionCallback.
     */
    private String registeredAddress;
    /**
     * The device a connect call is bonding or rebonding; the receiver acts on BOND_NONE and
     * BOND_BONDED only for this device.
     */
    private BluetoothDevice connectingDevice;
    /**
     * Set when connectDevice removed the bond, so the next BOND_NONE for connectingDevice starts a
     * new bond. It is cleared when that happens.
     */
    private boolean removeBondFirst;
    private HidConnectionCallback connectionCallback;

    /**
     * Set only by initial(). getInstance() returns null before the first call, and each later call
     * closes and replaces the instance.
     */
    private static BluetoothInputDeviceManager instance = null;

    /**
     * Called when the proxy arrives, after the constructor returns, so connect and
     * getConnectionState report the profile as not ready until then.
     */
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile bp) {
            // 4: hidden BluetoothProfile.INPUT_DEVICE
            if (4 == profile) {
                ZLogger.i(true, "get BluetoothInputDevice proxy");
                try {
                    // asSubclass checks that the proxy is of the hidden class before it is used by
                    // reflection. A missing class is only printed and leaves inputDeviceClass
                    // unchanged.
                    inputDeviceClass = bp.getClass().asSubclass(Class.forName("android.bluetooth.BluetoothInputDevice"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                inputDeviceProxy = bp;
            }
        }

        public void onServiceDisconnected(int profile) {
            if (4 == profile) {
                inputDeviceClass = null;
                inputDeviceProxy = null;
                ZLogger.i(true, "Bluetooth input device proxy closed");
            }
        }
    };

    /**
     * Replaces any earlier registration; connectDevice calls this itself.
     */
    public void register(String address, HidConnectionCallback callback){
        this.registeredAddress = address;
        this.connectionCallback = callback;
    }

    public void unregister(){
        registeredAddress = null;
        connectionCallback = null;
    }

    /**
     * Requests the proxy and registers the receiver. A missing manager or adapter is only logged
     * and leaves bluetoothAdapter null, but the methods that take an address need it non-null.
     */
    public BluetoothInputDeviceManager(Context context) {
        mContext = context;

        if(bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
            }
        }
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
        }

        // A true result only means the request was accepted; the proxy itself arrives later
        // through serviceListener.
        if (bluetoothAdapter != null && bluetoothAdapter.getProfileProxy(context, serviceListener, 4)) {
            ZLogger.d(true, "getProfileProxy INPUT DEVICE success");
        } else {
            ZLogger.w(true, "getProfileProxy(INPUT_DEVICE) failed");
        }

        // If registration fails, no broadcasts are handled, so the rebond and connect steps driven
        // by bond changes do not run.
        try {
            reconnectReceiver = new RcuReconnectReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            mContext.registerReceiver(reconnectReceiver, intentFilter);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
    }

    /**
     * Initialize Bluetooth Input Device Manager
     *
     * @param context current context
     */
    public static void initial(Context context) {
        ZLogger.d(true, "initial");
        // the instance it replaces lets go of its receiver and proxy
        if (instance != null) {
            instance.close();
        }
        instance = new BluetoothInputDeviceManager(context);
    }

    /**
     * Get current Bluetooth Input Device Manager instance
     *
     * @return BluetoothInputDeviceManager instance
     */
    public static BluetoothInputDeviceManager getInstance() {
        return instance;
    }

    /**
     * Check if remoteDevice is a HID Device
     *
     * @param address The address of this Bluetooth device
     * @return if it is a HID Device
     */
    public boolean isHidDevice(String address) {
        // Needs a non-null adapter. The check uses the device's Bluetooth class, not the profile's
        // connection state.
        return isHidDevice(bluetoothAdapter.getRemoteDevice(address));
    }

    /**
     * Check if device is a HID Device
     *
     * @param device The device to be checked
     * @return if it is a HID Device
     */
    private boolean isHidDevice(BluetoothDevice device) {
        return (BluetoothClassImpl.isHidDevice(device.getBluetoothClass())) ;
    }

    /**
     * Ready means only that the reflective class is known; it says nothing about any device's
     * connection.
     */
    private boolean checkProfileConnect() {
        if (inputDeviceClass == null) {
            ZLogger.d(true, "checkProfileConnect(): profile not connect");
            return false;
        }

        return true;
    }

    /**
     * Connect with target device
     *
     * @param address  The address of bluetooth device to be connected
     * @param callback callback of input device events
     * @return if connected
     */
    public boolean connect(String address, HidConnectionCallback callback) {
        return connectDevice(bluetoothAdapter.getRemoteDevice(address), callback);
    }

    /**
     * Returns true only when the device is already connected. It returns false when a bond is
     * being created or removed, and the outcome then arrives through the callback; if bond removal
     * fails, it returns the proxy's own connect result. Example: for a bonded, disconnected device
     * whose bond removal succeeds, it returns false, then BOND_NONE triggers createBond and
     * BOND_BONDED triggers connectWithoutBondCheck.
     */
    private boolean connectDevice(BluetoothDevice device, HidConnectionCallback callback) {
        if (!checkProfileConnect()) {
            return false;
        }

        // Registered before the bond steps, so bond broadcasts for this device reach the callback
        // from now on.
        register(device.getAddress(), callback);
        connectingDevice = device;
        // Reset so a flag left by an earlier connect can't trigger a rebond.
        removeBondFirst = false;
        if(device.getBondState() != BluetoothDevice.BOND_BONDED){
            ZLogger.i(true, "connect with not bond device, bond first, current state: " + device.getBondState());
            // The later BOND_BONDED broadcast connects the device, because connectingDevice is
            // set.
            device.createBond();
            return false;
        }else{
            if(isHogpConnect(device.getAddress())){
                ZLogger.d("hogp already connected");
                if(connectionCallback != null){
                    connectionCallback.onConnectionStateChange(true);
                }
                return true;
            }
            if(!BondHelper.removeBond(device)){
                ZLogger.d("remove bond failed");
                return connectWithoutBondCheck(device);
            }else {
                ZLogger.d("remove bond first");
                removeBondFirst = true;
                return false;
            }
        }
    }

    /**
     * Calls connect(BluetoothDevice) on the proxy by reflection and returns its Boolean. Any
     * exception, such as a missing method or a null inputDeviceClass when called from the
     * receiver, is logged and gives false.
     */
    private boolean connectWithoutBondCheck(BluetoothDevice device){
        ZLogger.d("connectWithoutCheckBondState");
        try {
            Method method = inputDeviceClass.getMethod("connect", BluetoothDevice.class);
            if (method != null) {
                boolean result = (Boolean) method.invoke(inputDeviceProxy, device);
                ZLogger.d(true, "connect result: " + result);
                return result;
            }
        } catch (Exception e) {
            ZLogger.e(true, "An exception occured while connect device, e = " + e);
        }
        return false;
    }

    /**
     * Get the connection state of target device
     *
     * @param address The address of this Bluetooth device
     * @return connection state
     */
    public int getConnectionState(String address) {
        return getConnectionState(bluetoothAdapter.getRemoteDevice(address));
    }

    /**
     * Get the connection state of target device
     *
     * @param device The device to be checked
     * @return connection state
     */
    public int getConnectionState(BluetoothDevice device) {
        ZLogger.d(true, "getConnectionState()");
        // -1 is not a BluetoothProfile state, so isHogpConnect treats it as not connected.
        if (!checkProfileConnect()) {
            return -1;
        }

        try {
            Method method = inputDeviceClass.getMethod("getConnectionState", BluetoothDevice.class);
            if (method != null) {
                Integer state = (Integer) method.invoke(inputDeviceProxy, device);
                ZLogger.d(true, "result: " + state);
                return state;
            }
        } catch (Exception e) {
            ZLogger.e(true, "An exception occured, e = " + e);
        }
        return -1;
    }

    /**
     * Check if this bluetooth device is achieving connection
     *
     * @param address of this bluetooth device
     * @return if this bluetooth device is acheiving connection
     */
    public boolean isHogpConnect(String address) {
        // Any result other than STATE_CONNECTED, including -1 and STATE_CONNECTING, counts as not
        // connected.
        return (getConnectionState(address) == BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * Check if this bluetooth device is achieving connection
     *
     * @param device bluetooth device
     * @return if this bluetooth device is acheiving connection
     */
    public boolean isHogpConnect(BluetoothDevice device) {
        return (getConnectionState(device) == BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * Free all resource
     */
    public void close() {
        if (inputDeviceProxy != null) {
            bluetoothAdapter.closeProfileProxy(4, inputDeviceProxy);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged here.
        try {
            if (reconnectReceiver != null) {
                mContext.unregisterReceiver(reconnectReceiver);
                ZLogger.i(true, "unregisterReceiver");
            }
        } catch (Exception ex) {
            ZLogger.e(ex.toString());
        }

        unregister();
        connectingDevice = null;
    }

    /**
     * Receives broadcasts for every device. Callbacks fire only for the registered address, and
     * the BOND_NONE and BOND_BONDED handling acts only when the broadcast names connectingDevice.
     */
    private class RcuReconnectReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ZLogger.v(true, "RCUReconnectReceiver " + action);
            // May be null when the broadcast carries no device; each check below guards against
            // null before comparing addresses.
            BluetoothDevice cDevice =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // A missing extra gives -1, which falls to default and is ignored.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                switch (state) {
                    case BluetoothProfile.STATE_CONNECTED: {
                        ZLogger.d(true, "RCU Connected!");
                        if(registeredAddress != null &&
                                (cDevice != null) &&
                                registeredAddress.equals(cDevice.getAddress()) &&
                                connectionCallback != null){
                            connectionCallback.onConnectionStateChange(true);
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_CONNECTING: {
                        ZLogger.d(true, "RCU Connecting!");
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTING: {
                        ZLogger.d(true, " Braodcast: RCU Disconnecting!");
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTED: {
                        ZLogger.d(true, " Braodcast: RCU Disconnected!");
                        if(registeredAddress != null &&
                                (cDevice != null) &&
                                registeredAddress.equals(cDevice.getAddress()) &&
                                connectionCallback != null){
                            connectionCallback.onConnectionStateChange(false);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // ERROR, used when the extra is absent, matches no case below, so only the
                // callback above sees it.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                // Every bond change for the registered address, BOND_BONDING included, goes to the
                // callback before the cases below run.
                if(registeredAddress != null && (cDevice != null) && registeredAddress.equals(cDevice.getAddress())){
                    notifyBondState(bondState);
                }
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        ZLogger.d(true, "BOND_NONE");
                        // Second half of connectDevice's remove-then-bond path. The flag is
                        // cleared before bonding, so a later BOND_NONE won't start another bond.
                        if(removeBondFirst && cDevice != null && cDevice.equals(connectingDevice)){
                            removeBondFirst = false;
                            if(connectingDevice != null){
                                ZLogger.d(true, "createBond");
                                connectingDevice.createBond();
                            }
                        }else {
                            ZLogger.v("isRemoveBondFirst = false");
                        }
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        ZLogger.d(true, "BOND_BONDING");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        ZLogger.d(true, "BOND_BONDED");
                        // A bond that connectDevice asked for completes here. The device is
                        // connected through the proxy unless the profile already reports it
                        // connected; in that case the callback is told directly.
                        if(connectingDevice != null && connectingDevice.equals(cDevice)){
                            if(!isHogpConnect(connectingDevice.getAddress())){
                                ZLogger.d("hid not connect");
                                connectWithoutBondCheck(connectingDevice);
                            }else {
                                ZLogger.d("hid already connected");
                                if(registeredAddress != null &&
                                        (cDevice != null) &&
                                        registeredAddress.equals(cDevice.getAddress()) &&
                                        connectionCallback != null){
                                    connectionCallback.onConnectionStateChange(true);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Forwards the raw EXTRA_BOND_STATE value; the caller has already matched the registered
     * address.
     */
    private void notifyBondState(int bondState) {
        ZLogger.i(true, ">> state=" + bondState);
        if(connectionCallback != null){
            connectionCallback.onBondStateChanged(bondState);
        }
    }

    /**
     * The default methods only log, so a subclass overrides just the events it needs. A true
     * connection state can come from connectDevice, from a CONNECTED broadcast, or from
     * BOND_BONDED when the device is already connected.
     */
    public static abstract class HidConnectionCallback {
        public HidConnectionCallback(){

        }

        public void onConnectionStateChange(boolean isConnected) {
            ZLogger.d(true, "onConnectionStateChange >> " + isConnected);
        }

        public void onBondStateChanged(int bondState) {
            ZLogger.d(true, "onBondStateChanged >> " + bondState);
        }
    }
}
