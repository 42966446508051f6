// Stand-in for the Realtek BBPro SDK's SPP transport layer (com.realsil.sdk.bbpro): it links to
// the earbud stand-in at the device's address instead of an RFCOMM socket.
package com.realsil.sdk.bbpro.core.transportlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SppTransportLayer {
    private static volatile SppTransportLayer instance;
    private final List<TransportLayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Link link = new Link(callbacks);

    public static synchronized SppTransportLayer getInstance() {
        if (instance == null) {
            instance = new SppTransportLayer();
        }
        return instance;
    }

    public void register(TransportLayerCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(TransportLayerCallback callback) {
        callbacks.remove(callback);
    }

    /** Links to the device, or to the remote side of an accepted socket. */
    public boolean connect(BluetoothDevice device, BluetoothSocket socket) {
        return link.connect(socket != null ? socket.getRemoteDevice() : device);
    }

    public boolean sendCmd(byte[] data) {
        return link.send(data);
    }

    public void disconnect() {
        link.disconnect();
    }

    /** The link, for the earbud's own packets. */
    public Link getLink() {
        return link;
    }
}
