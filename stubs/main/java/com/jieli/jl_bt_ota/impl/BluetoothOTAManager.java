// Stand-in for the JieLi OTA library (com.jieli.jl_bt_ota), the device maker's update protocol.
// Its engine reads the firmware file that was set, checks it (type 0 progress), asks the device
// over the link that the subclass gives it to update (CMD_UPDATE; the device answers through
// onReceiveDeviceData), sends the file in packets (type 1 progress), and reports the end, a
// cancel, or an error for a file it can't read, a missing or lost link, or a device that doesn't
// answer. A device that answers that it restarts into its update mode is handed to
// onNeedReconnect; the engine then goes on over the next link that the subclass makes, within
// RECONNECT_TIMEOUT_MS. It speaks no real device protocol: its own command and answer, then the
// file's bytes.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BluetoothOTAManager {
    public static final int ERROR_NO_LINK = 0x1001;
    public static final int ERROR_FILE = 0x1002;
    public static final int ERROR_SEND = 0x1003;
    public static final int ERROR_NO_ANSWER = 0x1004;
    public static final int ERROR_RECONNECT = 0x1005;
    /** The engine's request to update, and the device's answers: ready, or restarting into its update mode. */
    public static final byte[] CMD_UPDATE = {'J', 'L', 'U', 'P'};
    public static final byte ANSWER_READY = 0;
    public static final byte ANSWER_RESTART = 1;
    static final long ANSWER_TIMEOUT_MS = 3000;
    /** How long a device that restarts for the update has to come back (the phone's clock). */
    public static final long RECONNECT_TIMEOUT_MS = 10_000;
    static final int CHECK_STEP = 4096;

    protected final Context context;
    private final BluetoothOTAConfigure option = new BluetoothOTAConfigure();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread running;
    private final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();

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

    /** Data the device sent on the link. */
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        answers.offer(data);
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
            // No content is checked here; the loop only reports type 0 progress in CHECK_STEP
            // steps, so a 10000-byte file gives 40.96, 81.92 and then 100.
            for (int checked = 0; checked < firmware.length; ) {
                checked = Math.min(firmware.length, checked + CHECK_STEP);
                float progress = checked * 100f / firmware.length;
                post(() -> callback.onProgress(0, progress));
            }
            int answer = askToUpdate(device);
            if (answer == ANSWER_RESTART) {
                String address = device.getAddress();
                post(() -> callback.onNeedReconnect(address));
                device = awaitNewLink(address, self);
                if (running != self) {
                    post(callback::onCancelOTA);
                    return;
                }
                if (device == null) {
                    post(() -> callback.onError(new BaseError(ERROR_RECONNECT, "device did not come back")));
                    return;
                }
                answer = askToUpdate(device);
            }
            if (answer != ANSWER_READY) {
                post(() -> callback.onError(new BaseError(ERROR_NO_ANSWER, "device did not answer")));
                return;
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
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (running == self) {
                running = null;
            }
        }
    }

    /** Sends CMD_UPDATE and gives the device's answer, or -1 for none. */
    private int askToUpdate(BluetoothDevice device) throws InterruptedException {
        answers.clear();
        if (!sendDataToDevice(device, CMD_UPDATE)) {
            return -1;
        }
        long end = SystemClock.uptimeMillis() + ANSWER_TIMEOUT_MS;
        byte[] answer = null;
        while (answer == null && SystemClock.uptimeMillis() < end) {
            answer = answers.poll(10, TimeUnit.MILLISECONDS);
        }
        return answer == null || answer.length == 0 ? -1 : answer[0];
    }

    /** The device of the next link to another address than the one that restarted, or null. */
    private BluetoothDevice awaitNewLink(String address, Thread self) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + RECONNECT_TIMEOUT_MS;
        while (running == self && SystemClock.uptimeMillis() < end) {
            BluetoothDevice linked = getConnectedDevice();
            if (linked != null && !linked.getAddress().equalsIgnoreCase(address) && getConnectedBluetoothGatt() != null) {
                return linked;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void post(Runnable report) {
        main.post(report);
    }
}
