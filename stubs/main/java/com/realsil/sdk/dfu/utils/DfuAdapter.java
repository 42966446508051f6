// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): the DFU adapter's callbacks and what an
// image offers.
package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.util.ArrayList;
import java.util.List;

public abstract class DfuAdapter {
    /** The names of the content types, by bit. */
    static final String[] CONTENT_NAMES = {"OTA header", "Secure boot", "ROM patch", "App", "DSP system",
            "DSP app", "DSP config", "App data 1", "App data 2", "App data 3", "App data 4", "App data 5",
            "App data 6", "Upper stack", "Framework", "Voice prompt"};

    /** The content types the image holds, one per sub-image. */
    public static List<FileTypeInfo> getSupportedFileContents(BinInfo binInfo) {
        List<FileTypeInfo> types = new ArrayList<>();
        if (binInfo != null) {
            for (BinInfo.SubImage image : binInfo.subImages) {
                int bank = image.bitNumber % 16;
                String name = bank < CONTENT_NAMES.length ? CONTENT_NAMES[bank] : "Content " + image.bitNumber;
                types.add(new FileTypeInfo(image.bitNumber, name));
            }
        }
        return types;
    }

    /** What the adapter reports. */
    public static class DfuHelperCallback {
        public void onStateChanged(int state) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
        }

        public void onError(int type, int code) {
        }

        public void onProcessStateChanged(int state, Throughput throughput) {
        }

        public void onProgressChanged(DfuProgressInfo info) {
        }
    }
}
