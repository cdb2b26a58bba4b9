/*
 * Tells whether the app's notifications are enabled, through NotificationManagerCompat; a null
 * context gives false.
 */
package com.talrinor.payment.quanotor.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationManagerUtil {

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
