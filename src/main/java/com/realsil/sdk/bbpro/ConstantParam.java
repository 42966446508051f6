/*
 * Holds the fixed package name, connection type codes and cache paths. The log and voice paths are
 * computed once, when the class is first initialized: they use external storage if it is mounted,
 * else a directory under the app's data folder.
 */
package com.realsil.sdk.bbpro;

import android.os.Environment;

public class ConstantParam {
    private static final String CACHR_DIR_NAME = "BBPro";
    public static final String PACKAGE_NAME = "com.realsil.bbpro";
    public static final String OTA_IMAGES_PATH = CACHR_DIR_NAME + "/ota/";
    /**
     * Fixed at class initialization, so mounting or unmounting storage later does not change it.
     */
    public static final String LOG_SAVE_CACHE = getBaseCacheDir() + "saveLog/";
    public static final String VOICE_FILE_SAVE_CACHE = getBaseCacheDir() + "saveVoiceFile/";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_BR_EDR = 1;
    public static final int TYPE_BLE = 2;

    private static String getBaseCacheDir() {
        String baseCacheDir;
        // Example: when storage is mounted, LOG_SAVE_CACHE becomes the external storage path plus
        // "/", CACHR_DIR_NAME, "/saveLog/".
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {// 优先保存到SD卡中
            baseCacheDir = Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/" + CACHR_DIR_NAME + "/";
        } else// 如果SD卡不存在或无法使用，则切换成内存存储方式
        {
            baseCacheDir = "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/";
        }
        return baseCacheDir;
    }
}
