/*
 * Manages one Bluetooth audio device for the whole process. It follows A2DP link changes, syncs
 * device data on a background thread, and converts equalizer settings between app-side gain,
 * frequency and Q arrays and the device's byte blocks. EQ state is kept as hex strings in
 * SettingsPref: a current entry, written after a successful set, and a default entry.
 * syncDefaultAudioEq either pushes the default entry to the device or, when it is empty, asks the
 * device for its EQ. syncAudioEq and setAudioEq run stored or given values through the DSP
 * config's calculateEq, cut 204-byte blocks from the result and send the first one; decodeAudioEq
 * turns a block back into an AudioEq via parseEq. syncData uses the shared state to stop two syncs
 * from running at once and hands the flag-driven request sequence to SyncDataRunnable, which reads
 * and clears the loadFlag that loadData(int) sets.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.core.protocol.params.Parameters;
import com.realsil.sdk.bbpro.model.AudioEq;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.Language;
import com.realsil.sdk.bbpro.tts.BaseTtsEngine;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileCallback;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.core.utility.ParcelableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Only one instance exists at a time: the constructor is private, getInstance creates the instance
 * lazily, and destroy drops it so that the next getInstance builds a new one and registers a new
 * profile callback.
 */
public class BeeProManager extends BaseBeeProManager {
    /**
     * These are the byte lengths of calculateEq output: 216 holds one parameter set and 432 holds
     * two. The split below copies 204 bytes starting at offset 12 of each set, so 12 + 204 = 216
     * ends exactly at the end of the first set, and 228 + 204 = 432 ends at the end of the second.
     */
    private static final int EQ_PARAMS_LENGTH_DOUBLE = 432;
    private static final int EQ_PARAMS_LENGTH_SINGLE = 216;
    /**
     * It is volatile so that the double-checked locking in getInstance never hands out a reference
     * to a partly constructed object.
     */
    private static volatile BeeProManager mInstance;
    /**
     * Ties the data link to A2DP. When A2DP connects, the callback connects with mConnectType if
     * not already linked and the listen flag allows it. When A2DP disconnects, it disconnects
     * whatever the listen flag says.
     */
    private BluetoothProfileCallback mBluetoothManagerCallback = new BluetoothProfileCallback() {

        @Override
        public void onA2dpStateChanged(BluetoothDevice device, int state) {
            // The super call runs first, so the base callback behaviour still happens before the
            // auto connect logic.
            super.onA2dpStateChanged(device, state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                // Both conditions must hold. The isConnected check avoids a second connect on a
                // live link, and turning off isListenA2dp disables only auto connect, not the auto
                // disconnect below.
                if (!isConnected(mConnectType) && BaseBeeProManager.getBeeProParams().isListenA2dp()) {
                    ZLogger.d("auto connect spp when hfp connected");
                    connect(mConnectType, device);
                }
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                // The device argument is not compared with the linked device here, so an A2DP
                // disconnect reported for any device ends the current link.
                if (isConnected(mConnectType)) {
                    ZLogger.d("auto disconect spp when hfp disconnected");
                    disconnect(mConnectType);
                }
            }
        }
    };

    /**
     * Initializes the profile manager only if none exists yet. The second null check keeps
     * callback registration from failing if initial leaves no instance.
     */
    private BeeProManager(Context context) {
        super(context);
        if (BluetoothProfileManager.getInstance() == null) {
            BluetoothProfileManager.initial(context);
        }
        if (BluetoothProfileManager.getInstance() != null) {
            BluetoothProfileManager.getInstance().addManagerCallback(mBluetoothManagerCallback);
        }
    }

