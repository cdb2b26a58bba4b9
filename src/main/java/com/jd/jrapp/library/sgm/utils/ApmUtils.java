/*
 * Small helpers of the APM library: clamping a long into int range, reading the app's version name
 * and code from its package info, and logging and reporting the library's own errors.
 */
package com.jd.jrapp.library.sgm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.jd.jrapp.library.common.ExceptionReporter;

public class ApmUtils {

    /** The long as an int, capped at the int range. */
    public static int long2int(long value) {
        // Out-of-range values clamp rather than wrap, e.g. 3000000000 gives 2147483647.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo p = info(context);
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo p = info(context);
        return p == null ? "" : String.valueOf(p.versionCode);
    }

    /** An error of the APM library itself. */
    public static void crashReport(Throwable t) {
        Log.w("ApmUtils", t);
        ExceptionReporter.report(t);
    }
}
