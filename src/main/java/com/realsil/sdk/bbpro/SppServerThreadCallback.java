/*
 * Callback base class; subclasses override onConnectionStateChanged to hear about SPP device
 * connections.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

public class SppServerThreadCallback
{
    public void onConnectionStateChanged ( BluetoothDevice device, boolean state, BluetoothSocket socket){}
}
