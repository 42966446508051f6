// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): a work mode the OTA can run in.
package com.realsil.sdk.dfu.model;

public class OtaModeInfo {
    private final int workmode;

    public OtaModeInfo(int workmode) {
        this.workmode = workmode;
    }

    public int getWorkmode() {
        return workmode;
    }
}
