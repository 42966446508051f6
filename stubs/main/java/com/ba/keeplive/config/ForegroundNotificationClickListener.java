// Replacement for the keeplive library (com.ba.keeplive): told when the notification is tapped.
package com.ba.keeplive.config;

import android.content.Context;
import android.content.Intent;

public interface ForegroundNotificationClickListener {
    void foregroundNotificationClick(Context context, Intent intent);
}
