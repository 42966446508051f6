// Stand-in for the JieLi OTA library (com.jieli.jl_bt_ota), the device maker's update protocol:
// what an OTA run reports to its caller.
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    /** The device restarts into its loader and is to be found again under this address. */
    void onNeedReconnect(String addr);

    /** type 0: the file is being checked; 1: the upgrade. progress in percent. */
    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
