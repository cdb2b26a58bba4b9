/*
 * Answers whether the calling process or this app holds a permission; a null context counts as not
 * granted.
 */
package com.jd.stat.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
