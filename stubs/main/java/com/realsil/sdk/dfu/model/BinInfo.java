// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): what an image file holds: its path and
// its sub-images (content type bit, version, where their data is).
package com.realsil.sdk.dfu.model;

import java.util.ArrayList;
import java.util.List;

public class BinInfo {
    public final String path;
    public final List<SubImage> subImages = new ArrayList<>();

    public BinInfo(String path) {
        this.path = path;
    }

    public static class SubImage {
        public final int bitNumber;
        public final int version;
        public final int offset;
        public final int length;

        public SubImage(int bitNumber, int version, int offset, int length) {
            this.bitNumber = bitNumber;
            this.version = version;
            this.offset = offset;
            this.length = length;
        }
    }
}
