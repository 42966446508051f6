// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): what a transport layer reports.
package com.realsil.sdk.bbpro.core.transportlayer;

import android.bluetooth.BluetoothDevice;

public class TransportLayerCallback {
    public void onConnectionStateChanged(BluetoothDevice device, boolean profileConnected, int btConnected) {
    }

    public void onAckReceive(AckPacket ackPacket) {
    }

    public void onDataReceive(TransportLayerPacket entity) {
    }

    public void onError(int errorCode) {
    }
}
