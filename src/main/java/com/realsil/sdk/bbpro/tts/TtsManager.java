/*
 * Turns caller-ID packets from a remote device into speech and streams the resulting AAC file back
 * to that device, packet by packet. processCallerId looks up a phone number as a contact name
 * through PhoneUtils, or cleans a received name, and posts the text to a handler thread. On that
 * thread textToSpeech passes the text to the BaseTtsEngine given to setTtsEngine. When the engine
 * reports a file through mTextToSpeechCallback, a new thread runs TtsRunnable1 or TtsRunnable2,
 * chosen by the flow mechanism, and emits packets through TtsCallback.onPacketReady. That sender
 * thread blocks on mLock until processTtsReqAction reports the session prepared, on mAckLock until
 * receiveAck or a timeout, and on mTransLock while pause holds transmission.
 */
package com.realsil.sdk.bbpro.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.bbpro.tts.codec.AudioCodec;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.core.utility.PhoneUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * <p>Description: Mainly used for contacts broadcast,
 * including flow control for voice transmission and
 * plug-in for speech synthesis engine support</p>
 */
public class TtsManager {
    private static final String TAG = "TtsManager";

    /**
     * Passed to every ZLogger call as its first argument.
     */
    private static final boolean D = true;

    /**
     * Used only through String.contains on one-character strings, so it acts as a set of
     * characters to drop from caller names. The brackets are part of that set too.
     */
    private static final String REG_EX = "[/\\:*\"<>|?]";

    /**
     * Code passed to TtsCallback.onError when textToSpeech runs with no engine set.
     */
    public static final int ERR_NO_TTS_ENGINE = 0x01;

    /**
     * Values compared against mCallerIdCount. processCallerId increments the count before
     * dispatching, so the first packet after a reset sees 1 and a second one sees 2.
     */
    private static final int CALLER_ID_INIT = 0;
    private static final int CALLER_ID_SAVE_CALLER_ID = 1;
    private static final int CALLER_ID_SAVE_CALLER_NAME = 2;

    /**
     * Handler message whose obj is the text to synthesize.
     */
    private static final int MSG_START_SYNTHESIZE = 0x01;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TtsManager mInstance;
    /**
     * Number of caller-ID packets accepted since the last reset. It is reset by
     * receiveCallerIdName, abort and a successful engine result.
     */
    private int mCallerIdCount = 0;
    private String mCallerId = null;
    private Context mContext;
    private BaseTtsEngine mTtsEngine;
    private String mFileName = null;
    /**
     * Volatile because textToSpeech reads it directly on the handler thread, while the sender and
     * binder threads write it through setState.
     */
    private volatile int mState = STA_ORIGIN_STATE;
    private TtsCallback mCallback = null;

    /**
     * Chunk size for file reads in mechanism 0, and the largest segment sendFrameV2 puts in one
     * packet in mechanism 1.
     */
    private static final int BUFFER_SIZE = 512;
    /**
     * Milliseconds sendPacket waits for an ack before moving on to the next packet.
     */
    private static final int MAX_ACK_WAIT_TIME = 5000;
    /**
     * Milliseconds a sender waits on mTransLock while paused before sending anyway.
     */
    private static final int MAX_TRANS_WAIT_TIME = 60 * 1000;
    /**
     * Milliseconds run waits on mLock for the remote to move the session to SESSION_PREPARED.
     */
    private static final int SESSION_OPEN_TIMEOUT = 30 * 1000;
    /**
     * Monitor pairing with mAckReceived: sendPacket clears the flag and waits, while notifyAck,
     * pause and resume set it and notify.
     */
    private final Object mAckLock = new Object();
    private boolean mAckReceived;
    /**
     * mTransBusy is true between pause and resume. Both send loops check it under mTransLock
     * before each packet or frame.
     */
    private final Object mTransLock = new Object();
    private boolean mTransBusy;
    /**
     * Monitor on which run waits for processTtsReqAction to report the session prepared.
     */
    private final Object mLock = new Object();
    /**
     * Set by abort and clearAll, and cleared at the start of each BaseTtsRunnable.run. The send
     * loops test it after each packet, so an abort takes effect only once the current packet's ack
     * wait ends.
     */
    private boolean aborted = false;
    private byte mTtsLanguage = BaseTtsEngine.LANGUAGE_EN;

    /**
     * TtsRunnable2 reads this many bytes from the start of the file as a header before any frames.
     */
    private static final int HEADER_LENGTH = 10;//aac header length

