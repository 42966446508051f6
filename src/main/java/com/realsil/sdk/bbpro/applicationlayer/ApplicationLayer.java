/*
 * Connects an ApplicationLayerCallback to one Bluetooth transport, either BLE GATT or classic SPP,
 * chosen once by the connect type given to the constructor. Outgoing commands are built by
 * CommandContract and sent through sendCommand to the matching transport. Acks and event packets
 * come back through the shared mTransportCallback and are routed by ack id or opcode to the
 * callback, the TTS manager or internal state. Acks for some query commands set or clear bits in a
 * feature mask that callers read with getFuncationIndicator. Audio EQ reports that span several
 * packets are joined in a buffer kept between calls, and TTS is aborted whenever the link drops.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.realsil.sdk.bbpro.BeeProManager;
import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.core.protocol.EventContract;
import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.bbpro.core.protocol.params.Parameters;
import com.realsil.sdk.bbpro.core.transportlayer.AckPacket;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerCallback;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.realsil.sdk.bbpro.transportlayer.GattTransportLayer;
import com.realsil.sdk.bbpro.tts.TtsCallback;
import com.realsil.sdk.bbpro.tts.TtsManager;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.UnsupportedEncodingException;

/**
 * 处理应用程序层逻辑
 * 包括事件处理和部分命令
 *
 */
public class ApplicationLayer {
    private static final String TAG = "ApplicationLayer";
    private static final boolean D = true;

    /**
     * Each flag is a different power of two, so several can be held at once in funcationIndicator;
     * 0 means no feature has been confirmed yet.
     */
    public static final int INDICATOR_FUNC_INIT = 0; // 功能指示器初始化值
    public static final int INDICATOR_FUNC_EQ_INDEX = 1 << 0; // EQ 索引功能指示
    public static final int INDICATOR_FUNC_OTA_OVER_SPP = 1 << 1; // 通过SPP做OTA指示
    public static final int INDICATOR_FUNC_MOTOR = 1 << 2; // 马达自测 指示
    public static final int INDICATOR_FUNC_TONE_AND_TALK = 1 << 3; // 提示音&通话 指示

    private Context mContext;
    private ApplicationLayerCallback mCallback;

    // current TTS Manager
    private TtsManager mTTS = null;
    /**
     * Fixed at construction and checked by connect and sendCommand; any value other than TYPE_BLE
     * or TYPE_BR_EDR makes both of them return false without touching a transport.
     */
    private int mConnectType;
    private GattTransportLayer mGattTransportLayer;
    private SppTransportLayer mSppTransportLayer;
    /**
     * The EQ index, OTA over SPP and motor bits are set or cleared only by acks handled in
     * processAckPacket.
     */
    private int funcationIndicator = INDICATOR_FUNC_INIT;

    /**
     * Only the transport that matches connectType is created here, so mTransportCallback is hooked
     * to a single transport; the TTS manager is created and wired up whatever the type.
     */
    public ApplicationLayer(Context context, int connectType,
            ApplicationLayerCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mConnectType = connectType;
        if (connectType == ConstantParam.TYPE_BLE) {
            getGattTransportLayer();
        } else if (connectType == ConstantParam.TYPE_BR_EDR) {
            getSppTransportLayer();
        }
        getTtsManager();
    }

    /**
     * 获取BLE GATT API
     */
    private GattTransportLayer getGattTransportLayer() {
        // Created lazily with mTransportCallback, so its acks and events arrive in
        // processAckPacket and processDataPacket.
        if (mGattTransportLayer == null) {
            mGattTransportLayer = new GattTransportLayer(mTransportCallback);
        }
        return mGattTransportLayer;
    }

    /**
     * 获取SPP管理器
     */
    private SppTransportLayer getSppTransportLayer() {
        if (mSppTransportLayer == null) {
            // The SPP layer comes from getInstance and only receives this object's callback
            // through register; destroy unregisters it and drops the reference, so a later call
            // registers again.
            mSppTransportLayer = SppTransportLayer.getInstance();
            mSppTransportLayer.register(mTransportCallback);
        }
        return mSppTransportLayer;
    }

