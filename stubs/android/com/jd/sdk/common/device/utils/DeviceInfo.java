// Stand-in for the device-id SDK (com.jd.sdk.common.device, vendor, no registry): the device id (ANDROID_ID), an install uuid and the app version, for the running app.
package com.jd.sdk.common.device.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceInfo {
    private static final String PREFS = "jd_sdk_device";
    private static final String KEY_UUID = "uuid";

    private DeviceInfo() {
    }

    /** The running app (the SDK is used without an init call, so it asks the process for it). */
    private static Context app() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        Context context = app();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A random id made on first use and kept until the app's data is cleared. */
    public static synchronized String getUuid() {
        Context context = app();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }
}
