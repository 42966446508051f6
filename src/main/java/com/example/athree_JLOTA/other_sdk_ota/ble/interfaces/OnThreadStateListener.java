/*
 * Callback pair reporting a thread's id and name when it starts and when it ends.
 */
package com.example.athree_JLOTA.other_sdk_ota.ble.interfaces;

public interface OnThreadStateListener {
    void onStart(long threadId, String threadName);

    void onEnd(long threadId, String threadName);
}
