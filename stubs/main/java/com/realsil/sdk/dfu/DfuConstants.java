// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): its states and error codes.
package com.realsil.sdk.dfu;

public final class DfuConstants {
    /** Connection states (DfuHelperCallback.onStateChanged). */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 257;
    public static final int STATE_PREPARED = 512;
    public static final int STATE_DISCONNECTING = 1024;

    /** Process states of an OTA (DfuHelperCallback.onProcessStateChanged). */
    public static final int PROGRESS_INITIALIZING = 0x0201;
    public static final int PROGRESS_STARTING = 0x0202;
    public static final int PROGRESS_UPLOADING = 0x0203;
    public static final int PROGRESS_VALIDATING = 0x0204;
    public static final int PROGRESS_COMPLETED = 0x0205;
    public static final int PROGRESS_ABORTED = 0x0206;
    public static final int PROGRESS_ERROR = 0x0207;

    /** onError types. */
    public static final int ERROR_TYPE_CONNECTION = 0;
    public static final int ERROR_TYPE_OTA = 1;

    /** Connection error codes. */
    public static final int ERROR_CONNECTION_LOST = 0x0100;
    public static final int ERROR_CONNECT_FAILED = 0x0101;

    /** OTA error codes. */
    public static final int ERROR_FILE_NOT_FOUND = 0x0200;
    public static final int ERROR_FILE_INVALID = 0x0201;
    public static final int ERROR_VERSION_NOT_NEWER = 0x0202;
    public static final int ERROR_WRITE_FAILED = 0x0203;

    private DfuConstants() {
    }
}
