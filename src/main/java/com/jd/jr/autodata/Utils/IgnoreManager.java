/*
 * Checks whether a permission is granted to the calling process or to this app, falling back to
 * the analytics context for a null context; no context or any exception answers false.
 */
package com.jd.jr.autodata.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jd.jr.autodata.api.QidianAnalysis;

/**
 * Permission check; a null context falls back to the analytics context.
 */
public class IgnoreManager {

    public static boolean hasPermission(Context context, String permission) {
        Context ctx = context != null ? context : QidianAnalysis.getContext();
        if (ctx == null) {
            return false;
        }
        try {
            return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
