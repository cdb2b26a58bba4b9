package com.branorio.pay.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.branorio.pay.core.PayCore;

/**
 * Checks on the app that started the pay: whether it is installed on this device, and whether it
 * is this app itself (trusted).
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    public static boolean isInstalled(String packageName) {
        Application app = PayCore.getInstance().getApplication();
        if (app == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isTrusted(String packageName) {
        Application app = PayCore.getInstance().getApplication();
        return app != null && !TextUtils.isEmpty(packageName) && packageName.equals(app.getPackageName());
    }
}
