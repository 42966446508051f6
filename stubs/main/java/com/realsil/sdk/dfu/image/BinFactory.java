// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): reads an image file. An image is "RTKD",
// the number of sub-images, then each: its content type bit (1 byte), version (4 bytes, low first),
// length (4 bytes, low first) and data.
package com.realsil.sdk.dfu.image;

import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class BinFactory {
    public static final byte[] MAGIC = "RTKD".getBytes(StandardCharsets.US_ASCII);

    private BinFactory() {
    }

    /**
     * The image's contents; with the version check on, each sub-image must be newer than what the
     * device runs.
     */
    public static BinInfo loadImageBinInfo(String path, OtaDeviceInfo deviceInfo, boolean versionCheck)
            throws DfuException {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path == null ? "" : path).toPath());
        } catch (IOException e) {
            throw new DfuException("can't read the image " + path, DfuConstants.ERROR_FILE_NOT_FOUND);
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            for (byte b : MAGIC) {
                if (in.get() != b) {
                    throw new DfuException("no image: " + path, DfuConstants.ERROR_FILE_INVALID);
                }
            }
            BinInfo info = new BinInfo(path);
            int count = in.get() & 0xFF;
            for (int i = 0; i < count; i++) {
                int bit = in.get() & 0xFF;
                int version = in.getInt();
                int length = in.getInt();
                if (bit > 31 || length < 0 || length > in.remaining()) {
                    throw new DfuException("no image: " + path, DfuConstants.ERROR_FILE_INVALID);
                }
                int offset = in.position();
                in.position(offset + length);
                Integer running = deviceInfo == null ? null : deviceInfo.versions.get(bit);
                if (versionCheck && running != null && version <= running) {
                    throw new DfuException("image version " + version + " is not newer than " + running,
                            DfuConstants.ERROR_VERSION_NOT_NEWER);
                }
                info.subImages.add(new BinInfo.SubImage(bit, version, offset, length));
            }
            if (info.subImages.isEmpty()) {
                throw new DfuException("no image: " + path, DfuConstants.ERROR_FILE_INVALID);
            }
            return info;
        } catch (RuntimeException e) {
            throw new DfuException("no image: " + path, DfuConstants.ERROR_FILE_INVALID);
        }
    }
}
