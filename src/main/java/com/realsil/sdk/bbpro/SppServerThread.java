/*
 * Runs an RFCOMM server on its own thread. run opens a listening socket under the SPP UUID and
 * blocks in accept, handing each connected socket and its remote device to the callback. _stop,
 * called from another thread, clears running and closes the server socket. That makes the blocked
 * accept throw and ends the loop.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;

import java.io.IOException;
import java.util.UUID;

/**
 * Listens for incoming SPP (RFCOMM) links and reports each accepted one to its callback, until
 * _stop.
 */
public class SppServerThread extends Thread {
    /**
     * The Bluetooth base Serial Port Profile UUID, which remote SPP clients look up to find this
     * service.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String NAME = "BBPro SPP";

    private final BluetoothAdapter adapter;
    private final SppServerThreadCallback callback;
    /**
     * Volatile because _stop reads it from another thread in order to close it.
     */
    private volatile BluetoothServerSocket serverSocket;
    private volatile boolean running = true;

    public SppServerThread(Context context, SppServerThreadCallback callback) {
        super("SppServerThread");
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager == null ? null : manager.getAdapter();
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // With no Bluetooth manager or adapter, the thread ends at once without opening a
            // socket or reporting anything.
            if (adapter == null) {
                return;
            }
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
            while (running) {
                BluetoothSocket socket = serverSocket.accept();
                if (socket != null && callback != null) {
                    callback.onConnectionStateChanged(socket.getRemoteDevice(), true, socket);
                }
            }
        } catch (IOException e) {
            // When _stop caused the exception, running is already false and nothing is logged. Any
            // other failure, such as the listen call itself failing, is logged and also ends the
            // thread.
            if (running) {
                ZLogger.w("SPP server stopped: " + e);
            }
        }
    }

    public void _stop() {
        running = false;
        BluetoothServerSocket socket = serverSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                ZLogger.w(e.toString());
            }
        }
        interrupt();
    }
}
