package com.talrinor.payment.quanotor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * Facts about the host app and the device. Which host the SDK runs in is told by the package
 * name; the hosts with their own behaviour are named by the settings talrinor.pay.mallApp,
 * talrinor.pay.financeApp and talrinor.pay.yhdApp (none by default).
 */
public class JDPayDeviceUtil {

    private static boolean isHost(Context context, String key) {
        String pkg = System.getProperty(key, "");
        return context != null && !TextUtils.isEmpty(pkg) && pkg.equals(context.getPackageName());
    }

    public static boolean inMallApp(Context context) {
        return isHost(context, "talrinor.pay.mallApp");
    }

    public static boolean inJDJRApp(Context context) {
        return isHost(context, "talrinor.pay.financeApp");
    }

    public static boolean inYHDApp(Context context) {
        return isHost(context, "talrinor.pay.yhdApp");
    }

    /**
     * The host app's package name.
     */
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The host app's version name ("" when unknown).
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when an su binary is found in the usual places.
     */
    public static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }
}