    /**
     * Starts a dedicated looper thread, so synthesis requests posted by sendMessageToHandler run
     * in order and off the thread that delivered the caller ID.
     */
    private TtsManager(Context context) {
        ZLogger.v(D, "init " + TtsManager.this.getClass().getSimpleName());
        mContext = context;

        setState(STA_ORIGIN_STATE);

        mHandlerThread = new HandlerThread("tts-thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START_SYNTHESIZE:
                        String contact = (String) msg.obj;
                        textToSpeech(contact);
                        break;

                    default:
                        ZLogger.d(D, "receive message : " + msg.what);
                        break;
                }
            }
        };
    }

    /**
     * Double-checked singleton: the context is used only by the call that creates the instance,
     * and later calls ignore their argument until close clears mInstance.
     */
    public static TtsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (TtsManager.class) {
                if (mInstance == null) {
                    mInstance = new TtsManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized together with getState and processCallerId. It logs the old and new state in
     * hex, e.g. 0x0202 > 0x0203 when the session becomes prepared.
     */
    private synchronized void setState(int state) {
        ZLogger.v(D, String.format("[TTS] 0x%04X > 0x%04x %s", mState, state,
                parseState(state)));
        mState = state;
    }

    /**
     * get the current state of tts
     *
     * @return current state
     * @see #STA_ORIGIN_STATE
     * @see #STA_TTS_MASK
     * @see #STATE_SYNTHESIZE_TTS
     * @see #STATE_TTS_SESSION_PREPARED
     * @see #STATE_TTS_OPEN_SESSION
     * @see #STATE_TTS_SEND_ENCODED_DATA
     * @see #STATE_TTS_SESSION_CLOSED
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * set the language of aac
     *
     * @param language language passed to the tts engine
     */
    public void setTtsLanguage(byte language) {
        // Read when textToSpeech calls synthesize, so a change affects the next synthesis only.
        mTtsLanguage = language;
    }

    /**
     * set tts callback
     *
     * @param callback
     */
    public void setCallback(TtsCallback callback) {
        // The callback receives every outgoing packet, the abort notice and the no-engine error.
        // Each use checks it for null, so without it packets are built and dropped, and sendPacket
        // then waits out its ack timeout.
        mCallback = callback;
    }

    /**
     * abort comes first, so a sender blocked on a pause or an ack wakes and winds down before the
     * handler thread quits.
     */
    public void close() {
        ZLogger.d(D, "close");

        abort();

        // After quit, queued and later synthesize requests are not processed by this instance;
        // getInstance makes a new one.
        mHandlerThread.quit();
        mInstance = null;
    }

    /**
     * abort the operation for tts
     */
    public void abort() {
        // Resets state and caller-ID tracking and sets aborted before resume, so a sender woken
        // from a pause or ack wait sees the flag at its loop test. run calls this at the end of
        // every transfer, so onAbort fires after a normal finish as well.
        ZLogger.v(D, "abort tts ...");
        setState(STA_ORIGIN_STATE);

        mCallerIdCount = 0;
        mCallerId = null;
        mFileName = null;

        aborted = true;
        resume();

        if (mCallback != null)
            mCallback.onAbort();
        ZLogger.d(D, "abortTTS end, aborted=" + aborted);
    }

    /**
     * Like abort, but it also drops queued synthesize messages. It does not wake a waiting sender
     * and does not call onAbort.
     */
    private void clearAll() {
        ZLogger.v(D, "clearAll start");
        mHandler.removeCallbacksAndMessages(null);
        setState(STA_ORIGIN_STATE);

        mCallerIdCount = 0;
        mCallerId = null;
        mFileName = null;

        aborted = true;

        ZLogger.d(D, "clearAll end, aborted:" + aborted);
    }

    /**
     * process the actions from remote - not recommended use this unless custom
     * design
     *
     * @param data data after 'action' field
     */
    public synchronized void processCallerId(byte[] data) {
        // Any state with the 0x0200 bit, from SYNTHESIZE_TTS through SEND_ENCODED_DATA, drops the
        // packet. SESSION_CLOSED is 0x0102, so caller IDs are accepted again once a session
        // closes.
        if ((mState & STA_TTS_MASK) == STA_TTS_MASK) {
            ZLogger.d(D, String.format("is STA_TTS_MASK, ignore: 0x%04X",
                    mState));
            return;
        }
        // A null result means the bytes could not be parsed, and then the counter is left
        // unchanged.
        TtsProfile.CallerId callerId = TtsProfile.CallerId.builderPacket(data);
        if (callerId == null) {
            return;
        }

        mCallerIdCount++;
        ZLogger.d(D, String.format(Locale.US, "(%d) 0x%02X : phone=%s",
                mCallerIdCount, callerId.getType(), callerId.getCallerId()));

        // Type 0 is handled as a phone number, and every other type as a name.
        if (callerId.getType() == 0) {
            receiveCallerIdPhone(callerId.getCallerId());
        } else {
            receiveCallerIdName(callerId.getCallerId());
        }
    }

    /**
     * Acts only when this is the first caller-ID packet since a reset (count 1). The text spoken
     * is the matching contact name if one is found, otherwise the raw number. A later number is
     * ignored until a name or an engine result resets the count.
     */
    private synchronized void receiveCallerIdPhone(String callerId) {
        if (mCallerIdCount != CALLER_ID_SAVE_CALLER_ID) {
            ZLogger.d("ignore callerId: " + mCallerId + ", getCallerIdNum ="
                    + mCallerIdCount);
            return;
        }

        mCallerId = callerId;
        ZLogger.d("save callerId: " + mCallerId);
        String contact = PhoneUtils.queryContact(mContext, mCallerId);

        if (contact != null) {
            sendMessageToHandler(MSG_START_SYNTHESIZE, -1, -1, contact);
        } else {
            sendMessageToHandler(MSG_START_SYNTHESIZE, -1, -1, mCallerId);
        }
    }

    /**
     * Accepts a name arriving as the first or second packet, e.g. number then name gives count 2.
     * A third packet (count 3) is ignored and the count is not reset. If a number was already
     * posted, this second request is dropped by textToSpeech when the state is already
     * SYNTHESIZE_TTS.
     */
    private synchronized void receiveCallerIdName(String callerName) {
        if (mCallerIdCount <= CALLER_ID_SAVE_CALLER_NAME) {
            mCallerIdCount = CALLER_ID_INIT;
            ZLogger.v("mCallerIdCount: " + mCallerIdCount);

            StringBuilder contact = new StringBuilder();
            String sym;

            for (int i = 0, n = callerName.length(); i < n; i++) {
                char c = callerName.charAt(i);
                sym = String.valueOf(c);
                // Character membership test: "A/B:C" becomes "ABC".
                if (!REG_EX.contains(sym))
                    contact.append(c);
            }

            // A name made only of stripped characters posts nothing.
            if (contact.length() >= 1) {
                ZLogger.d(D, "save contact : " + contact.toString());
                sendMessageToHandler(MSG_START_SYNTHESIZE, -1, -1, contact.toString());
            }
        }
    }

    /**
     * Request types understood when the flow mechanism is 1; type 5 (send encoded data) is handled
     * as a literal.
     */
    private static final int SESSION_OPEN = 0;
    private static final int SESSION_PAUSE = 1;
    private static final int SESSION_RESUME = 2;
    private static final int SESSION_STOP = 3;
    private static final int SESSION_CLOSED = 4;

    /**
     * process the actions from remote - not recommended use this unless custom
     * design
     *
     * @param data all fields
     */
    public void processTtsReqAction(byte[] data) {
        if (data == null || data.length < 1) {
            return;
        }
        byte type = data[0];
        if (mTtsFlowMechanism == 0) {
            switch (type) {
                case 0:
                    ZLogger.d(D, String.format("TYPE_SEND_TTS: 0x%04X", getState()));
                    // Bit test rather than equality: OPEN_SESSION 0x0202 and PREPARED 0x0203 both
                    // pass (0x0203 & 0x0202 = 0x0202), while SEND_ENCODED_DATA 0x0204 gives 0x0200
                    // and fails. The notify wakes run out of its mLock wait.
                    if ((getState() & STATE_TTS_OPEN_SESSION) == STATE_TTS_OPEN_SESSION) {
                        setState(STATE_TTS_SESSION_PREPARED);
                        try {
                            synchronized (mLock) {
                                mLock.notifyAll();
                            }
                        } catch (Exception e) {
                            ZLogger.e(e.toString());
                        }
                    }
                    break;
                case 1:
                    ZLogger.d(D, "TYPE_ABORT_TTS");
                    abort();
                    break;
                default:
                    ZLogger.w(D, "invalid type : " + type);
                    break;
            }
        } else if (mTtsFlowMechanism == 1) {
            switch (type) {
                case SESSION_OPEN:
                    // Open and close requests are only logged; the session steps are driven by the
                    // sender thread.
                    ZLogger.d(D, "TYPE_OPEN_SESSION");
                    break;
                case SESSION_PAUSE:
                    ZLogger.d(D, "TYPE_PAUSE_SESSION");
                    pause();
                    break;
                case SESSION_RESUME:
                    ZLogger.d(D, "TYPE_RESUME_SESSION");
                    resume();
                    break;
                case SESSION_STOP:
                    ZLogger.d(D, "TYPE_ABORT_TTS");
                    abort();
                    break;
                case SESSION_CLOSED:
                    ZLogger.d(D, "TYPE_CLOSE_SESSION");
                    break;
                case 5:
                    ZLogger.d(D, String.format("TYPE_SEND_ENCODED_DATA: 0x%04X",
                            getState()));
                    if ((getState() & STATE_TTS_OPEN_SESSION) == STATE_TTS_OPEN_SESSION) {
                        setState(STATE_TTS_SESSION_PREPARED);
                        try {
                            synchronized (mLock) {
                                mLock.notifyAll();
                            }
                        } catch (Exception e) {
                            ZLogger.e(e.toString());
                        }
                    }
                    break;
                default:
                    ZLogger.w(D, "invalid type : " + type);
                    break;
            }
        } else {
            ZLogger.w(D, "invalid flow mechanism : " + mTtsFlowMechanism);
        }
    }

    /**
     * pause sending tts data to the remote
     */
    public void pause() {
        // Setting mAckReceived releases a sender stuck in sendPacket. It then reaches the
        // mTransLock check and waits there until resume or the 60 s timeout.
        synchronized (mTransLock) {
            mTransBusy = true;
            mTransLock.notifyAll();
        }

        synchronized (mAckLock) {
            mAckReceived = true;// break waitAck
            mAckLock.notifyAll();
        }
    }

    /**
     * resume sending tts data to the remote after {@link #pause()} was called,
     * waking up any sender blocked on the pause
     */
    public void resume() {
        // Also releases any ack wait, so abort, which calls this, cannot leave the sender blocked
        // for the full ack timeout.
        synchronized (mTransLock) {
            mTransBusy = false;
            mTransLock.notifyAll();
        }

        synchronized (mAckLock) {
            mAckReceived = true;// break waitAck
            mAckLock.notifyAll();
        }
    }

    private void notifyAck() {
        try {
            synchronized (mAckLock) {
                mAckReceived = true;
                mAckLock.notifyAll();
            }
        } catch (Exception ex) {
            ZLogger.e(ex.toString());
        }
    }

    /**
     * process the ack from remote
     *
     * @param ackStatus
     */
    public void receiveAck(int ackStatus) {
        // Success (0) and error (5) both release the waiting sender, and nothing is resent after
        // an error. Busy (4) pauses until resume. Other values are only logged, so the sender
        // waits out MAX_ACK_WAIT_TIME.
        switch (ackStatus) {
            case 0:
                ZLogger.v(D, "ACK_SUCCESS");
                notifyAck();
                break;
            case 4:
                ZLogger.d(D, "ACK_STATUS_BUSY, wait to resume");
                pause();
                break;
            case 5:
                ZLogger.d(D, "ACK_ERROR");
                notifyAck();
                break;
            default:
                ZLogger.w(D, "ack status=" + ackStatus);
                break;
        }
    }

    /**
     * get the current tts engine settings
     *
     * @return current tts engine
     */
    public BaseTtsEngine getTtsEngine() {
        return mTtsEngine;
    }

    /**
     * The engine reports its output through mTextToSpeechCallback, which starts the transfer
     * thread, so this must be set before a caller ID arrives.
     */
    public void setTtsEngine(BaseTtsEngine engine) {
        mTtsEngine = engine;
        if (engine != null) {
            engine.setTtsEngineCallback(mTextToSpeechCallback);
        }
    }

    /**
     * set the tts flow mechanism
     *
     * @param flowMechanism 0 or 1, other values are clamped into this range
     */
    public void setTtsFlowMechanism(int flowMechanism) {
        // Example: 7 becomes 1 and -3 becomes 0. processTtsReqAction uses the new value at once,
        // while the runnable choice changes at the next engine result.
        if (flowMechanism < 0) {
            flowMechanism = 0;
        } else if (flowMechanism > 1) {
            flowMechanism = 1;
        }
        mTtsFlowMechanism = flowMechanism;
    }

    /**
     * notice: make sure to call {@link #setTtsEngine(BaseTtsEngine)} first if you
     * wanna change the settings of tts engine, call {@link #getTtsEngine()} to
     * get current tts engine if you wanna modify the settings
     *
     * @param text
     */
    private void textToSpeech(String text) {
        // Runs on the handler thread. A second request reaching here while synthesis is under way
        // is dropped, not queued.
        if (mState == STATE_SYNTHESIZE_TTS) {
            ZLogger.w("mState has alreay been set TTSConstant.STATE_SYNTHESIZE_TTS");
            return;
        }

        // The state stays SYNTHESIZE_TTS until the runnable started by the engine result moves it
        // to OPEN_SESSION.
        if (getTtsEngine() != null) {
            setState(STATE_SYNTHESIZE_TTS);
            getTtsEngine().synthesize(text, mTtsLanguage);
        } else {
            setState(STA_ORIGIN_STATE);
            ZLogger.w("TTS Engine was not set");
            if (mCallback != null)
                mCallback.onError(ERR_NO_TTS_ENGINE);
        }
    }

    /**
     * 无线传输packet
     *
     * @param packet
     */
    private void sendPacket(byte[] packet) {
        // The flag is cleared before onPacketReady, so an ack delivered during that callback is
        // still seen. The wait is skipped if the ack has already arrived. After a timeout the
        // method returns just as it does after an ack, and nothing is resent.
        mAckReceived = false;
        if (mCallback != null)
            mCallback.onPacketReady(packet);
        // 等待对端返回ACK,超时次数为maxAckWaitTime
        synchronized (mAckLock) {
            if (!mAckReceived) {
                ZLogger.v(D, "waitAck...");
                try {
                    mAckLock.wait(MAX_ACK_WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                }
            }
        }
    }

    /**
     * 获取cache中的输入流
     *
     * @param fileName
     * @return
     */
    private BufferedInputStream getInputStream(String fileName) {
        // The path is ConstantParam.VOICE_FILE_SAVE_CACHE, then "/", the engine's file name and
        // ".aac". A missing file yields null, which loadFile reports as failure.
        ZLogger.v(D, "getInputStream with fileName : " + fileName);
        String voiceFilePath = ConstantParam.VOICE_FILE_SAVE_CACHE + "/"
                + fileName + ".aac";
        File f = new File(voiceFilePath);
        try {
            return new BufferedInputStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            ZLogger.e(D, "FileNotFoundException");
        }
        return null;
    }

    /**
     * 关闭输入流
     *
     * @param bufferedInputStream
     */
    private void closeInputStream(BufferedInputStream bufferedInputStream) {
        // Accepts null. An IOException on close is only printed.
        if (bufferedInputStream != null) {
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * run fixes the order of a transfer: loadFile, sessionOpen, wait for SESSION_PREPARED,
     * handleFrames, sessionClose, then close the stream and abort. Subclasses replace the three
     * session steps and call super to record the state.
     */
    private class BaseTtsRunnable implements Runnable {
        protected String fileName;
        protected BufferedInputStream mInputStream;
        /**
         * Holds the byte count of the header read in TtsRunnable2.
         */
        protected int tmpLength = -1;

        public BaseTtsRunnable(String name) {
            fileName = name;
        }

        @Override
        public void run() {
            // Clears any earlier abort so that it does not stop this new transfer.
            aborted = false;

            if (!loadFile()) {
                ZLogger.w("load aac file failed");
                // abort returns the state to STA_ORIGIN_STATE, so the next caller ID is accepted.
                abort();
                return;
            }

            if (!sessionOpen()) {
                ZLogger.w("session open failed");
                closeInputStream(mInputStream);
                abort();
                return;
            }
            // Waits up to 30 s for processTtsReqAction to move the state from OPEN_SESSION to
            // SESSION_PREPARED. Any other state at the check skips the wait; the check is made
            // again under mLock, so a request that came in between is not missed.
            if (getState() == STATE_TTS_OPEN_SESSION) {
                try {
                    ZLogger.d("wait to open session");
                    synchronized (mLock) {
                        if (getState() == STATE_TTS_OPEN_SESSION) {
                            mLock.wait(SESSION_OPEN_TIMEOUT);
                        }
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // Only SESSION_PREPARED proceeds to sending. A timeout leaves OPEN_SESSION, and an
            // abort during the wait leaves STA_ORIGIN_STATE; both go to sessionClose.
            if (getState() == STATE_TTS_SESSION_PREPARED) {
                if (handleFrames()) {
                    // handleFrames also returns true when an abort stopped the loop, and then no
                    // close is sent. A read failure still sends the close.
                    if (!aborted) {
                        sessionClose();
                    }
                } else {
                    ZLogger.w("handleFrames failed");
                    sessionClose();
                }
            } else {
                ZLogger.w("wait session open timeout");
                sessionClose();
            }

            closeInputStream(mInputStream);

            // Always reached, so every transfer ends back in STA_ORIGIN_STATE and fires onAbort.
            abort();

            ZLogger.d("send tts data finished.");
        }

        private boolean loadFile() {
            if (fileName == null) {
                ZLogger.w(D, "mFileName invalid");
                return false;
            }

            // load the aac file
            mInputStream = getInputStream(fileName);
            if (mInputStream == null) {
                ZLogger.w(D, "getInputStream fail");
                return false;
            }

            try {
                // available is only logged; a failure here does not fail the load.
                ZLogger.d("inputStream.available():" + mInputStream.available());
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            return true;
        }

        /**
         * Base steps only record the state; the subclasses add the packets.
         */
        public boolean sessionOpen() {
            setState(STATE_TTS_OPEN_SESSION);
            return true;
        }

        public boolean handleFrames() {
            setState(STATE_TTS_SEND_ENCODED_DATA);
            return true;
        }

        public boolean sessionClose() {
            setState(STATE_TTS_SESSION_CLOSED);
            return true;
        }
    }

    /**
     * Mechanism 0: opens with command 11 carrying a two-byte zeroed payload, then sends the file
     * as raw chunks of up to BUFFER_SIZE bytes, each tagged with its position in the stream.
     */
    private class TtsRunnable1 extends BaseTtsRunnable {
        public TtsRunnable1(String name) {
            super(name);
        }

        @Override
        public boolean sessionOpen() {
            super.sessionOpen();

            byte[] openPayload = new byte[2];
            byte[] packet;

            packet = CommandContract.buildPacket((short) 11,
                    openPayload);
            // Sent straight to the callback instead of through sendPacket, so there is no ack
            // wait. run then waits on mLock for a type 0 request.
            if (mCallback != null)
                mCallback.onPacketReady(packet);
            return true;
        }

        @Override
        public boolean handleFrames() {
            super.handleFrames();

            boolean end = true;
            int payloadLength = 0;
            int packetNum = 0;
            byte[] buffer = new byte[BUFFER_SIZE];

            do {
                payloadLength = -1;

                try {
                    // The end of the stream is detected by available() reaching 0 after the read.
                    // For a 1200-byte file the chunks are 512 (type 1), 512 (type 2) and 176 (type
                    // 3); a 300-byte file goes as a single type 0 packet.
                    payloadLength = mInputStream.read(buffer);
                    packetNum++;
                    end = mInputStream.available() == 0;
                } catch (IOException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                    return false;
                }

                // An empty file reads -1 with end already true, so the loop logs and exits without
                // sending.
                if (payloadLength != -1) {
                    byte[] payload = new byte[payloadLength];
                    System.arraycopy(buffer, 0, payload, 0, payloadLength);

                    // 0: start & end, 1: start, 2: common, 3: end
                    final int packetType;
                    if (packetNum == 1) {
                        if (end) {
                            packetType = 0;
                        } else {
                            packetType = 1;
                        }
                    } else {
                        if (end) {
                            packetType = 3;
                        } else {
                            packetType = 2;
                        }
                    }
                    byte[] packet = TtsProfile.buildPacket1((byte) packetType, payload,
                            payloadLength);
                    ZLogger.v("packetNum=" + packetNum + ", type, " + packetType
                            + ": " + DataConverter.bytes2Hex(packet));
                    // 判断是否处于暂停状态
                    synchronized (mTransLock) {
                        // One wait of up to 60 s while paused. After it the packet is sent whether
                        // or not resume came, with only a warning logged.
                        if (mTransBusy) {
                            ZLogger.v(D, "wait trans Ack...");
                            try {
                                mTransLock.wait(MAX_TRANS_WAIT_TIME);// 超时作为pause异常的处理
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                ZLogger.e(e.toString());
                            }
                            if (mTransBusy) {
                                ZLogger.w(D, "wait trans timeout");
                            }
                        }
                    }
                    // Blocks until the ack, error, pause, resume or the 5 s timeout.
                    sendPacket(packet);
                } else {
                    ZLogger.w("no data to send.");
                }
            } while (!end && !aborted);

            return true;
        }
    }

    /**
     * Only ever 0 or 1, since setTtsFlowMechanism clamps it. It picks the runnable in onTtsResult
     * and the meaning of request types in processTtsReqAction.
     */
    private int mTtsFlowMechanism = 0;

    /**
     * Mechanism 1: the file holds a 10-byte header, then frames each led by a 2-byte big-endian
     * length, ended by AudioCodec.TAILER. Each step here waits for an ack through sendPacket.
     */
    private class TtsRunnable2 extends BaseTtsRunnable {
        /**
         * totalLen and this frameNum are set from the header and only logged; handleFrames uses
         * its own local frame counter.
         */
        private int totalLen;

        private int frameNum;

        public TtsRunnable2(String name) {
            super(name);
        }

        @Override
        public boolean sessionOpen() {
            super.sessionOpen();
            byte[] payload = new byte[HEADER_LENGTH];
            byte[] header = null;

            try {
                // A short header read fails the open, and run then aborts without sending a close.
                tmpLength = mInputStream.read(payload);
                if (tmpLength != HEADER_LENGTH) {
                    ZLogger.w("read header failed.");
                    return false;
                }
                ZLogger.d(String.format(Locale.US, "header:(%d)%s", payload.length,
                        DataConverter.bytes2Hex(payload)));
                // & binds tighter than |, so each shifted byte is masked before the OR. With bytes
                // 0x00 0x12 0x34 the result is 0x1234 = 4660.
                totalLen = 0x00FFFFFF & (payload[1] << 16) | 0x00FFFFFF
                        & (payload[2] << 8) | 0x00FFFFFF & payload[3];
                frameNum = 0x0000FFFF & (payload[4] << 8) | 0x0000FFFF
                        & payload[5];
                ZLogger.d(String.format(Locale.US, "totalLen=%d, frameNum=%d",
                        totalLen, frameNum));
                // The whole 10-byte header is wrapped with descriptor 0, index 0 and length 10,
                // then sent as command 11.
                header = TtsProfile.build(0,
                        0, HEADER_LENGTH, payload);
                sendPacket(CommandContract.buildPacket(
                        (short) 11, header));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.e(e.toString());
                return false;
            }
        }

        @Override
        public boolean handleFrames() {
            super.handleFrames();

            // Reads each 2-byte length prefix and then the frame body. It stops at end of stream,
            // at a prefix equal to the tailer, or at an abort.
            boolean end = false;
            int payloadLength = 0;
            int frameNum = 0;
            byte[] buffer = new byte[2];// frame length high byte & low byte
            while (!aborted && !end) {
                payloadLength = -1;

                try {
                    payloadLength = mInputStream.read(buffer);
                    if (payloadLength == -1) {
                        ZLogger.w("no data to send.");
                        break;
                    }
                    // The file's own tailer is not forwarded here; sessionClose sends a separate
                    // tailer packet.
                    if (Arrays.equals(AudioCodec.TAILER, buffer)) {
                        ZLogger.d("find tailer");
                        break;
                    }
                    // Big-endian length: prefix 0x01 0x2C gives 300, so the frame buffer is 302
                    // bytes with the prefix kept at its start.
                    int length = 0;
                    length |= (0xff & buffer[0]) << 8;
                    length |= (0xff & buffer[1]);
                    byte[] frame = new byte[length + buffer.length];
                    System.arraycopy(buffer, 0, frame, 0, buffer.length);
                    payloadLength = mInputStream.read(frame, 2, length);
                    // A read returning -1 skips sending this frame. The end test below then stops
                    // the loop.
                    if (payloadLength != -1) {
                        // 判断是否处于暂停状态
                        synchronized (mTransLock) {
                            if (mTransBusy) {
                                ZLogger.v(D, "wait trans Ack...");
                                try {
                                    mTransLock.wait(MAX_TRANS_WAIT_TIME);// 超时作为pause异常的处理
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    ZLogger.e(e.toString());
                                }
                                if (mTransBusy) {
                                    ZLogger.w(D, "wait trans timeout");
                                }
                            }
                        }
                        // The frame index is only used in sendFrameV2's log line.
                        sendFrameV2(frameNum, frame, frame.length);
                        frameNum++;
                    }
                    end = mInputStream.available() == 0;
                    if (end) {
                        ZLogger.d("available() == 0");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean sessionClose() {
            ZLogger.v("tailer:" + DataConverter.bytes2Hex(AudioCodec.TAILER));
            byte[] payload = TtsProfile.build(4,
                    0, 2, AudioCodec.TAILER);
            sendPacket(CommandContract.buildPacket(
                    (short) 11, payload));
            return true;
        }

        /* 分片发送二进制数据 */
        private void sendFrameV2(int packetNum, byte[] frame, int frameLength) {
            ZLogger.v(String.format(Locale.US, "frame>%d (%d)%s", packetNum,
                    frameLength, DataConverter.bytes2Hex(frame)));
            int offset = 0;
            int segmentIndex = 0;
            int descriptor = 0;
            byte[] buffer;
            do {
                int length = Math.max(frameLength - offset, 0);
                if (length <= BUFFER_SIZE) {
                    if (segmentIndex == 0) {
                        descriptor = 5;
                    } else {
                        descriptor = 8;
                    }
                    buffer = new byte[length];
                } else {
                    length = BUFFER_SIZE;
                    if (segmentIndex == 0) {
                        descriptor = 6;
                    } else {
                        descriptor = 7;
                    }
                    buffer = new byte[length];
                }
                System.arraycopy(frame, offset, buffer, 0, length);

                byte[] payload = TtsProfile.build(descriptor, segmentIndex,
                        length, buffer);
                byte[] packet = TtsProfile.buildPacket2(payload, payload.length);
                sendPacket(packet);

                segmentIndex++;
                offset += length;
            } while (offset <= frameLength - 1);
        }
    }

    /**
     * Names for logging. The two mask values are not states and map to "Unknown".
     */
    public static String parseState(int state) {
        switch (state) {
            case STA_ORIGIN_STATE:
                return "STA_ORIGIN_STATE";
            case STATE_SYNTHESIZE_TTS:
                return "STATE_SYNTHESIZE_TTS";
            case STATE_TTS_OPEN_SESSION:
                return "STATE_TTS_OPEN_SESSION";
            case STATE_TTS_SESSION_PREPARED:
                return "STATE_TTS_SESSION_PREPARED";
            case STATE_TTS_SEND_ENCODED_DATA:
                return "STATE_TTS_SEND_ENCODED_DATA";
            case STATE_TTS_SESSION_CLOSED:
                return "STATE_TTS_SESSION_CLOSED";
            default:
                return "Unknown";
        }
    }

    /**
     * The high byte groups the states. 0x01xx (ORIGIN 0x0101, SESSION_CLOSED 0x0102) lets
     * processCallerId accept input, while 0x02xx (0x0201 to 0x0204) marks synthesis or a transfer
     * in progress.
     */
    public static final int STA_IDLE_MASK = 0x0100;// 00000001 00000000
    public static final int STA_TTS_MASK = 0x0200;// 00000010 00000000
    public static final int STA_ORIGIN_STATE = STA_IDLE_MASK | 0x01;// 00000001 00000001
    public static final int STATE_TTS_SESSION_CLOSED = STA_ORIGIN_STATE + 1;// 00000001 00000010
    public static final int STATE_SYNTHESIZE_TTS = STA_TTS_MASK | 0x01;// 00000010 00000001
    public static final int STATE_TTS_OPEN_SESSION = STA_TTS_MASK | 0x02;// 00000010 00000010
    public static final int STATE_TTS_SESSION_PREPARED = STATE_TTS_OPEN_SESSION + 1;// 00000010 00000011
    public static final int STATE_TTS_SEND_ENCODED_DATA = STATE_TTS_SESSION_PREPARED + 1;// 00000010 00000100
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * Called by the engine. On code 0 it records the file, resets the caller-ID count and starts a
     * new sender thread for the current mechanism. Any other code aborts.
     */
    private BaseTtsEngine.TtsEngineCallback mTextToSpeechCallback = new BaseTtsEngine.TtsEngineCallback() {
        @Override
        public void onTtsResult(TtsResult result) {
            super.onTtsResult(result);
            if (result.code == 0) {
                mFileName = result.filename;
                mCallerIdCount = CALLER_ID_INIT;
                if (mTtsFlowMechanism == 0) {
                    new Thread(new TtsRunnable1(mFileName)).start();
                } else if (mTtsFlowMechanism == 1) {
                    new Thread(new TtsRunnable2(mFileName)).start();
                }
            } else {
                ZLogger.w("text to speech failed : " + result.toString());
                abort();
            }
        }
    };

    /**
     * The -1 arguments are not read by the handler, which uses only what and obj.
     */
    private void sendMessageToHandler(int what, int arg1, int arg2,
                                      Object object) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2,
                    object));
        } else {
            ZLogger.w(D, "handler is null, can't send message");
        }
    }
}
