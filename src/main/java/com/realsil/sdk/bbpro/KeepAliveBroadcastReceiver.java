/*
 * Restarts the SDK's service through BeeProManager.startService when any of these broadcasts
 * arrives: boot completed, user unlock, a Bluetooth adapter state change, a headset or A2DP
 * connection or audio change, or BumblebeeService's own keep-alive action. Every other action is
 * only logged at verbose level.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.realsil.sdk.core.logger.ZLogger;

public class KeepAliveBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "KeepAliveBroadcastReceiver";
    private static final boolean D = true;

    private boolean isRunning;

    @Override
    public void onReceive ( Context context, Intent intent) {
        String action = intent.getAction ();
        // Each received action is logged at debug level before it is matched, including actions
        // that are then ignored.
        ZLogger.d (D, action);
        if (Intent.ACTION_BOOT_COMPLETED.equals (action)
                || Intent.ACTION_USER_PRESENT.equals (action)
                || BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals (action)
                || BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals (action)
                || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals (action)
                || BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals (action)
                || BluetoothAdapter.ACTION_STATE_CHANGED.equals (action)
        ) {
            BeeProManager beeProManager = BeeProManager.getInstance (context);
            beeProManager.startService ();
        }else if (BumblebeeService.ACTION_KEEP_ALIVE.equals (action)){
            BeeProManager beeProManager = BeeProManager.getInstance (context);
            beeProManager.startService ();
        }else {
            ZLogger.v (D, action);
        }

    }
}
