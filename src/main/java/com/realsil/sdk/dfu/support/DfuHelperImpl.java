/*
 * Maps DFU constants to user-facing texts. Connection and OTA error codes become localized strings
 * from the app's resources, and progress states become string resource ids for the caller to
 * resolve. Codes without a text fall back to their hex form, while states without one map to a
 * generic unknown-state resource.
 */
package com.realsil.sdk.dfu.support;

import android.content.Context;

import com.realsil.sdk.dfu.DfuConstants;

import java.util.Locale;

/**
 * The texts of the DFU states and error codes.
 */
public final class DfuHelperImpl {
    private DfuHelperImpl() {
    }

    /** The text of a connection error code; the code in hex for an unknown one. */
    public static String parseConnectionErrorCode(Context context, int code) {
        switch (code) {
            case DfuConstants.ERROR_CONNECTION_LOST:
                return context.getString(R.string.rtk_dfu_error_connection_lost);
            case DfuConstants.ERROR_CONNECT_FAILED:
                return context.getString(R.string.rtk_dfu_error_connect_failed);
            default:
                // Unknown codes print as at least four uppercase hex digits after "0x", so 258
                // gives "0x0102". A negative int prints all eight digits, so -1 gives
                // "0xFFFFFFFF". Locale.US keeps the digits ASCII whatever the device locale is.
                return String.format(Locale.US, "0x%04X", code);
        }
    }

    /** The text of an OTA error code; the code in hex for an unknown one. */
    public static String parseErrorCode(Context context, int code) {
        switch (code) {
            case DfuConstants.ERROR_FILE_NOT_FOUND:
                return context.getString(R.string.rtk_dfu_error_file_not_found);
            case DfuConstants.ERROR_FILE_INVALID:
                return context.getString(R.string.rtk_dfu_error_file_invalid);
            case DfuConstants.ERROR_VERSION_NOT_NEWER:
                return context.getString(R.string.rtk_dfu_error_version_not_newer);
            case DfuConstants.ERROR_WRITE_FAILED:
                return context.getString(R.string.rtk_dfu_error_write_failed);
            default:
                // Uses the same hex fallback as parseConnectionErrorCode.
                return String.format(Locale.US, "0x%04X", code);
        }
    }

    /** The string resource of a process state. */
    public static int getStateResId(int state) {
        // Returns an id rather than text, so the caller resolves it with its own Context.
        switch (state) {
            case DfuConstants.PROGRESS_INITIALIZING:
                return R.string.rtkbt_ota_dfu_status_initializing;
            case DfuConstants.PROGRESS_STARTING:
                return R.string.rtkbt_ota_dfu_status_starting;
            case DfuConstants.PROGRESS_UPLOADING:
                return R.string.rtkbt_ota_dfu_status_uploading;
            case DfuConstants.PROGRESS_VALIDATING:
                return R.string.rtkbt_ota_dfu_status_validating;
            case DfuConstants.PROGRESS_COMPLETED:
                return R.string.rtkbt_ota_dfu_status_completed;
            case DfuConstants.PROGRESS_ABORTED:
                return R.string.rtkbt_ota_dfu_status_abored;
            case DfuConstants.PROGRESS_ERROR:
                return R.string.rtkbt_ota_dfu_status_error;
            default:
                // Any state not listed maps to the unknown-state string, so every path returns a
                // resource id.
                return R.string.rtk_dfu_state_unknown;
        }
    }
}
