// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): a DFU failure with its error code.
package com.realsil.sdk.dfu;

public class DfuException extends Exception {
    private final int errCode;

    public DfuException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
