/*
 * Small static helpers for TTS file work. They pick and create a working directory, check
 * readability, create directories and copy an asset file to a path.
 */
package com.realsil.sdk.bbpro.tts.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.realsil.sdk.core.logger.ZLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static final String TTS_SAMPLE_DIR = "rtkTts";

    /**
     * 创建文件临时保存路径
     */
    public static String createTmpDir(Context context) {
        // Tries a folder at the external storage root first. If it cannot be made, it falls back
        // to the app's own external files folder. The path is returned even when that also fails;
        // only a warning is logged.
        String sampleDir = Environment.getExternalStorageDirectory().toString() + "/" + TTS_SAMPLE_DIR;
        if (!makeDir(sampleDir)) {
            sampleDir = context.getExternalFilesDir(TTS_SAMPLE_DIR).getAbsolutePath();
            if (!makeDir(sampleDir)) {
                ZLogger.w("create model resources dir failed :" + sampleDir);
            }
        }
        return sampleDir;
    }

    // 判断文件是否能够读取
    public static boolean fileCanRead(String fileName) {
        File file = new File(fileName);
        return file.canRead();
    }

    // 创建目录
    public static boolean makeDir(String dir) {
        File file = new File(dir);
        // Returns true when the path already exists; otherwise it returns the result of mkdirs,
        // which also creates missing parents.
        if (file.exists()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

    public static void copyFromAssets(AssetManager assetManager, String source, String dest,
                                      boolean isCover) throws IOException {
        File file = new File(dest);
        // Copies when overwriting is requested or the destination is absent; an existing file is
        // left as it is when isCover is false.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assetManager.open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size;
                // read returns -1 at end of asset, which stops the loop.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } finally {
                // The nested finally closes the asset stream even if closing the output stream
                // throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

}
