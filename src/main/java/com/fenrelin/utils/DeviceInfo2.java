/*
 * Reads device facts for the live log, each straight from the system: SIM operator, OS release,
 * model, Android ID, memory use, network kind and signal level. The network kind comes from
 * NetworkMonitor's type and the signal from SignalUtil.
 */
package com.fenrelin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenrelin.utils.device.signal.SignalUtil;

/**
 * The device facts that the live log carries.
 */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getSimCardInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives "", while String.valueOf turns a null operator name
        // into "null".
        return manager == null ? "" : String.valueOf(manager.getSimOperatorName());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Used memory in percent.
     */
    public static int getMemoryUsagePercent(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Whole percent of memory in use, truncated: 3000 available of 8000 total gives 100 - 37 =
        // 63. A zero total answers 0 rather than dividing by zero.
        return info.totalMem <= 0 ? 0 : (int) (100 - info.availMem * 100 / info.totalMem);
    }

    /**
     * The network the device is on: "wifi", "mobile" or "none".
     */
    public static String getDeviceDetail(Context context) {
        int type = NetworkMonitor.getInstance().getNetworkType(context);
        // NetworkMonitor's -1 means not connected and 1 is ConnectivityManager.TYPE_WIFI, so every
        // other connected type, ethernet included, reads "mobile".
        return type == 1 ? "wifi" : type == -1 ? "none" : "mobile";
    }

    public static String getSignalStrength(Context context) {
        return String.valueOf(SignalUtil.getSignalLevel(context));
    }
}
