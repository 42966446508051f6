/*
 * Gives the SDK's Bluetooth callback interface a do-nothing implementation: every method shown has
 * an empty body. Registering an instance therefore makes scan, connection, data, profile and
 * dialog events return at once with no effect. A subclass can override just the events it needs
 * and inherit the empty rest.
 */
package com.example.athree_JLOTA.other_sdk_ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;

import java.util.List;
import java.util.UUID;

/**
 * Has no fields, so it keeps no state between events and one instance behaves the same wherever it
 * is registered.
 */
public class BluetoothCallbackImpl  implements IBluetoothCallback{


    /**
     * SDK errors end here unseen; override this method to report them.
     */
    @Override
    public void onError(BaseError baseError) {
    }

    @Override
    public void onDiscovery(BluetoothDevice bluetoothDevice) {
    }

    /**
     * Unlike the one-argument overload, this one also receives the parsed scan message for the
     * found device.
     */
    @Override
    public void onDiscovery(BluetoothDevice bluetoothDevice, BleScanMessage bleScanMessage) {
    }

    @Override
    public void onDiscoveryStatus(boolean b, boolean b1) {
    }

    /**
     * Incoming BLE notification bytes are dropped, along with the service and characteristic UUIDs
     * they arrived on.
     */
    @Override
    public void onBleDataNotification(BluetoothDevice bluetoothDevice, UUID uuid, UUID uuid1, byte[] bytes) {
    }

    @Override
    public void onBleNotificationStatus(BluetoothDevice bluetoothDevice, UUID uuid, UUID uuid1, boolean b) {
    }

    @Override
    public void onBondStatus(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onHfpStatus(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onA2dpStatus(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onAdapterStatus(boolean b, boolean b1) {
    }

    @Override
    public void onBleConnection(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice bluetoothDevice, int i, int i1) {
    }

    @Override
    public void onBleServiceDiscovery(BluetoothDevice bluetoothDevice, int i, List<BluetoothGattService> list) {
    }

    /**
     * Write results are ignored as well, including the bytes written and the status code.
     */
    @Override
    public void onBleWriteStatus(BluetoothDevice bluetoothDevice, UUID uuid, UUID uuid1, byte[] bytes, int i) {
    }

    @Override
    public void onConnection(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt bluetoothGatt, int i, int i1, int i2, int i3) {
    }


    @Override
    public void onDeviceUuidsDiscovery(BluetoothDevice bluetoothDevice, ParcelUuid[] uuids) {
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onDeviceData(BluetoothDevice bluetoothDevice, byte[] bytes) {
    }

    @Override
    public void onDeviceCommand(BluetoothDevice bluetoothDevice, CommandBase commandBase) {
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice bluetoothDevice, byte[] bytes) {
    }

    @Override
    public void onBtDeviceConnectStatus(BluetoothDevice bluetoothDevice, int i) {
    }

    @Override
    public void onSppDataNotification(BluetoothDevice bluetoothDevice, byte[] bytes) {
    }

    @Override
    public void onSppStatus(BluetoothDevice bluetoothDevice, int i) {
    }

    /**
     * Dialog requests that carry a scan message also do nothing here.
     */
    @Override
    public void onShowDialog(BluetoothDevice bluetoothDevice, BleScanMessage bleScanMessage) {
    }
}
