// Stand-in for the PhyCore OTA library (com.phy.otalib), the device maker's upgrade library. It
// does not talk to a device: it plays the upgrade of a device that takes every packet. It checks
// the address, reads the given file for real, sends it in packets on its own thread and reports
// status lines, progress from the bytes sent and success on the main thread.
package com.phy.otalib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.phy.otalib.bean.BasePhyDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhyCore {
    /** onFailed code: the address is no Bluetooth address. */
    public static final int CODE_INVALID_ADDRESS = 1;
    /** onSpecialExceptionHandling code: the upgrade file can't be read. */
    public static final int ERROR_FILE_UNREADABLE = 2;
    static final int PACKET_SIZE = 256;
    static final long PACKET_MILLIS = 10;

    private static PhyCore instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UpgradeCallback callback;
    private volatile boolean connected;
    /** The running upgrade, or null. */
    private volatile Run run;

    private PhyCore() {
    }

    public static synchronized PhyCore getInstance(Context context) {
        if (instance == null) {
            instance = new PhyCore();
        }
        return instance;
    }

    public void setUpgradeCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    public boolean isUpgrade() {
        return run != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public void cancelUpgrade() {
        Run cancelled = run;
        if (cancelled != null) {
            cancelled.cancelled = true;
            run = null;
        }
    }

    public void startUpgradeMulti(String macAddress, String filePath) {
        Run started = new Run(callback);
        run = started;
        new Thread(() -> started.upgrade(macAddress, filePath), "PhyCore-upgrade").start();
    }

    private class Run {
        final UpgradeCallback target;
        volatile boolean cancelled;

        Run(UpgradeCallback target) {
            this.target = target;
        }

        void upgrade(String macAddress, String filePath) {
            try {
                if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                    post(() -> target.onFailed(new BasePhyDevice(macAddress, CODE_INVALID_ADDRESS)));
                    return;
                }
                post(() -> target.onStatus("connecting " + macAddress));
                connected = true;
                post(() -> target.onStatus("connected"));
                File file = new File(filePath);
                long total = file.length();
                try (InputStream in = new FileInputStream(file)) {
                    post(() -> target.onStatus("sending " + file.getName() + " (" + total + " bytes)"));
                    byte[] packet = new byte[PACKET_SIZE];
                    long sent = 0;
                    int read;
                    while ((read = in.read(packet)) > 0) {
                        if (cancelled || !connected) {
                            return;
                        }
                        Thread.sleep(PACKET_MILLIS);
                        sent += read;
                        double progress = Math.round(sent * 1000.0 / total) / 10.0;
                        post(() -> target.onProgress(progress));
                    }
                } catch (IOException e) {
                    post(() -> target.onSpecialExceptionHandling(ERROR_FILE_UNREADABLE));
                    return;
                }
                post(() -> target.onStatus("rebooting"));
                connected = false;
                post(target::onSuccess);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (run == this) {
                    run = null;
                }
            }
        }

        void post(Runnable report) {
            if (!cancelled) {
                main.post(report);
            }
        }
    }
}
