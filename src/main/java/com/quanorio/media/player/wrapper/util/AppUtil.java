package com.quanorio.media.player.wrapper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * App facts for the player's logs.
 */
public class AppUtil {

    /** The app's label, or "" when there is no context. */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
