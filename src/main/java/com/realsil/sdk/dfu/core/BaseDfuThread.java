/*
 * Base class for a firmware-update worker thread. It holds the state a subclass's procedure reads
 * and writes: the update state, the connection state, the abort and pause flags, and two locks to
 * wait on. The constructor stores the config and callback, then calls initialize. initialize
 * resets that state, copies the address, file, key and mode settings out of the DfuConfig, and
 * looks up the Bluetooth adapter. Each state change is logged and can be reported to the callback
 * together with the current throughput. adjustBufferSize and updateBufferCheckMtuSize derive write
 * chunk sizes from a negotiated MTU, and abort wakes any thread blocked on stateLock or
 * responseLock.
 */
package com.realsil.sdk.dfu.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.transaction.SpeedControl;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.image.BaseBinInputStream;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.utils.AesJni;
import com.realsil.sdk.dfu.utils.ThroughputManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseDfuThread extends Thread {
    public static final int BIG_IMAGE_START_OFFSET_OF_BIG_IMAGE = 0x23000;
    public static final int BIG_IMAGE_SPECIAL_POINT = 104000;
    public static final int BIG_IMAGE_LIMIT_IMAGE_SIZE = 100 * 1024;

    public static final int BIG_IMAGE_HEADER_LENGTH = 12;

    protected BluetoothAdapter bluetoothAdapter;
    protected BluetoothManager bluetoothManager;
    protected BaseBinInputStream binInputStream;
    protected BaseBinInputStream bigImageInputStream;
    protected boolean initialized;
    /**
     * Set by abort when the thread is not idle. abort itself stops nothing and only wakes waiters,
     * so this flag is what a waiting loop can check.
     */
    protected boolean abortRequested;
    protected volatile boolean paused;
    protected volatile boolean stopped = false;
    /**
     * These state fields are volatile, so abort, isIdle and getProcessState called from another
     * thread see the latest value written by the worker.
     */
    protected volatile int lastStatus;
    protected volatile int otaState;
    protected volatile boolean bondRequired;
    @Deprecated
    protected int legacyFlag;
    protected SpeedControl speedControl;
    protected ScannerPresenter scannerPresenter;
    protected Context mContext;
    protected DfuThreadCallback dfuCallback;
    protected boolean connectFlag;
    protected boolean otaStarted;
    /**
     * abort calls notifyAll on this lock, so any thread waiting on it wakes up.
     */
    protected final Object stateLock = new Object();
    protected boolean notifyEnabled;
    protected List<BaseBinInputStream> inputStreams = new ArrayList<>();
    protected int retryCount;
    protected AesJni aesEngine;
    /**
     * initialize replaces this with the config's key, so the 32-byte array only exists until then.
     */
    protected byte[] secretKey = new byte[32];
    /**
     * Stays -1 until initialize copies the config's file indicator.
     */
    protected int fileIndicator = -1;
    protected OtaDeviceInfo otaDeviceInfo;
    /**
     * Copied from the config in initialize and compared with 16 by isSpecialWorkMode.
     */
    protected int otaWorkMode = 0;
    protected boolean autoActiveEnabled = false;
    protected int connectionState;
    protected DfuProgressInfo progressInfo;
    protected String address;
    protected String filePath;
    /**
     * Woken by notifyResponseWaiters, which abort also calls.
     */
    protected final Object responseLock = new Object();
    protected int bufferCheckLevelCounter = 0;
    /**
     * The maximum amount of data that we will send at one time over the ota write characteristic
     */
    protected int maxBufferSize = 256;
    /**
     * Buffer check size derived from the MTU
     */
    protected int mtuBufferSize = 16;

    private ThroughputManager throughputManager;

    /**
     * Created on demand with argument 2 when null. initialize also replaces it with a fresh one of
     * the same kind, so anything set on it before initialize is dropped.
     */
    protected OtaDeviceInfo getOtaDeviceInfo() {
        if (otaDeviceInfo == null) {
            otaDeviceInfo = new OtaDeviceInfo(2);
        }
        return otaDeviceInfo;
    }

    protected DfuProgressInfo getProgressInfo() {
        if (progressInfo == null) {
            progressInfo = new DfuProgressInfo();
        }

        return progressInfo;
    }

    private DfuConfig dfuConfig;

    /**
     * Falls back to a default DfuConfig when the constructor received null, so initialize can
     * always read settings from it.
     */
    protected DfuConfig getDfuConfig() {
        if (dfuConfig == null) {
            dfuConfig = new DfuConfig();
        }

        return dfuConfig;
    }

    /**
     * setOtaState asks this for the throughput on every notified change, so the first notified
     * state creates it.
     */
    protected ThroughputManager getThroughputManager() {
        if (null == throughputManager) {
            throughputManager = new ThroughputManager();
        }
        return throughputManager;
    }

    /**
     * Config and callback are assigned before initialize, so its first notified state reaches the
     * callback and its reads see the caller's config. An override of initialize runs here, before
     * the subclass constructor body, so it can't rely on state that body sets.
     */
    public BaseDfuThread(Context mContext, DfuConfig dfuConfig, DfuThreadCallback callback) {
        super();
        this.mContext = mContext;
        this.dfuConfig = dfuConfig;
        this.dfuCallback = callback;
        this.progressInfo = new DfuProgressInfo();

        initialize();
    }

    protected void initialize() {
        // The callback receives this state at once. 513 has bit 0x100 clear, so isIdle is false
        // after this.
        setOtaState(513, true);
        initialized = false;
        abortRequested = false;
        aesEngine = new AesJni();
        connectFlag = false;
        otaStarted = false;
        // A new list on every call, so streams from an earlier run are no longer referenced here.
        inputStreams = new ArrayList<>();
        retryCount = 0;
        progressInfo = new DfuProgressInfo();
        lastStatus = 0;
        otaDeviceInfo = new OtaDeviceInfo(2);
        address = getDfuConfig().getAddress();
        otaWorkMode = getDfuConfig().getOtaWorkMode();
        filePath = getDfuConfig().getFilePath();
        fileIndicator = getDfuConfig().getFileIndicator();
        secretKey = getDfuConfig().getSecretKey();
        autoActiveEnabled = getDfuConfig().isAutomaticActiveEnabled();

        // Kept across repeated initialize calls, so only the first call looks it up. If the system
        // service is missing, the method returns here and bluetoothAdapter keeps its old value,
        // which is null on the first call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                ZLogger.w(true, "Unable to initialize BluetoothManager.");
                return;
            }
        }

        // The adapter is only logged when null, so code using bluetoothAdapter must handle null.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ZLogger.w(true, "Unable to obtain a BluetoothAdapter.");
        }
    }

    /**
     * Always returns true. When idle, the abort takes effect at once: the state becomes 524 and is
     * reported. Otherwise only abortRequested is set, for the procedure in progress to see. Both
     * locks are then notified so blocked waits return and can check the flag.
     */
    public boolean abort() {
        if (isIdle()) {
            ZLogger.d("already in idle state");
            setOtaState(524, true);
        } else {
            // if in inner procedure. finish it first
            ZLogger.v("wait to abort");
            abortRequested = true;
        }
        notifyResponseWaiters();

        synchronized (stateLock) {
            stateLock.notifyAll();
        }
        return true;
    }

    protected void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
        ZLogger.d(">> " + DfuConstants.parseConnectionState(connectionState));
    }

    /**
     * True when bit 0x200 of connectionState is set, whatever the other bits hold.
     */
    protected boolean isConnected() {
        return (connectionState & 0x200) == 512;
    }

    /**
     * Tests only bit 0x100, so any state value with that bit set counts as idle regardless of its
     * other bits.
     */
    public boolean isIdle() {
        return (otaState & 0x100) == 256;
    }

    protected void setOtaStateAndNotify(int otaState) {
        setOtaState(otaState, true);
    }

    /**
     * The state is stored before notifying, so a callback that calls getProcessState sees the new
     * value. The callback field is read once into a local, so the null check and the call use the
     * same reference.
     */
    protected void setOtaState(int otaState, boolean isStateChangedNotify) {
        this.otaState = otaState;

        ZLogger.d(true, ">> " + DfuConstants.parseOtaState(this.otaState));

        if (isStateChangedNotify) {
            DfuThreadCallback dfuCallback = this.dfuCallback;
            if (dfuCallback != null) {
                dfuCallback.onStateChanged(this.otaState, getThroughputManager().getThroughput());
            } else {
                ZLogger.d("no callback registed");
            }
        } else {
            ZLogger.d("no need to notify state change");
        }
    }

    protected void notifyResponseWaiters() {
        synchronized (responseLock) {
            responseLock.notifyAll();
        }
    }

    protected boolean isSpecialWorkMode() {
        return otaWorkMode == 16;
    }

    /**
     * Sets maxBufferSize from the MTU and the config's buffer check level. Levels 1 to 4 divide
     * the MTU by 2, 4, 8 or 16, level 32 doubles it, and level 16 or any other level uses it as
     * is. For example, MTU 247 at level 0 gives 247 and then snaps to 128, at level 32 gives 494
     * and then 256, while level 16 keeps 247.
     */
    protected void adjustBufferSize(int mtu) {
        int mtuSize = getDfuConfig().getBufferCheckLevel();
        switch (mtuSize) {
            case 1:
                maxBufferSize = mtu / 2;
                break;
            case 2:
                maxBufferSize = mtu / 4;
                break;
            case 3:
                maxBufferSize = mtu / 8;
                break;
            case 4:
                maxBufferSize = mtu / 16;
                break;
            case 16:
                maxBufferSize = mtu;
                break;
            case 32:
                maxBufferSize = mtu * 2;
                break;
            default:
                maxBufferSize = mtu;
                break;
        }

        // Results below 16 are raised to 16; for example, MTU 185 at level 4 gives 11, which
        // becomes 16.
        if (maxBufferSize < 16) {
            maxBufferSize = 16;
            ZLogger.v(String.format(Locale.US, "> [%d] mCurrentMaxBufferSize < %d, adjust to %d ",
                    mtuSize, 16,
                    16));
        } else {
            switch (mtuSize) {
                case 16: {
                    break;
                }
                default:
                    // Values of 2028 or more become 2048, 64 to 127 become 64, and 16 to 63 become
                    // 16, so 40 ends as 16.
                    if (maxBufferSize >= 2028) {
                        maxBufferSize = 2048;
                    } else if (maxBufferSize >= 1024) {
                        maxBufferSize = 1024;
                    } else if (maxBufferSize >= 512) {
                        maxBufferSize = 512;
                    } else if (maxBufferSize >= 256) {
                        maxBufferSize = 256;
                    } else if (maxBufferSize >= 128) {
                        maxBufferSize = 128;
                    } else if (maxBufferSize >= 64) {
                        maxBufferSize = 64;
                    } else if (maxBufferSize >= 16) {
                        maxBufferSize = 16;
                    } else {
                        maxBufferSize = 16;
                    }

                    break;
            }

            int remain = maxBufferSize % 16;

            ZLogger.d(true, String.format(Locale.US, "> [%d] mCurrentMaxBufferSize=%d",
                    mtuSize, maxBufferSize));
        }
    }

    /**
     * Always passes chip model 1, so the 3-byte margin applies.
     */
    protected void updateMtuSize(int mtuSize) {
        updateBufferCheckMtuSize(1, mtuSize);
    }

    /**
     * Picks the largest of 256, 128, 64 or 32 that fits in the MTU after a margin, else 16. Chip
     * model 1 reserves a 3-byte margin and any other model none. With model 1, MTU 259 gives 256,
     * 258 gives 128, and 23 gives 16.
     */
    protected void updateBufferCheckMtuSize(int deviceChipModel,
                                            int mtuSize) {
        int margin = 0;
        if (deviceChipModel == 1) {
            margin = 3;
        }

        if (mtuSize >= 256 + margin) {
            mtuBufferSize = 256;
        } else if (mtuSize >= 128 + margin) {
            mtuBufferSize = 128;
        } else if (mtuSize >= 64 + margin) {
            mtuBufferSize = 64;
        } else if (mtuSize >= 32 + margin) {
            mtuBufferSize = 32;
        } else {
            mtuBufferSize = 16;
        }

        ZLogger.d(true, "> mBufferCheckMtuSize=" + mtuBufferSize);
    }

    /**
     * Returns the raw state value, the same one isIdle tests.
     */
    public int getProcessState() {
        return otaState;
    }

    /**
     * Null is ignored and a failed close is only logged, so cleanup code can call this without its
     * own try block.
     */
    protected void closeStream(InputStream in) {
        if (in != null) {
            try {
                ZLogger.v(true, "closeInputStream...");
                in.close();
            } catch (IOException e) {
                ZLogger.e("closeInputStream fail: " + e.toString());
            }
        }
    }

    /**
     * No Runnable is given to super(), so Thread.run does nothing here; any work must come from a
     * subclass override.
     */
    @Override
    public void run() {
        super.run();
    }
}