    private TtsManager getTtsManager() {
        if (mTTS == null) {
            // setCallback routes packets that the TTS manager has ready through mTTSCallback into
            // sendCommand.
            mTTS = TtsManager.getInstance(mContext);
            mTTS.setCallback(mTTSCallback);
        }
        return mTTS;
    }

    /**
     * Always returns 0, whatever the TTS manager does with the language.
     */
    public int setTtsLanguage(byte language) {
        getTtsManager().setTtsLanguage(language);
        return 0;
    }

    public int getConnectType() {
        return mConnectType;
    }

    public int getFuncationIndicator() {
        return funcationIndicator;
    }

    /**
     * Both transports get the same device and socket arguments; an unknown connect type returns
     * false with no connect attempt.
     */
    public boolean connect(final BluetoothDevice device,
            final BluetoothSocket bluetoothSocket) {
        if (mConnectType == ConstantParam.TYPE_BLE) {
            return getGattTransportLayer().connect(device,
                    bluetoothSocket);
        } else if (mConnectType == ConstantParam.TYPE_BR_EDR) {
            return getSppTransportLayer().connect(device, bluetoothSocket);
        } else {
            return false;
        }
    }

    /**
     * clean up all the resources
     */
    public void destroy() {
        ZLogger.v("destroy");
        // The callback is cleared before the transports are torn down, so events raised during
        // teardown are not delivered to the listener.
        mCallback = null;
        if (mGattTransportLayer != null) {
            mGattTransportLayer.destory();
        }
        if (mSppTransportLayer != null) {
            mSppTransportLayer.unregister(mTransportCallback);
            mSppTransportLayer.disconnect();
            // Dropping the reference means a later getSppTransportLayer call gets the instance
            // again and registers the callback anew.
            mSppTransportLayer = null;
        }
    }

    /**
     * abort TTS and disconnect the transport layers
     */
    public void disconnect() {
        ZLogger.v("disconnect");
        // TTS is aborted before the transports close; calling getTtsManager here creates the
        // manager if it does not exist yet.
        getTtsManager().abort();
        if (mGattTransportLayer != null) {
            mGattTransportLayer.disconnect();
        }
        if (mSppTransportLayer != null) {
            mSppTransportLayer.disconnect();
        }
    }

    /**
     * Runs when the transport reports a lost link; it only aborts TTS locally and does not
     * disconnect the transports, unlike disconnect.
     */
    private void closePassive() {
        ZLogger.v("closePassive");
        getTtsManager().abort();
    }

