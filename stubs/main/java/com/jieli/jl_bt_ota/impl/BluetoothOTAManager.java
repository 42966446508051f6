// Stand-in for the JieLi OTA library (com.jieli.jl_bt_ota), the device maker's update protocol.
// Its engine reads the firmware file that was set, checks it (type 0 progress), sends it in
// packets over the link that the subclass gives it (type 1 progress), and reports the end, a
// cancel, or an error for a file it can't read or a missing or lost link. It speaks no real
// device protocol: the packets are the file's bytes.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public abstract class BluetoothOTAManager {
    public static final int ERROR_NO_LINK = 0x1001;
    public static final int ERROR_FILE = 0x1002;
    public static final int ERROR_SEND = 0x1003;
    static final int CHECK_STEP = 4096;

    protected final Context context;
    private final BluetoothOTAConfigure option = new BluetoothOTAConfigure();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread running;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    /** The device of the link, or null. */
    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    /** Sends one packet over the link; false when it can't. */
    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    /** The largest packet the link takes. */
    public abstract int getPacketSize();

    public boolean isOTA() {
        return running != null;
    }

    public void startOTA(IUpgradeCallback callback) {
        String path = option.getFirmwareFilePath();
        Thread thread = new Thread(() -> run(path, callback), "JL-OTA");
        running = thread;
        thread.start();
    }

    public void cancelOTA() {
        running = null;
    }

    private void run(String path, IUpgradeCallback callback) {
        Thread self = Thread.currentThread();
        try {
            BluetoothDevice device = getConnectedDevice();
            if (device == null || getConnectedBluetoothGatt() == null) {
                post(() -> callback.onError(new BaseError(ERROR_NO_LINK, "no device connected")));
                return;
            }
            byte[] firmware;
            try {
                firmware = Files.readAllBytes(new File(path == null ? "" : path).toPath());
            } catch (IOException e) {
                post(() -> callback.onError(new BaseError(ERROR_FILE, "can't read firmware " + path)));
                return;
            }
            if (firmware.length == 0) {
                post(() -> callback.onError(new BaseError(ERROR_FILE, "empty firmware " + path)));
                return;
            }
            post(callback::onStartOTA);
            for (int checked = 0; checked < firmware.length; ) {
                checked = Math.min(firmware.length, checked + CHECK_STEP);
                float progress = checked * 100f / firmware.length;
                post(() -> callback.onProgress(0, progress));
            }
            int packet = Math.max(1, getPacketSize());
            for (int sent = 0; sent < firmware.length; ) {
                if (running != self) {
                    post(callback::onCancelOTA);
                    return;
                }
                int end = Math.min(firmware.length, sent + packet);
                if (!sendDataToDevice(device, Arrays.copyOfRange(firmware, sent, end))) {
                    post(() -> callback.onError(new BaseError(ERROR_SEND, "link lost")));
                    return;
                }
                sent = end;
                float progress = sent * 100f / firmware.length;
                post(() -> callback.onProgress(1, progress));
            }
            post(callback::onStopOTA);
        } finally {
            if (running == self) {
                running = null;
            }
        }
    }

    private void post(Runnable report) {
        main.post(report);
    }
}
