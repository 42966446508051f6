// Stand-in for the PhyCore OTA library (com.phy.otalib), the device maker's upgrade library:
// what an upgrade reports to its caller.
package com.phy.otalib;

import com.phy.otalib.bean.BasePhyDevice;

public interface UpgradeCallback {
    void onProgress(double progress);

    void onStatus(String status);

    void onFailed(BasePhyDevice device);

    void onSuccess();

    void onSpecialExceptionHandling(int errorCode);
}
