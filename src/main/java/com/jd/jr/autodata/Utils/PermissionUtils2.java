/*
 * Shortcuts for checking the network-state and phone-state permissions through IgnoreManager, with
 * its context fallback.
 */
package com.jd.jr.autodata.Utils;

import android.Manifest;
import android.content.Context;

public class PermissionUtils2 {

    public static boolean hasNetworkStatePermission(Context context) {
        return IgnoreManager.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return IgnoreManager.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