    /**
     * get instance
     *
     * @param context app context
     * @return BeeProManager
     */
    public static BeeProManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building a manager. Only the first caller's context
        // is used; later contexts are ignored.
        if (mInstance == null) {
            synchronized (BeeProManager.class) {
                if (mInstance == null) {
                    mInstance = new BeeProManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * connect to remote device
     *
     * @param connectType connection type
     * @param peer         BT address
     * @return result of the connect request
     */
    public BeeError connect(int connectType, String peer) {
        // An empty or unparseable address returns BeeError code 1 and never reaches the
        // device-based connect.
        BluetoothDevice device = getRemoteDevice(peer);
        if (device == null) {
            return new BeeError(1, "BluetoothDevice is invalid");
        }
        return connect(connectType, device);
    }

    /**
     * Returns null for an empty address, a missing adapter, or an address the adapter rejects
     * (Android throws IllegalArgumentException for a malformed one). The exception is logged, not
     * rethrown.
     */
    private BluetoothDevice getRemoteDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        BluetoothDevice remoteDevice = null;
        if (mBluetoothAdapter == null) {
            return null;
        }

        try {
            remoteDevice = mBluetoothAdapter.getRemoteDevice(address);
        } catch (final Exception exception) {
            ZLogger.e(exception.toString());
        }
        return remoteDevice;
    }

    /**
     * The current preference holds a marshalled AudioEq parcel as hex, so decoding goes hex to
     * bytes to Parcel to CREATOR. Any failure is logged and returns null, the same as an empty
     * preference.
     */
    public AudioEq getCurrentAudioEq() {
        String currentDspEqData = SettingsPref.getInstance().getCurrentDspEqData();
        if (!TextUtils.isEmpty(currentDspEqData)) {
            try {
                byte[] bytes = DataConverter.hex2Bytes(currentDspEqData);
                return AudioEq.CREATOR.createFromParcel(ParcelableUtil.unmarshall(bytes));
            } catch (Exception e) {
                ZLogger.d(e.toString());
            }
        }
        return null;
    }

    /**
     * The preference holds the device's reported EQ bytes as a hex string (see
     * onDspAudioEqReport). Unlike getCurrentAudioEq, a decode failure here yields a fresh AudioEq
     * rather than null. Only an empty preference returns null.
     */
    public AudioEq getDefaultAudioEq() {
        AudioEq audioEq = null;
        String defaultDspEqData = SettingsPref.getInstance().getDefaultDspEqData();
        if (!TextUtils.isEmpty(defaultDspEqData)) {
            try {
                byte[] bytes = DataConverter.hex2Bytes(defaultDspEqData);
                // The stored sample rate is narrowed to a byte. decodeAudioEq uses this byte only
                // in its warning log, and its parsing always assumes 44100.
                audioEq = decodeAudioEq((byte) SettingsPref.getInstance().getDefaultDspSampleRate(), bytes);
            } catch (Exception e) {
                ZLogger.d(e.toString());
            }
            if (audioEq == null) {
                audioEq = new AudioEq();
            }
        }
        // audioEq is non-null only when the preference was non-empty, so the logs are skipped for
        // an empty default.
        if (audioEq != null) {
            ZLogger.v("default gains: " + Arrays.toString(audioEq.getGains()));
            ZLogger.v("default freq: " + Arrays.toString(audioEq.getFreq()));
            ZLogger.v("default q: " + Arrays.toString(audioEq.getQ()));
        }
        return audioEq;
    }

    /**
     * Tries current first, then default. It returns null only when current is missing or
     * undecodable and the default preference is empty, because getDefaultAudioEq returns a fresh
     * AudioEq rather than null when decoding fails.
     */
    public AudioEq getValidAudioEq() {
        AudioEq currentAudioEq = getCurrentAudioEq();
        if (currentAudioEq != null) {
            return currentAudioEq;
        } else {
            ZLogger.w("current AudioEq is empty");
        }
        AudioEq defaultAudioEq = getDefaultAudioEq();
        if (defaultAudioEq != null) {
            return defaultAudioEq;
        } else {
            ZLogger.w("default AudioEq is empty");
        }
        return null;
    }

    /**
     * A null argument is ignored. Otherwise the default is written first, and then the current
     * entry is reconciled with it.
     */
    private void saveDefaultEqData(AudioEq audioEq) {
        if (audioEq == null) {
            return;
        }
        ZLogger.v("default stateNum: " + audioEq.getStateNum());
        ZLogger.v("default gains: " + Arrays.toString(audioEq.getGains()));
        ZLogger.v("default freq: " + Arrays.toString(audioEq.getFreq()));
        ZLogger.v("default q: " + Arrays.toString(audioEq.getQ()));

        // The parcel is marshalled once, and its hex form is reused for the default entry and, in
        // the fallback branches, for the current entry.
        byte[] marshall = ParcelableUtil.marshall(audioEq);
        ZLogger.v("save default audioEqData:" + DataConverter.bytes2Hex(marshall));
        String audioEqData = DataConverter.bytes2Hex(marshall);
        SettingsPref.getInstance().setDefaultDspEqData(audioEqData);

        // check
        String currentDspEqData = SettingsPref.getInstance().getCurrentDspEqData();
        if (!TextUtils.isEmpty(currentDspEqData)) {
            AudioEq currentAudioEq = null;
            try {
                byte[] bytes = DataConverter.hex2Bytes(currentDspEqData);
                currentAudioEq = AudioEq.CREATOR.createFromParcel(ParcelableUtil.unmarshall(bytes));
            } catch (Exception e) {
                ZLogger.d(e.toString());
            }
            // With the same stage count, the user's gains are kept and only freq and q are taken
            // from the new default. For example, current and default both with 10 stages leaves
            // current's gains in place and adopts the default's freq and q. A different stage
            // count or an undecodable current replaces current with the whole default.
            if (currentAudioEq != null
                    && currentAudioEq.getStateNum() == audioEq.getStateNum()) {
                ZLogger.v("current stateNum: " + currentAudioEq.getStateNum());
                ZLogger.v("current gains: " + Arrays.toString(currentAudioEq.getGains()));
                ZLogger.v("current freq: " + Arrays.toString(currentAudioEq.getFreq()));
                ZLogger.v("current q: " + Arrays.toString(currentAudioEq.getQ()));

                // re-assign frequency(freq), quality factor(q)
                currentAudioEq.setFreq(audioEq.getFreq());
                currentAudioEq.setQ(audioEq.getQ());

                ZLogger.v("adjust stateNum: " + currentAudioEq.getStateNum());
                ZLogger.v("adjust current gains: " + Arrays.toString(currentAudioEq.getGains()));
                ZLogger.v("adjust current freq: " + Arrays.toString(currentAudioEq.getFreq()));
                ZLogger.v("adjust current q: " + Arrays.toString(currentAudioEq.getQ()));

                // save the re-assigned freq/q
                byte[] curMarshall = ParcelableUtil.marshall(currentAudioEq);
                ZLogger.v("adjust current audioEqData:" + DataConverter.bytes2Hex(curMarshall));
                SettingsPref.getInstance().setCurrentDspEqData(DataConverter.bytes2Hex(curMarshall));
            } else {
                ZLogger.v("save current audioEqData:" + DataConverter.bytes2Hex(marshall));
                SettingsPref.getInstance().setCurrentDspEqData(audioEqData);
            }
        } else {
            // no current data yet, use default as current
            ZLogger.v("save current audioEqData:" + DataConverter.bytes2Hex(marshall));
            SettingsPref.getInstance().setCurrentDspEqData(audioEqData);
        }
    }

    /**
     * @param loadFlag flags of the data to load
     */
    public void loadData(int loadFlag) {
        // Replaces loadFlag rather than OR-ing into it. If a sync is already running, syncData
        // starts no new thread, but the running thread reads loadFlag at each step, so bits for
        // steps it has not reached yet still take effect.
        this.loadFlag = loadFlag;
        // For example, a flag of 0x1F logs as "loadFlag=0x001F".
        ZLogger.v(String.format("loadFlag=0x%04X", loadFlag));
        loadData();
    }

    @Override
    public synchronized boolean loadData() {
        return syncData();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first. Clearing the static afterwards makes the next getInstance build
        // a new manager instead of returning this one.
        super.destroy();
        mInstance = null;
    }

    @Override
    public synchronized boolean syncData() {
        // When the base check fails, false is returned and the state is left untouched.
        if (!super.syncData()) {
            return false;
        }
        // A request during a running sync counts as success, so callers do not see an error while
        // still getting only one worker thread.
        if (mState == STATE_SYNC_DATA_PROCESSING) {
            ZLogger.d("already STATE_SYNC_DATA_PROCESSING");
            return true;
        }
        // The state is set before the thread starts, so a second call finds the sync running.
        notifyStateChanged(STATE_SYNC_DATA_PROCESSING);
        // Each sync gets a new thread. The reference is not kept, so nothing here can join or
        // interrupt it.
        Thread mSyncDataThread = new Thread(new SyncDataRunnable());
        mSyncDataThread.start();
        return true;
    }

    /**
     * Adds the system entry first when device info reports a command set version of at least 1,
     * then one entry per set bit from 1 up to 8. For example, flag 0x05 with version 1 gives
     * [system, English, French]; flag 0 with no device info gives an empty list. Bits above 8 are
     * ignored.
     */
    public List<Language> getSupportedLanguages(int supportedLanguageFlag) {
        List<Language> languageArray = new ArrayList<>();

        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            if (deviceInfo.getCmdSetVersion() >= 1) {
                languageArray.add(new Language(BaseTtsEngine.LANGUAGE_FIT_SYSTEM, R.string.bbpro_lan_system));
            }
        }

        if ((supportedLanguageFlag & 1) == 1) {
            languageArray.add(new Language(BaseTtsEngine.LANGUAGE_EN, R.string.bbpro_lan_english));
        }
        if ((supportedLanguageFlag & 2) == 2) {
            languageArray.add(new Language(BaseTtsEngine.LANGUAGE_ZH, R.string.bbpro_lan_chinese));
        }
        if ((supportedLanguageFlag & 4) == 4) {
            languageArray.add(new Language(BaseTtsEngine.LANGUAGE_FRANCH, R.string.bbpro_lan_franch));
        }
        if ((supportedLanguageFlag & 8) == 8) {
            languageArray.add(new Language(BaseTtsEngine.LANGUAGE_PORTUGUESE, R.string.bbpro_lan_portuguese));
        }

        return languageArray;
    }

    /**
     * Any id not matched by a case, as well as LANGUAGE_FIT_SYSTEM, maps to the system string. The
     * context is used only for the string lookup.
     */
    public String parseLanguage(Context context, int languageId) {
        String language;
        switch (languageId) {
            case BaseTtsEngine.LANGUAGE_EN:
                language = context.getString(R.string.bbpro_lan_english);
                break;
            case BaseTtsEngine.LANGUAGE_ZH:
                language = context.getString(R.string.bbpro_lan_chinese);
                break;
            case BaseTtsEngine.LANGUAGE_FRANCH:
                language = context.getString(R.string.bbpro_lan_franch);
                break;
            case BaseTtsEngine.LANGUAGE_PORTUGUESE:
                language = context.getString(R.string.bbpro_lan_portuguese);
                break;
            case BaseTtsEngine.LANGUAGE_FIT_SYSTEM:
            default:
                language = context.getString(R.string.bbpro_lan_system);
                break;
        }
        return language;
    }

    public BeeError resetDspAudioEq() {
        // Clearing current first means getCurrentAudioEq returns null afterwards, so later
        // syncAudioEq calls also fall back to the default path until a new set succeeds.
        SettingsPref.getInstance().setCurrentDspEqData(null);
        return syncDefaultAudioEq();
    }

    public BeeError syncDefaultAudioEq() {
        String defaultDspEqData = SettingsPref.getInstance().getDefaultDspEqData();
        int dspSampleRate = SettingsPref.getInstance().getDefaultDspSampleRate();
        // With no stored default, the device is asked for its EQ instead. The sample rate read
        // above is not used in this branch.
        if (TextUtils.isEmpty(defaultDspEqData)) {
            // get default value from firmware
            ZLogger.i("get default value from evb");
            return getDspAudioEQ();
        } else {
            // set default value to firmware
            ZLogger.i("set default value to evb");
            // The stored hex is decoded and sent with the stored sample rate narrowed to a byte.
            // On failure the pending blocks are cleared, so no earlier blocks stay pending after a
            // failed send.
            BeeError error = setDspAudioEQ((byte) dspSampleRate, DataConverter.hex2Bytes(defaultDspEqData));
            if (error.code != 0) {
                pendingEqData1 = null;
                pendingEqData2 = null;
                ZLogger.w(error.message);
            }
            return error;
        }
    }

    @Override
    public BeeError syncAudioEq() {
        try {
            AudioEq audioEq = getCurrentAudioEq();
            // With no readable current EQ, the default path decides between pushing the stored
            // default and requesting the device's own.
            if (audioEq == null) {
                return syncDefaultAudioEq();
            }
            int stateNum = audioEq.getStateNum();
            double[] gains = audioEq.getGains();
            double[] freq = audioEq.getFreq();
            double[] q = audioEq.getQ();
            ZLogger.v("gains: " + Arrays.toString(gains)
                    + "\n\tfreq: " + Arrays.toString(freq)
                    + "\n\tq: " + Arrays.toString(q));
            // Each array needs at least 10 entries. Shorter arrays are rejected before calculateEq
            // runs, and longer ones are passed through unchanged.
            if (gains.length >= 10 && freq.length >= 10 && q.length >= 10) {
                byte[] eqData0 = getDspConfig().calculateEq(stateNum, gains, freq, q);
                if (eqData0 == null) {
                    ZLogger.w("calculateEq failed");
                    return new BeeError(1, "calculateEq failed");
                }
                int length = eqData0.length; // 432: double, 216: single
                ZLogger.v(String.format(Locale.US, "eqData0: (%d), %s", length,
                        DataConverter.bytes2HexWithSeparate(eqData0)));
                // Both blocks start as 204 zero bytes. Output of 432 or more fills eqData1 from
                // bytes 12 to 215 and eqData2 from bytes 228 to 431. Output of 216 to 431 fills
                // only eqData1, leaving eqData2 zero. Output shorter than 216 leaves both zero,
                // and they are still sent.
                byte[] eqData1 = new byte[204];
                byte[] eqData2 = new byte[204];
                if (length >= EQ_PARAMS_LENGTH_DOUBLE) {// 216 * 2 = 432
                    System.arraycopy(eqData0, 3 * 4, eqData1, 0, 204); // 3 * 4 = 12
                    System.arraycopy(eqData0, 3 * 4 + EQ_PARAMS_LENGTH_SINGLE, eqData2, 0, 204); // 228: 12 + 216
                } else if (length >= EQ_PARAMS_LENGTH_SINGLE) {// 216
                    System.arraycopy(eqData0, 3 * 4, eqData1, 0, 204); // 3 * 4 = 12
                }
                ZLogger.v(String.format(Locale.US, "eqData1: (%d), %s", eqData1.length,
                        DataConverter.bytes2HexWithSeparate(eqData1)));
                ZLogger.v(String.format(Locale.US, "eqData2: (%d), %s", eqData2.length,
                        DataConverter.bytes2HexWithSeparate(eqData2)));
                pendingEqData1 = eqData1;
                pendingEqData2 = eqData2;
                return setAudioEq(eqData1, eqData2);
            } else {
                ZLogger.w("length is invalid");
                return new BeeError(1, "length is invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Applies new gains together with the stored stage count, freq and q; a new AudioEq supplies
     * them when no current EQ is stored. Unlike syncAudioEq, the gain array length is not checked
     * here and goes to calculateEq as given.
     */
    public BeeError setAudioEq(double[] gains) {
        try {
            AudioEq audioEq = getCurrentAudioEq();
            if (audioEq == null) {
                audioEq = new AudioEq();
            }
            ZLogger.v("gains: " + Arrays.toString(gains)
                    + "\nfreq: " + Arrays.toString(audioEq.getFreq())
                    + "\nq: " + Arrays.toString(audioEq.getQ()));
            byte[] eqData0 = getDspConfig().calculateEq(audioEq.getStateNum(),
                    gains,
                    audioEq.getFreq(),
                    audioEq.getQ());
            if (eqData0 == null) {
                // A null calculation result is reported with code 48, not the code 1 that
                // syncAudioEq uses for the same case.
                return new BeeError(48);
            }
            int length = eqData0.length; // 432: double, 216: single
            ZLogger.v(String.format(Locale.US, "eqData0: (%d), %s", length,
                    DataConverter.bytes2HexWithSeparate(eqData0)));
            byte[] eqData1 = new byte[204];
            byte[] eqData2 = new byte[204];
            if (length >= EQ_PARAMS_LENGTH_DOUBLE) {// 216 * 2 = 432
                System.arraycopy(eqData0, 3 * 4, eqData1, 0, 204); // 3 * 4 = 12
                System.arraycopy(eqData0, 3 * 4 + EQ_PARAMS_LENGTH_SINGLE, eqData2, 0, 204); // 228: 12 + 216
            } else if (length >= EQ_PARAMS_LENGTH_SINGLE) {// 216
                System.arraycopy(eqData0, 3 * 4, eqData1, 0, 204); // 3 * 4 = 12
            }
            ZLogger.v(String.format(Locale.US, "eqData1: (%d), %s", eqData1.length,
                    DataConverter.bytes2HexWithSeparate(eqData1)));
            ZLogger.v(String.format(Locale.US, "eqData2: (%d), %s", eqData2.length,
                    DataConverter.bytes2HexWithSeparate(eqData2)));
            // The pending fields and the current preference are updated by the byte-array
            // overload, and the preference only after a successful send.
            return setAudioEq(eqData1, eqData2);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Stores both blocks as pending before sending, then sends only eqData1 with sample-rate byte
     * 3. On failure the pending blocks are cleared. On success eqData1 is decoded back and saved
     * as current, in the marshalled-parcel hex format that getCurrentAudioEq reads. If decoding
     * fails, success is still returned and current is left as it was.
     */
    public BeeError setAudioEq(byte[] eqData1, byte[] eqData2) {
        pendingEqData1 = eqData1;
        pendingEqData2 = eqData2;

        BeeError error = setDspAudioEQ((byte) 3, eqData1);
        if (error.code != 0) {
            pendingEqData1 = null;
            pendingEqData2 = null;
            ZLogger.w(error.message);
        } else {
            AudioEq audioEq = decodeAudioEq((byte) 3, eqData1);
            if (audioEq != null) {
                byte[] marshall = ParcelableUtil.marshall(audioEq);
                ZLogger.v("save current audioEqData:" + DataConverter.bytes2Hex(marshall));
                SettingsPref.getInstance().setCurrentDspEqData(DataConverter.bytes2Hex(marshall));
            }
        }
        return error;
    }

    private AudioEq decodeAudioEq(byte eqSampleRate, byte[] eqData) {
        AudioEq audioEq = null;
        // Null or short input returns null. Only the first 204 bytes of longer input are used.
        if (eqData == null || eqData.length < 204) {
            ZLogger.w(String.format(Locale.US, "invalid eqSampleRate=0x%02x, eqData=%s",
                    eqSampleRate, DataConverter.bytes2HexWithSeparate(eqData)));
            return audioEq;
        }
        // 212 bytes is an 8-byte header followed by the 204-byte block, which is the layout passed
        // to parseEq here.
        byte[] parseData = new byte[212];
        parseData[0] = 0x00; // stage num
        parseData[1] = 0x00; // global gain
        parseData[2] = (byte) 0xD0; // size
        parseData[3] = 0x00; // size
        parseData[4] = 0x00;
        parseData[5] = 0x00;
        parseData[6] = 0x00;
        parseData[7] = 0x00;

        System.arraycopy(eqData, 0, parseData, 8, 204);
        try {
            ZLogger.v(String.format(Locale.US, "parseData: (%d), %s", parseData.length,
                    DataConverter.bytes2HexWithSeparate(parseData)));
            // The parse always uses 44100, whatever eqSampleRate was passed.
            DspConfig.SigProcEQ_T sigProcEq_T = getDspConfig().parseEq(parseData, 44100);
            // Only the first StageNum Q values are checked. A zero or negative Q becomes 1.0, so
            // with StageNum 2, Q [0.0, 0.7] becomes [1.0, 0.7].
            for (int i = 0; i < sigProcEq_T.StageNum; i++) {
                // re-assign quality factor(q) with 1.0
                if (sigProcEq_T.Q[i] <= 0) {
                    sigProcEq_T.Q[i] = 1.0;
                }
            }
            StringBuffer sigProcEqT = new StringBuffer();
            sigProcEqT.append("StageNum=")
                    .append(sigProcEq_T.StageNum)
                    .append(",GlobalGain=")
                    .append(sigProcEq_T.GlobalGain)
                    .append(",SampleFreq=")
                    .append(sigProcEq_T.SampleFreq)
                    .append(",Accuracy=")
                    .append(sigProcEq_T.Accuracy);
            sigProcEqT.append("\nFreq=").append(Arrays.toString(sigProcEq_T.Freq));
            sigProcEqT.append("\nGain=").append(Arrays.toString(sigProcEq_T.Gain));
            sigProcEqT.append("\nQ=").append(Arrays.toString(sigProcEq_T.Q));
            sigProcEqT.append("\nBiquadType=").append(Arrays.toString(sigProcEq_T.BiquadType));
            ZLogger.v("audioSpkEQPara: " + sigProcEqT);
            // The AudioEq constructor takes its arguments in the order stage count, freq, q, gain.
            audioEq = new AudioEq(sigProcEq_T.StageNum, sigProcEq_T.Freq, sigProcEq_T.Q, sigProcEq_T.Gain);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
        }
        return audioEq;
    }

    /**
     * Checks whether the device class is one of the 'audio, video' device classes.
     *
     * @param bluetoothDevice remote device
     * @return true if the device is an audio device
     */
    public static boolean isAudioDevice(BluetoothDevice bluetoothDevice) {
        // A null device or a device with no class reports false rather than throwing.
        if (bluetoothDevice == null) {
            return false;
        }
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        if (bluetoothClass == null) {
            return false;
        }
        ZLogger.v("bluetoothClass: " + bluetoothClass.getDeviceClass());
        // The full device class, major and minor bits together, is compared with the listed
        // audio/video constants. Any other value, including every other major class, gives false.
        switch (bluetoothClass.getDeviceClass()) {
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:// 1028
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:// 1032
            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:// 1040
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:// 1044
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:// 1048
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:// 1052
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:// 1056
            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:// 1060
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:// 1064
            case BluetoothClass.Device.AUDIO_VIDEO_VCR:// 1068
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:// 1072
            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:// 1076
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:// 1080
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:// 1084
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:// 1088
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:// 1096
            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:// 1024
                return true;
            default:
                return false;
        }
    }

    /**
     * Steps run in a fixed order, each gated by one loadFlag bit. A bit is cleared before its
     * request is sent, so a step that fails is not retried by the next load unless the caller sets
     * the flag again. A failed send ends the sync as failed (STATE_DISCONNECTED), so a later sync
     * can run.
     */
    private class SyncDataRunnable implements Runnable {
        /**
         * Set to true only after every requested step has passed. Each failure path returns with
         * it still false.
         */
        boolean isSyncCompleted = false;

        SyncDataRunnable() {
        }

        @Override
        public void run() {
            // Reports sync failure without ever entering the processing state when the link is
            // already down.
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            // The processing state is reported again from inside the thread, even though syncData
            // already set it before starting the thread.
            notifyStateChanged(STATE_SYNC_DATA_PROCESSING);
            // The bit is known to be set here, so XOR clears exactly that bit.
            if ((loadFlag & LOAD_CMD_SET_VERSION) == LOAD_CMD_SET_VERSION) {
                loadFlag = LOAD_CMD_SET_VERSION ^ loadFlag;
                ZLogger.d(">> LOAD_CMD_SET_VERSION");
                // isNeedSyncLock is set before each request, and waitSyncAck follows each
                // successful send, so the requests go out one after another rather than all at
                // once.
                isNeedSyncLock = true;
                BeeError error = reqCmdSetVersion();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    // A failed send stops the remaining steps. Only the current step's bit has
                    // been cleared, so later steps keep their bits and run on the next load.
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            // The link is checked again between steps, so a drop during the wait ends the sync as
            // disconnected instead of sending more requests.
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_OTA_DEVICE_INFO) == LOAD_OTA_DEVICE_INFO) {
                loadFlag = LOAD_OTA_DEVICE_INFO ^ loadFlag;
                ZLogger.d(">> LOAD_OTA_DEVICE_INFO");
                isNeedSyncLock = true;
                BeeError error = getOtaDeviceInfo();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_TTS_CONNECTED) == LOAD_TTS_CONNECTED) {
                loadFlag = LOAD_TTS_CONNECTED ^ loadFlag;
                ZLogger.d(">> LOAD_TTS_CONNECTED");
                isNeedSyncLock = true;
                BeeError error = setTtsConnected();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_BREDR_NAME) == LOAD_BREDR_NAME) {
                loadFlag = loadFlag ^ LOAD_BREDR_NAME;
                isNeedSyncLock = true;
                ZLogger.d(">> LOAD_BREDR_NAME");
                // getName is called with 1 for this step and with 0 for the LE_NAME step.
                BeeError error = getName((byte) 1);
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_STATUS_RWS_STATE) == LOAD_STATUS_RWS_STATE) {
                loadFlag = LOAD_STATUS_RWS_STATE ^ loadFlag;
                ZLogger.d(">> LOAD_STATUS_RWS_STATE");
                isNeedSyncLock = true;
                BeeError error = getStatus(Parameters.STATUS_RWS_STATE);
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_STATUS_BATTERY) == LOAD_STATUS_BATTERY) {
                loadFlag = LOAD_STATUS_BATTERY ^ loadFlag;
                ZLogger.d(">> LOAD_STATUS_BATTERY");
                isNeedSyncLock = true;
                BeeError error = getStatus(Parameters.STATUS_BATTERY);
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if ((loadFlag & LOAD_LE_ADDR) == LOAD_LE_ADDR) {
                loadFlag = LOAD_LE_ADDR ^ loadFlag;
                ZLogger.d(">> LOAD_LE_ADDR");
                isNeedSyncLock = true;
                // If the LE address is already known, the bit is still cleared and no request is
                // sent or awaited.
                String address = getDeviceLeAddr();
                if (TextUtils.isEmpty(address)) {
                    BeeError error = getLeAddr();
                    if (error.code != 0) {
                        ZLogger.w(error.message);
                        notifyStateChanged(STATE_DISCONNECTED);
                        return;
                    }
                    waitSyncAck();
                } else {
                    ZLogger.v("leAddr: " + address);
                }
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_GET_AUDIO_EQ) == LOAD_GET_AUDIO_EQ) {
                loadFlag = LOAD_GET_AUDIO_EQ ^ loadFlag;
                ZLogger.d(">> LOAD_GET_AUDIO_EQ");
                isNeedSyncLock = true;
                // The EQ request is part of the sync only when its bit is set; the index request
                // that follows is gated by a separate bit.
                BeeError error = getDspAudioEQ();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_GET_AUDIO_EQ_INDEX) == LOAD_GET_AUDIO_EQ_INDEX) {
                loadFlag = LOAD_GET_AUDIO_EQ_INDEX ^ loadFlag;
                ZLogger.d(">> LOAD_GET_AUDIO_EQ_INDEX");
                isNeedSyncLock = true;
                BeeError error = getAudioEqSettingIndex();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if ((loadFlag & LOAD_LANGUAGE) == LOAD_LANGUAGE) {
                loadFlag = LOAD_LANGUAGE ^ loadFlag;
                ZLogger.d(">> LOAD_LANGUAGE");
                isNeedSyncLock = true;
                // Like each step above, a failure here ends the sync with STATE_DISCONNECTED and
                // leaves the bits of the later steps set.
                BeeError error = getLanguage();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_LE_NAME) == LOAD_LE_NAME) {
                ZLogger.d(">> LOAD_LE_NAME");
                // The bit is cleared after logging here, not before; since nothing reads it in
                // between, the order makes no difference.
                loadFlag = loadFlag ^ LOAD_LE_NAME;
                isNeedSyncLock = true;
                BeeError error = getName((byte) 0);
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_CHANNEL) == LOAD_CHANNEL) {
                loadFlag = LOAD_CHANNEL ^ loadFlag;
                ZLogger.d(">> LOAD_CHANNEL");
                isNeedSyncLock = true;
                BeeError error = getStatus(Parameters.STATUS_RWS_CHANNEL);
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_AUDIO_PASS_THROUGH) == LOAD_AUDIO_PASS_THROUGH) {
                loadFlag = LOAD_AUDIO_PASS_THROUGH ^ loadFlag;
                ZLogger.d(">> LOAD_AUDIO_PASS_THROUGH");
                isNeedSyncLock = true;
                BeeError error = getStatus(Parameters.STATUS_APT);
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_STATUS_VIBRATOR) == LOAD_STATUS_VIBRATOR) {
                loadFlag = LOAD_STATUS_VIBRATOR ^ loadFlag;
                ZLogger.d(">> LOAD_STATUS_VIBRATOR");
                isNeedSyncLock = true;
                BeeError error = getVibratorStatus();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            if (!isConnected(mConnectType)) {
                notifyStateChanged(STATE_DISCONNECTED);
                return;
            }
            if ((loadFlag & LOAD_GET_VIBRATOR_PARAMS) == LOAD_GET_VIBRATOR_PARAMS) {
                loadFlag = LOAD_GET_VIBRATOR_PARAMS ^ loadFlag;
                ZLogger.d(">> LOAD_GET_VIBRATOR_PARAMS");
                isNeedSyncLock = true;
                BeeError error = getVibratorModeParameters();
                if (error.code != 0) {
                    ZLogger.w(error.message);
                    notifyStateChanged(STATE_DISCONNECTED);
                    return;
                }
                waitSyncAck();
            }
            // Success is only reported after every requested step has run with the link still
            // up.
            isSyncCompleted = true;
            // STATE_PREPARED is reported only at the end. With loadFlag 0, every step is skipped
            // and the sync reports prepared as soon as the connection checks pass.
            notifyStateChanged(STATE_PREPARED);
            ZLogger.v(true, String.valueOf(getDeviceInfo()));
        }
    }
}