    /**
     * Each ack is handled by the id of the command it answers; the id-specific branches below
     * update state, and most of them also forward the ack to the callback.
     */
    private void processAckPacket(AckPacket ackPacket) {
        int toAckId = ackPacket.getToAckId();
        byte status = ackPacket.getStatus();

        switch (toAckId) {
            case 11:
                ZLogger.v("");
                // Ack id 11 is the id that setTtsConnected sends. It reaches the app only while
                // TTS is in its original state. In the open-session, prepared or sending-data
                // states it goes to receiveAck instead, so the app never sees it. In any other
                // state it is only logged.
                if (getTtsManager().getState() == TtsManager.STA_ORIGIN_STATE) {
                    if (mCallback != null) {
                        mCallback.onAckReceived(toAckId, status);
                    }
                } else if (getTtsManager().getState() == TtsManager.STATE_TTS_OPEN_SESSION
                        || getTtsManager().getState() == TtsManager.STATE_TTS_SESSION_PREPARED
                        || getTtsManager().getState() == TtsManager.STATE_TTS_SEND_ENCODED_DATA) {
                    getTtsManager().receiveAck(status);
                } else {
                    ZLogger.d(D,
                            String.format("ignore ack when state：0x%04X",
                                    getTtsManager().getState()));
                }
                break;
            case 1536:
                ZLogger.v("ACK-CMD_OTA_GET_DEVICE_INFO");
                // Status 1 or 2 clears the OTA-over-SPP bit and status 0 sets it; any other status
                // leaves the mask unchanged. For example, mask 0x0003 with status 1 becomes
                // 0x0001.
                if (status == 2
                        || status == 1) {
                    if ((funcationIndicator & INDICATOR_FUNC_OTA_OVER_SPP) == INDICATOR_FUNC_OTA_OVER_SPP) {
                        // XOR is used only after confirming the bit is set, so here it always
                        // clears the bit and never turns it on.
                        funcationIndicator = funcationIndicator
                                ^ INDICATOR_FUNC_OTA_OVER_SPP;
                    }
                } else if (status == 0) {
                    // The OR is idempotent, so the guard only skips a write that would change
                    // nothing.
                    if ((funcationIndicator & INDICATOR_FUNC_OTA_OVER_SPP) != INDICATOR_FUNC_OTA_OVER_SPP) {
                        funcationIndicator |= INDICATOR_FUNC_OTA_OVER_SPP;
                    }
                }
                ZLogger.d(String.format("funcationIndicator= 0x%04X",
                        funcationIndicator));
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
            case 519:
                ZLogger.v("ACK-CMD_DSP_GET_AUDIO_EQ_SETTING_IDX");
                // Same rule as the OTA case, applied to the EQ index bit: mask 0x0000 with status
                // 0 becomes 0x0001, and status 2 on 0x0001 gives 0x0000.
                if (status == 2
                        || status == 1) {
                    if ((funcationIndicator & INDICATOR_FUNC_EQ_INDEX) == INDICATOR_FUNC_EQ_INDEX) {
                        funcationIndicator = funcationIndicator
                                ^ INDICATOR_FUNC_EQ_INDEX;
                    }
                } else if (status == 0) {
                    if ((funcationIndicator & INDICATOR_FUNC_EQ_INDEX) != INDICATOR_FUNC_EQ_INDEX) {
                        funcationIndicator |= INDICATOR_FUNC_EQ_INDEX;
                    }
                }
                ZLogger.d(String.format("funcationIndicator= 0x%04X",
                        funcationIndicator));
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
            case 520://0x0208
                ZLogger.v("ACK-CMD_DSP_SET_AUDIO_EQ_SETTING_IDX");
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }

                // After a set-index ack has been forwarded, the EQ setting index is queried again
                // with the same command as getAudioEqSettingIndex, whatever the ack status was.
                getAudioEqSettingIndex();
                break;
            case 2819://0x0b03
                ZLogger.v("ACK-CMD_MOTOR_GET_STATUS");
                // Same rule again for the motor bit 0x0004: mask 0x0005 with status 1 becomes
                // 0x0001.
                if (status == 2
                        || status == 1) {
                    if ((funcationIndicator & INDICATOR_FUNC_MOTOR) == INDICATOR_FUNC_MOTOR) {
                        funcationIndicator = funcationIndicator
                                ^ INDICATOR_FUNC_MOTOR;
                    }
                } else if (status == 0) {
                    if ((funcationIndicator & INDICATOR_FUNC_MOTOR) != INDICATOR_FUNC_MOTOR) {
                        funcationIndicator |= INDICATOR_FUNC_MOTOR;
                    }
                }
                ZLogger.d(String.format("funcationIndicator= 0x%04X",
                        funcationIndicator));
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
            default:
                // Ack ids not listed above are passed to the callback unchanged, with no change to
                // the mask.
                if (mCallback != null) {
                    mCallback.onAckReceived(toAckId, status);
                }
                break;
        }
    }

    /**
     * Events are routed by opcode. Some cases read the parameter bytes and others the full
     * payload, so a handler must use the same field its parser expects. Exceptions raised here are
     * caught and logged by onDataReceive.
     */
    private void processDataPacket(TransportLayerPacket data) {
        int opcode = data.getOpcode();
        byte[] parameters = data.getParameters();
        byte[] payload = data.getPayload();

        switch (opcode) {
            case 14:
                // TTS events are handled only when BeeProManager's params enable the TTS module;
                // otherwise they are logged and dropped, not passed on to onEventReported.
                if (BeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_REQ_TTS_ACTION");
                    getTtsManager().processTtsReqAction(parameters);
                } else {
                    ZLogger.v(D, "not supported TTS module");
                }
                break;
            case 5:
                if (BeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                    ZLogger.v(D, "EVENT_CALLER_ID");
                    getTtsManager().processCallerId(parameters);
                } else {
                    ZLogger.v(D, "not supported TTS module");
                }
                break;
            case 15:
                if (BeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_RESUME_TTS");
                    // TTS resumes only when TtsProfile.Resume.parse accepts the payload; a
                    // rejected payload is ignored silently.
                    if (TtsProfile.Resume.parse(payload)) {
                        getTtsManager().resume();
                    }
                } else {
                    ZLogger.v(D, "not supported TTS module");
                }
                break;
            case 1536:
                // OTA events need the OTA module enabled; otherwise they are logged and dropped.
                if (BeeProManager.getBeeProParams().isOtaModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_OTA_GET_DEVICE_INFO");
                    if (mCallback != null) {
                        mCallback.onReportOtaDeviceInfo(parameters);
                    }
                } else {
                    ZLogger.v(D, "not supported ota module");
                }
                break;
            case 260:
                if (BeeProManager.getBeeProParams().isOtaModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_LE_ADDR");
                    if (mCallback != null) {
                        mCallback.onReportLeAddr(parameters);
                    }
                } else {
                    ZLogger.v(D, "not supported ota module");
                }
                break;

            case 515:
                // Function-module events are gated the same way; when disabled, they do not fall
                // through to the default case.
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.d(D, ">> EVENT_DSP_REPORT_PARAM");
                    if (mCallback != null) {
                        mCallback.onDspParamsReport(parameters);
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 513:
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.d(D, ">> EVENT_DSP_IDLE");
                    if (mCallback != null) {
                        mCallback.onDspIdle(parameters);
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 516:
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.d(D, ">> EVENT_DSP_REPORT_AUDIO_EQ");
                    // The parameter bytes go into the multi-packet EQ reassembly, which calls
                    // onDspAudioEqReport only once a full or end packet arrives.
                    parseEventDspReportAudioEq(parameters);
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 517:
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D,
                            ">> EVENT_DSP_REPORT_AUDIO_SETTING_EQ_IDX");
                    EventContract.AudioEqSettingIndex eqIndex = EventContract.AudioEqSettingIndex
                            .builder(payload);
                    // The builder may return null for a payload it cannot parse, and then nothing
                    // is reported.
                    if (eqIndex != null) {
                        ZLogger.d(eqIndex.toString());
                        if (mCallback != null) {
                            mCallback.onDspAudioSettingIndexReport(
                                    eqIndex.currentIndex, eqIndex.supportedIndex);
                        }
                    }
                } else {
                    ZLogger.v(D, "not supported TTS module");
                }
                break;
            case 17:
                // This event is handled with no module check. cmdVersion stays 0 unless there are
                // at least 4 bytes and the first two are zero; bytes 2 and 3 then form a
                // little-endian value, for example {0,0,0x02,0x01} gives 0x0102 = 258.
                int cmdVersion = 0;
                // 只有保证前两位为00，然后获取真实数据
                if (parameters != null && parameters.length >= 4) {
                    if (parameters[0] == 0 && parameters[1] == 0) {
                        // The & 0xFFFF strips the sign extension from the shifted high byte: a
                        // high byte of 0x81 with a low byte of 0x02 gives 0x8102, not a negative
                        // int.
                        cmdVersion =
                                ((parameters[3] << 8 | (parameters[2] & 0xFF)) & 0xFFFF);
                    }
                }
                ZLogger.d("cmdVersion=" + cmdVersion);
                // Version 0, which also covers short or malformed parameters, selects flow
                // mechanism 0 and any non-zero version selects 1; the callback receives the
                // version in both cases.
                if (cmdVersion == 0) {
                    getTtsManager().setTtsFlowMechanism(0);
                } else {
                    getTtsManager().setTtsFlowMechanism(1);
                }
                if (mCallback != null) {
                    mCallback.onCmdSetVersionReport(cmdVersion);
                }
                break;
            case 24:
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_REPORT_NAME");
                    EventContract.ReportName reportName = EventContract.ReportName.builder(payload);
                    if (reportName != null) {
                        byte type = reportName.type;
                        String name = null;
                        try {
                            if (reportName.name != null) {
                                // The name bytes are decoded as UTF-8 and trimmed. If the name is
                                // absent or decoding throws, the callback is still called, with a
                                // null name.
                                name = new String(reportName.name, 0,
                                        reportName.name.length, "UTF-8");
                                ZLogger.d("name=" + name);
                                name = name.trim();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (mCallback != null) {
                            mCallback.onReportName(type, name);
                        }
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 23:
                // The prompt-language event is not gated by any module flag.
                ZLogger.v(D, ">> EVENT_REPORT_PROMPT_LANGUAGE");
                EventContract.ReportPromptLan reportPromptLan = EventContract.ReportPromptLan
                        .builder(payload);
                if (reportPromptLan != null) {
                    ZLogger.v(reportPromptLan.toString());
                    if (mCallback != null) {
                        mCallback
                                .onReceiveReportLan(
                                        reportPromptLan.getCurrentLanuage(),
                                        reportPromptLan
                                                .getSupportedLanguage());
                    }
                }
                break;
            case 25: {
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_REPORT_STATUS");
                    if (parameters != null && parameters.length > 0) {
                        // The key is byte 0, and the missing values default to 0. With length 1
                        // both values are 0, with length 2 only value1 is set, and with 3 or more
                        // both are set; any further bytes are ignored.
                        byte key = parameters[0];
                        byte value1 = 0;
                        byte value2 = 0;
                        if (parameters.length > 2) {
                            value1 = parameters[1];
                            value2 = parameters[2];
                        } else if (parameters.length > 1) {
                            value1 = parameters[1];
                        }
                        if (mCallback != null) {
                            mCallback.onDeviceStatusChanged(key, value1, value2);
                        }
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
            }
            break;
            case 2816://0x0b00
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_REPORT_MOTOR_STATUS");
                    if (parameters != null && parameters.length > 0) {
                        if (mCallback != null) {
                            // Only a first byte of exactly 1 counts as true; every other value
                            // reports false.
                            mCallback.onMotorStatusReport(parameters[0] == 1 ? true : false);
                        }
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 2817://0x0b01
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_REPORT_MOTOR_VIBRATION_STATUS");
                    if (parameters != null && parameters.length > 0) {
                        if (mCallback != null) {
                            mCallback.onMotorVibrationStatusReport(
                                    parameters[0] == 1 ? true : false);
                        }
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 2818://0x0b02
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D, ">> EVENT_REPORT_MOTOR_MODE_PARAMETERS");
                    // At least 5 bytes are needed. They hold two 16-bit little-endian values and
                    // then an unsigned count byte: {0xE8,0x03,0xF4,0x01,0x03} gives 1000, 500 and
                    // 3, the same layout that setVibratorMode sends.
                    if (parameters != null && parameters.length > 4) {
                        if (mCallback != null) {
                            mCallback.onMotoModeParametersReport(
                                    0xFFFF & ((parameters[1] << 8) | (0xFF & parameters[0])),
                                    0xFFFF & ((parameters[3] << 8) | (0xFF & parameters[2])),
                                    (parameters[4] & 0xff));
                        }
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            // These five opcodes share one path, and the opcode itself is the value passed to the
            // callback.
            case 3072:
            case 3073:
            case 3074:
            case 3075:
            case 3076:
                if (BeeProManager.getBeeProParams().isFunctionModuleEnabled()) {
                    ZLogger.v(D, ">> onToneAndTalkKeyEventReport" + opcode);
                    if (mCallback != null) {
                        mCallback.onToneAndTalkKeyEventReport(opcode);
                    }
                } else {
                    ZLogger.v(D, "not supported function module");
                }
                break;
            case 3077:
                // Unlike the five opcodes above, this one has no module check; only the first
                // parameter byte is passed on, and an empty or null array is ignored.
                ZLogger.v(D, ">> onToneAndTalkKeyEventReport" + opcode);
                if (parameters != null && parameters.length > 0) {
                    if (mCallback != null) {
                        mCallback.onToneAndTalkMfbSettingsReport(parameters[0]);
                    }
                }
                break;
            default:
                // Unknown opcodes are forwarded raw with their parameter bytes, so the app can
                // handle events this class does not decode.
                if (mCallback != null) {
                    mCallback.onEventReported(opcode, parameters);
                }
                break;

        }
    }

    /**
     * Holds partial EQ data between a start packet, its continue packets and the end packet; it is
     * reset by a full packet, an end packet or an unparseable packet.
     */
    private byte[] tempAudioEqData;

    /**
     * The buffer is built from the start and continue packets and joined with the end packet
     * through wrapper. The sample rate reported is the one carried by the final full or end
     * packet, and a packet with an unlisted flag leaves the buffer as it is.
     */
    private void parseEventDspReportAudioEq(byte[] payload) {
        AudioEqPacket audioEqPacket = AudioEqPacket.builder(payload);
        // Discarding the partial data on a bad packet keeps a broken sequence from being joined
        // into the next report.
        if (audioEqPacket == null) {
            tempAudioEqData = null;
            return;
        }
        byte flag = audioEqPacket.getFlag();
        switch (flag) {
            case AudioEqPacket.FLAG_START:
                // will be transmitted in several packets
                tempAudioEqData = audioEqPacket.getPayload();
                break;
            case AudioEqPacket.FLAG_FULL:
                // transmitted in one packet
                tempAudioEqData = null;
                if (mCallback != null) {
                    mCallback.onDspAudioEqReport(
                            audioEqPacket.getEqSampleRate(),
                            audioEqPacket.getPayload());
                }
                break;
            case AudioEqPacket.FLAG_CONTINUE:
                // will be transmitted in several packets
                tempAudioEqData = audioEqPacket.wrapper(tempAudioEqData);
                break;
            case AudioEqPacket.FLAG_END:
                // the end packet
                if (mCallback != null) {
                    mCallback.onDspAudioEqReport(
                            audioEqPacket.getEqSampleRate(),
                            audioEqPacket.wrapper(tempAudioEqData));

                }
                // The buffer is cleared after the end packet even when no callback is set, so the
                // next sequence starts empty.
                tempAudioEqData = null;
                break;
        }
    }

    /**
     * One callback object serves whichever transport was created; each override calls the
     * superclass method first and then hands off to this class's logic.
     */
    private TransportLayerCallback mTransportCallback = new TransportLayerCallback() {

        @Override
        public void onConnectionStateChanged(BluetoothDevice device,
                boolean profileConnected, int btConnected) {
            super.onConnectionStateChanged(device, profileConnected,
                    btConnected);
            // Either a profile that is not connected or a Bluetooth state of DISCONNECTED aborts
            // TTS, and the app is still told about the change, with this instance passed along.
            if (!profileConnected
                    || btConnected == BluetoothProfile.STATE_DISCONNECTED) {
                closePassive();
            }
            if (mCallback != null) {
                mCallback.onConnectionStateChanged(device,
                        ApplicationLayer.this, profileConnected, btConnected);
            }
        }

        @Override
        public void onAckReceive(AckPacket ackPacket) {
            super.onAckReceive(ackPacket);
            processAckPacket(ackPacket);
        }

        @Override
        public void onDataReceive(TransportLayerPacket entity) {
            super.onDataReceive(entity);
            // Catching here means a malformed packet that throws in a parser is only logged, and
            // the exception never reaches the transport that delivered it.
            try {
                processDataPacket(entity);
            } catch (Exception e) {
                ZLogger.e(e.toString());
            }
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
            if (mCallback != null) {
                mCallback.onError(errorCode);
            }
        }

    };

    /**
     * Packets built by the TTS manager go out on whichever transport the connect type selected,
     * the same path as app commands.
     */
    private TtsCallback mTTSCallback = new TtsCallback() {

        @Override
        public void onPacketReady(byte[] data) {
            sendCommand(data);
        }

    };

    /**
     * 获取设备状态 指定功能使用
     *
     * @param statusIndex 对应的功能,参考STATUS_INDEX_MAPS
     */
    public boolean getStatus(byte statusIndex) {
        // The map lookup is only used for the log line; an index missing from the map logs null,
        // but the command is still sent.
        String statusStr = Parameters.STATUS_INDEX_MAPS.get(statusIndex);
        ZLogger.v("statusIndex=" + statusStr);
        return sendCommand(CommandContract.buildPacket(
                (short) 24, statusIndex));
    }

    /**
     * 直接获取LE 地址
     */
    public boolean getLeAddr() {
        ZLogger.v("getLeAddr: ");
        return sendCommand(CommandContract.buildPacket((short) 261));
    }

    /**
     * 主动查询设备名功能 返回EVENT_REPORT_NAME
     */
    public boolean getName(byte type) {
        ZLogger.v("getName: " + type);
        return sendCommand(CommandContract.buildPacket(
                (short) 23, type));

    }

    /**
     * 修改名称
     */
    public boolean changeDeviceName(byte type, String name) {
        ZLogger.v("type=" + type + ", name=" + name);
        // The packet, including how the name is encoded, is built by
        // prepareSetConfigurationPacket.
        return sendCommand(CommandContract.prepareSetConfigurationPacket(
                type, name));
    }

    /**
     * 切换语言
     */
    public boolean setLanguage(byte language) {
        return sendCommand(CommandContract.buildPacket(
                (short) 22, language));
    }

    /**
     * 获取当前语言和APP支持语言列表
     */
    public boolean getLanguage() {
        ZLogger.v("getLanguage: ");
        return sendCommand(CommandContract.buildPacket((short) 21));
    }

    /**
     * 获取版本数据
     */
    public boolean reqCmdSetVersion() {
        return sendCommand(CommandContract
                .reqCmdInfo(
                        (byte) 0));
    }


    /**
     * 切换 DspPassthrough
     */
    public boolean toggleDspPassthrough() {
        return sendCommand(CommandContract.builderCmdMmiPacket(
                (byte) 101));

    }

    /**
     * change SPATIAL/EQ for left/right channel
     */
    public boolean changeRwsChannelSetting() {
        return sendCommand(CommandContract.builderCmdMmiPacket(
                (byte) 116));
    }

    /**
     * query the specific device's information from target side
     */
    public boolean updateIndicator() {
        return sendCommand(CommandContract.builderCmdMmiPacket(
                (byte) 20));
    }

    /**
     * 控制音量减
     */
    public boolean setVolumeDown() {
        return sendCommand(CommandContract.builderCmdMmiPacket(
                (byte) 49));
    }

    /**
     * 控制音量加
     */
    public boolean setVolumeUp() {
        return sendCommand(CommandContract.builderCmdMmiPacket(
                (byte) 48));
    }


    public boolean triggerBleAdvertising() {
        // The cast value -96 is the byte 0xA0.
        return sendCommand(CommandContract.builderCmdMmiPacket(
                (byte) -96));
    }

    /**
     * 获取DSP参数
     */
    public boolean getDspParams() {
        return sendCommand(CommandContract.buildPacket(
                (short) 515));
    }

    /**
     * set multiple AUDIO EQ parameters at the same time
     */
    public boolean setDspAudioEQ(byte index, byte[] dspParam) {
        return sendCommand(CommandContract.builderDspSetAudioEQPacket(index,
                dspParam));
    }

    /**
     * 获取EQ参数
     */
    public boolean getDspAudioEQ() {
        ZLogger.v("getDspAudioEQ: ");
        return sendCommand(CommandContract.buildPacket((short) 517));
    }


    /**
     * set clear AUDIO EQ to default
     */
    public boolean clearDspAudioEQ() {
        return sendCommand(CommandContract.buildPacket(
                (short) 518));
    }

    public boolean getAudioEqSettingIndex() {
        ZLogger.v("getAudioEqSettingIndex: ");
        return sendCommand(CommandContract.buildPacket((short) 519));
    }

    public boolean setAudioEqSettingIndex(int index) {
        // Only the low 8 bits of index are sent, so 257 goes out as 1; its ack is followed by a
        // fresh index query in processAckPacket.
        return sendCommand(CommandContract.buildPacket(
                (short) 520,
                new byte[] {(byte) index}));
    }


    /**
     * 发送提示音
     */
    public boolean sendATone(int channelCtl) {

        // channelCtl is cut to a single byte, the same way as the EQ index above.
        return sendCommand(CommandContract.buildPacket(
                (short) 8,
                new byte[] {
                        (byte) channelCtl
                }));
    }

    /**
     * 界面接受TTS回调，需要设置
     */
    public void setTtsConnected() {
        // Sends command id 11 with value 2; its ack goes through the TTS-state check in
        // processAckPacket, and the send result is ignored here.
        sendCommand(CommandContract.buildPacket((short) 11, (byte) 2));
    }

    /**
     * Returns the transport's own send result, or false for an unknown connect type; because the
     * getters are lazy, an SPP send after destroy gets the instance again and re-registers the
     * callback.
     */
    public boolean sendCommand(byte[] data) {
        if (mConnectType == ConstantParam.TYPE_BLE) {
            return getGattTransportLayer().sendCmd(data);
        } else if (mConnectType == ConstantParam.TYPE_BR_EDR) {
            return getSppTransportLayer().sendCmd(data);
        }
        return false;
    }

    /**
     * 查询 OTA 设备信息
     */
    public boolean getOtaDeviceInfo() {
        ZLogger.v("getOtaDeviceInfo: ");
        // The ack for this query sets or clears the OTA-over-SPP bit in funcationIndicator.
        return sendCommand(CommandContract.buildPacket((short) 1536));
    }

    // 振动马达
    //打开震动功能
    public boolean setVibratorEnable() {
        // The vibrator enable, disable and toggle commands carry no parameter bytes, only the
        // opcode.
        return sendCommand(CommandContract.buildPacket((short) 2816));

    }

    //关闭震动功能
    public boolean setVibratorDisable() {
        return sendCommand(CommandContract.buildPacket((short) 2817));

    }

    //切换振动和查找遥控器提示设置状态
    public boolean toggleVibratorAndVp() {
        return sendCommand(CommandContract.buildPacket((short) 2818));

    }

    //查询振动和查找遥控器振动打开设置状态
    public boolean getVibratorStatus() {
        ZLogger.v("getVibratorStatus: ");
        // The ack for this query sets or clears the motor bit in funcationIndicator.
        return sendCommand(CommandContract.buildPacket((short) 2819));

    }

    //设置振动模式
    public boolean setVibratorMode(int onTime, int offTime, int onCount) {
        // on time and off time (two bytes each, low first), then the count, as the device reports them
        return sendCommand(CommandContract.buildPacket((short) 2820,
                new byte[]{(byte) onTime, (byte) (onTime >> 8), (byte) offTime, (byte) (offTime >> 8), (byte) onCount}));
    }

    //停用振动功能
    public boolean stopVibration() {
        return sendCommand(CommandContract.buildPacket((short) 2821));

    }

    //振动检测功能
    public boolean checkVibration() {
        return sendCommand(CommandContract.buildPacket((short) 2822));

    }

    //查询振动模式参数
    public boolean getVibratorModeParameters() {
        // Reported values arrive in the 0x0b02 event, decoded as two 16-bit values and one count
        // byte.
        return sendCommand(CommandContract.buildPacket((short) 2823));

    }


    /**
     * 设置 MFB 功能
     */
    public boolean setMfb(byte sequence) {
        // The MFB sequence is sent as a single parameter byte.
        return sendCommand(CommandContract.buildPacket((short) 3072,
                new byte[]{sequence}));
    }

    public boolean getMfbSettings() {
        return sendCommand(CommandContract.buildPacket((short) 3073));
    }

}
