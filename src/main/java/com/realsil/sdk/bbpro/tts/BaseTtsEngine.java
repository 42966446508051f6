/*
 * Base for text-to-speech engines that turn a phone number into a spoken incoming-call
 * announcement and cache it as an AAC file. The two-argument synthesize picks a phrase and file
 * name by language, reuses a cached file younger than the expiry window, and otherwise passes the
 * phrase to the single-argument synthesize, which does nothing in this class. convertPcm2Aac
 * encodes under the current file name and reports the outcome through the registered callback.
 * initialize must run first, because it sets the context, preferences and cache directory.
 */
package com.realsil.sdk.bbpro.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.tts.codec.AudioCodec;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseTtsEngine {
    protected static final boolean DBG = true;

    public static final byte LANGUAGE_FIT_SYSTEM = 0x00;
    public static final byte LANGUAGE_EN = 0x01;
    public static final byte LANGUAGE_ZH = 0x02;
    public static final byte LANGUAGE_FRANCH = 0X03;
    public static final byte LANGUAGE_PORTUGUESE = 0X04;
    /**
     * Age limit in days; a cached file last modified before midnight of the day this many days ago
     * is deleted and synthesized again.
     */
    private static final int AAC_FILE_EXPIRE_DATE = 60; //60 day

    protected Context mContext;
    protected SharedPreferences mSharedPreferences;
    protected TtsEngineCallback mTtsEngineCallback;
    /**
     * Base name without extension, set by each synthesize call and read later by convertPcm2Aac
     * and its success callback, so a newer call overwrites it.
     */
    protected String mFileName = null;
    protected String mdestDir;
    protected boolean isInitialized = false;

    private AudioCodec mAudioCodec;

    public abstract void speak(String context);

    public abstract void stop();

    public abstract void release();

    /**
     * Until this runs, mdestDir is null and synthesize has no cache directory to use.
     */
    public void initialize(Context context) {
        this.mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mdestDir = ConstantParam.VOICE_FILE_SAVE_CACHE;
    }

    public void synthesize(String text) {

    }

    public abstract void pause();

    public abstract void resume();

    /**
     * Example: number "10086" with LANGUAGE_EN gives a filtered name plus "_en" and the English
     * spelling of the number plus " is calling you". Every language code other than
     * LANGUAGE_FIT_SYSTEM and LANGUAGE_ZH, including French and Portuguese, takes the English
     * branch.
     */
    public void synthesize(String number, byte language) {
        String speakText = number;

        ZLogger.v(DBG, String.format("lan is: 0x%02X %s", language, number));

        if (language == LANGUAGE_FIT_SYSTEM) {
            Locale locale = Locale.getDefault();//判断系统语言
            // A null default locale is treated as English.
            if (locale == null) {
                mFileName = TtsUtils.stringFilter(speakText) + "_en";
                speakText = TtsUtils.numberToEnglish(speakText) + " is calling you";
            } else if (Locale.CHINESE.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                // Locale.equals compares language, country and variant, so only zh, zh_CN and
                // zh_TW select Chinese; zh_HK falls through to English.
                mFileName = TtsUtils.stringFilter(speakText) + "_zh";
                speakText = speakText + "给您来电";
            } else {
                mFileName = TtsUtils.stringFilter(speakText) + "_en";
                speakText = TtsUtils.numberToEnglish(speakText) + " is calling you";
            }
        } else if (language == LANGUAGE_ZH) {
            mFileName = TtsUtils.stringFilter(speakText) + "_zh";
            speakText = speakText + "给您来电";
        } else {
            mFileName = TtsUtils.stringFilter(speakText) + "_en";
            speakText = TtsUtils.numberToEnglish(speakText) + " is calling you";
        }

        //创建目录
        TtsUtils.createFileDir(mdestDir);
        File fileAAC = new File(mdestDir, mFileName + ".aac");

        if (fileAAC.exists()) {
            ZLogger.v(mFileName + ".aac already is exist");
            // Cutoff is today minus 60 days at 00:00:00 on that day, with milliseconds left as
            // they are.
            Calendar calendar = Calendar.getInstance();
            calendar.add(calendar.DATE, -AAC_FILE_EXPIRE_DATE);
            calendar.set(calendar.HOUR_OF_DAY, 0);
            calendar.set(calendar.MINUTE, 0);
            calendar.set(calendar.SECOND, 0);
            // A file modified on or after the cutoff counts as fresh, so it is reported with code
            // 0 and its name, and no synthesis happens.
            if (!(new Date(fileAAC.lastModified()).before(calendar.getTime()))) {
                TtsResult ttsResult = new TtsResult(0, "语音文件已经存在");
                ttsResult.filename = mFileName;
                notifyTtsResult(ttsResult);
                return;
            } else {
                ZLogger.w(String.format("文件已经过期"));
                // The stale file is removed so that the synthesis below writes a new one under the
                // same name.
                fileAAC.delete();
            }
        } else {
            ZLogger.d(mFileName + ".aac not exist");
        }
        synthesize(speakText);
    }

    /**
     * The codec is created once and then reused; an error is reported with code 4 and success with
     * code 0 plus mFileName.
     */
    protected void convertPcm2Aac() {
        if (null == mAudioCodec) {
            mAudioCodec = new AudioCodec();
        }
        mAudioCodec.start(mFileName, new AudioCodec.OnAudioConvertListener() {
            @Override
            public void onError() {
                ZLogger.w("pcm to aac error");
                notifyTtsResult(new TtsResult(4, "convert pcm to aac error"));
            }

            @Override
            public void onSuccess(String filename) {
                ZLogger.i("pcm to aac completed");
                TtsResult ttsResult = new TtsResult(0, "convert pcm to aac success");
                ttsResult.filename = mFileName;
                notifyTtsResult(ttsResult);
            }
        });
    }

    public void setTtsEngineCallback(TtsEngineCallback callback) {
        this.mTtsEngineCallback = callback;
    }

    /**
     * Results are dropped silently when no callback is set.
     */
    public void notifyTtsResult(TtsResult result) {
        if (null != mTtsEngineCallback) {
            mTtsEngineCallback.onTtsResult(result);
        }
    }

    /**
     * The default onTtsResult ignores results, so a subclass only overrides it when it needs them.
     */
    public abstract static class TtsEngineCallback {
        public void onTtsResult(TtsResult result) {

        }
    }

}
