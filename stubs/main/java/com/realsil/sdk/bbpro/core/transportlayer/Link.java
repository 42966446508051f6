// Stand-in for the Realtek BBPro SDK's transport layers (com.realsil.sdk.bbpro): one link to an
// earbud stand-in. Commands go to the earbud; its acks and events come back on the link's own
// thread, as from a device.
package com.realsil.sdk.bbpro.core.transportlayer;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Arrays;
import java.util.List;

public class Link {
    /** The link states the SDK's transport layers report. */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 512;
    static final long EVENT_DELAY_MS = 20;
    private static HandlerThread thread;
    private final Handler handler;
    private final List<TransportLayerCallback> callbacks;
    private volatile BluetoothDevice device;
    private volatile Earbud earbud;

    public Link(List<TransportLayerCallback> callbacks) {
        this.callbacks = callbacks;
        synchronized (Link.class) {
            if (thread == null) {
                thread = new HandlerThread("earbud-link");
                thread.start();
            }
        }
        handler = new Handler(thread.getLooper());
    }

    /** Links to the earbud at the device's address; false (and a report) when there is none. */
    public boolean connect(BluetoothDevice device) {
        Earbud found = device == null ? null : Earbud.at(device.getAddress());
        this.device = device;
        earbud = found;
        handler.post(() -> report(found != null, found != null ? STATE_CONNECTED : STATE_DISCONNECTED));
        return found != null;
    }

    public boolean isConnected() {
        return earbud != null;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean send(byte[] command) {
        Earbud target = earbud;
        if (target == null) {
            return false;
        }
        byte[] copy = Arrays.copyOf(command, command.length);
        handler.post(() -> {
            List<byte[]> answer = target.handle(copy);
            for (int i = 0; i < answer.size(); i++) {
                if (i == 1) {
                    // the ack comes at once, the events a moment later, as from a device
                    try {
                        Thread.sleep(EVENT_DELAY_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                deliver(answer.get(i));
            }
        });
        return true;
    }

    /** Hands a packet from the earbud (an ack or an event) to the callbacks. */
    public void deliver(byte[] packet) {
        if (earbud == null || packet.length < 2) {
            return;
        }
        int opcode = (packet[0] & 0xFF) | (packet[1] & 0xFF) << 8;
        byte[] parameters = Arrays.copyOfRange(packet, 2, packet.length);
        for (TransportLayerCallback callback : callbacks) {
            if (opcode == 0 && parameters.length >= 3) {
                callback.onAckReceive(new AckPacket((parameters[0] & 0xFF) | (parameters[1] & 0xFF) << 8, parameters[2]));
            } else {
                callback.onDataReceive(new TransportLayerPacket(opcode, parameters));
            }
        }
    }

    /** The earbud sends a packet of itself (for example a caller ID). */
    public void post(byte[] packet) {
        handler.post(() -> deliver(packet));
    }

    public void disconnect() {
        if (earbud != null) {
            earbud = null;
            handler.post(() -> report(false, STATE_DISCONNECTED));
        }
    }

    private void report(boolean connected, int state) {
        for (TransportLayerCallback callback : callbacks) {
            callback.onConnectionStateChanged(device, connected, state);
        }
    }
}
