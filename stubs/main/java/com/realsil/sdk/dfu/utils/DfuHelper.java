// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): the DFU transfer to a device over a
// GATT link. It speaks no real DFU protocol: it links to the device, takes its OTA info, then
// writes the chosen sub-images of the image file in packets to the device's first writable
// characteristic, reporting process states, progress from the bytes sent, and errors.
package com.realsil.sdk.dfu.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.image.BinFactory;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DfuHelper extends DfuAdapter {
    /** The work modes this SDK runs: normal, extension, silent. */
    static final int[] WORK_MODES = {0, 2, 16};
    static final int PACKET_SIZE = 20;
    static final long WRITE_TIMEOUT_MS = 3000;

    private static DfuHelper instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DfuHelperCallback> callbacks = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<Boolean> writes = new LinkedBlockingQueue<>();
    private volatile BluetoothGatt gatt;
    private volatile OtaDeviceInfo otaDeviceInfo;
    private volatile int state = DfuConstants.STATE_IDLE;
    private volatile boolean transferring;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt link, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                link.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                link.close();
                if (gatt == link) {
                    gatt = null;
                    otaDeviceInfo = null;
                    writes.offer(false);
                    if (transferring) {
                        error(DfuConstants.ERROR_TYPE_CONNECTION, DfuConstants.ERROR_CONNECTION_LOST);
                    }
                    setState(DfuConstants.STATE_IDLE);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt link, int status) {
            OtaDeviceInfo info = new OtaDeviceInfo(link.getDevice().getAddress());
            otaDeviceInfo = info;
            main.post(() -> {
                for (DfuHelperCallback callback : callbacks) {
                    callback.onTargetInfoChanged(info);
                }
            });
            setState(DfuConstants.STATE_PREPARED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
            writes.offer(status == BluetoothGatt.GATT_SUCCESS);
        }
    };

    private DfuHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DfuHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DfuHelper(context);
        }
        return instance;
    }

    public void addDfuHelperCallback(DfuHelperCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeDfuHelperCallback(DfuHelperCallback callback) {
        callbacks.remove(callback);
    }

    /** The requested work mode when this SDK runs it, else the normal mode. */
    public OtaModeInfo getPriorityWorkMode(int workMode) {
        for (int mode : WORK_MODES) {
            if (mode == workMode) {
                return new OtaModeInfo(mode);
            }
        }
        return new OtaModeInfo(0);
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    /** Links to the device (257), then reports 512 with its OTA info; false for no address. */
    public boolean connectDevice(String address, boolean isHid, int maxReconnectTimes) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        setState(DfuConstants.STATE_CONNECTING);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        return gatt != null;
    }

    public void disconnect() {
        BluetoothGatt link = gatt;
        if (link != null) {
            setState(DfuConstants.STATE_DISCONNECTING);
            link.disconnect();
        }
    }

    /** Starts sending the image; false when no device is prepared or no file is set. */
    public boolean startOtaProcess(DfuConfig config) {
        BluetoothGatt link = gatt;
        if (link == null || state != DfuConstants.STATE_PREPARED || config.getFilePath() == null || transferring) {
            return false;
        }
        transferring = true;
        new Thread(() -> transfer(link, config), "DfuHelper-OTA").start();
        return true;
    }

    private void transfer(BluetoothGatt link, DfuConfig config) {
        long start = SystemClock.elapsedRealtime();
        try {
            process(DfuConstants.PROGRESS_INITIALIZING, 0, start);
            BinInfo info = BinFactory.loadImageBinInfo(config.getFilePath(), otaDeviceInfo, false);
            byte[] file = Files.readAllBytes(new File(config.getFilePath()).toPath());
            BluetoothGattCharacteristic target = writable(link);
            if (target == null) {
                throw new DfuException("no writable characteristic", DfuConstants.ERROR_WRITE_FAILED);
            }
            int total = 0;
            for (BinInfo.SubImage image : info.subImages) {
                total += selected(config, image) ? image.length : 0;
            }
            process(DfuConstants.PROGRESS_STARTING, 0, start);
            process(DfuConstants.PROGRESS_UPLOADING, 0, start);
            int sent = 0;
            for (BinInfo.SubImage image : info.subImages) {
                if (!selected(config, image)) {
                    continue;
                }
                for (int at = 0; at < image.length; at += PACKET_SIZE) {
                    int end = Math.min(image.length, at + PACKET_SIZE);
                    if (!write(link, target, Arrays.copyOfRange(file, image.offset + at, image.offset + end))) {
                        if (transferring && gatt == link) {
                            error(DfuConstants.ERROR_TYPE_OTA, DfuConstants.ERROR_WRITE_FAILED);
                        }
                        process(DfuConstants.PROGRESS_ERROR, sent, start);
                        return;
                    }
                    sent += end - at;
                    DfuProgressInfo progress = new DfuProgressInfo(sent, total);
                    main.post(() -> {
                        for (DfuHelperCallback callback : callbacks) {
                            callback.onProgressChanged(progress);
                        }
                    });
                    if (config.isSpeedControlEnabled() && config.getControlSpeed() > 0) {
                        try {
                            Thread.sleep((end - at) * 1000L / config.getControlSpeed());
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            process(DfuConstants.PROGRESS_VALIDATING, sent, start);
            process(DfuConstants.PROGRESS_COMPLETED, sent, start);
            transferring = false;
            if (config.isAutomaticActiveEnabled()) {
                // the device restarts into the new image
                disconnect();
            }
        } catch (DfuException e) {
            error(DfuConstants.ERROR_TYPE_OTA, e.getErrCode());
            process(DfuConstants.PROGRESS_ERROR, 0, start);
        } catch (IOException e) {
            error(DfuConstants.ERROR_TYPE_OTA, DfuConstants.ERROR_FILE_NOT_FOUND);
            process(DfuConstants.PROGRESS_ERROR, 0, start);
        } finally {
            transferring = false;
        }
    }

    private static boolean selected(DfuConfig config, BinInfo.SubImage image) {
        return config.getFileIndicator() == -1 || (config.getFileIndicator() & (1 << image.bitNumber)) != 0;
    }

    private static BluetoothGattCharacteristic writable(BluetoothGatt link) {
        for (BluetoothGattService service : link.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    return characteristic;
                }
            }
        }
        return null;
    }

    private boolean write(BluetoothGatt link, BluetoothGattCharacteristic target, byte[] packet) {
        writes.clear();
        if (gatt != link || link.writeCharacteristic(target, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                != BluetoothGatt.GATT_SUCCESS) {
            return false;
        }
        try {
            Boolean ok = writes.poll(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return ok != null && ok && gatt == link;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void process(int processState, int bytes, long start) {
        Throughput throughput = new Throughput(bytes, SystemClock.elapsedRealtime() - start);
        main.post(() -> {
            for (DfuHelperCallback callback : callbacks) {
                callback.onProcessStateChanged(processState, throughput);
            }
        });
    }

    private void error(int type, int code) {
        transferring = false;
        main.post(() -> {
            for (DfuHelperCallback callback : callbacks) {
                callback.onError(type, code);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        main.post(() -> {
            for (DfuHelperCallback callback : callbacks) {
                callback.onStateChanged(newState);
            }
        });
    }
}
