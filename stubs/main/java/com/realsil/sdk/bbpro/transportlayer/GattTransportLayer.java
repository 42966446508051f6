// Stand-in for the Realtek BBPro SDK's GATT transport layer (com.realsil.sdk.bbpro): it links to
// the earbud stand-in at the device's address instead of a GATT connection.
package com.realsil.sdk.bbpro.transportlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.realsil.sdk.bbpro.core.transportlayer.Link;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerCallback;

import java.util.Collections;

public class GattTransportLayer {
    private static volatile Link current;
    private Link link;

    public GattTransportLayer(TransportLayerCallback callback) {
        link = new Link(Collections.singletonList(callback));
    }

    public boolean connect(BluetoothDevice device, BluetoothSocket socket) {
        current = link;
        return link != null && link.connect(device);
    }

    public boolean sendCmd(byte[] data) {
        return link != null && link.send(data);
    }

    public void disconnect() {
        if (link != null) {
            link.disconnect();
        }
    }

    public void destory() {
        disconnect();
        link = null;
    }

    /** The newest GATT link, for the earbud's own packets. */
    public static Link getCurrentLink() {
        return current;
    }
}
