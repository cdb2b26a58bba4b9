package com.brivira.pro.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.brivira.pro.MXXQApplication;

import java.util.UUID;

/**
 * The device's identifiers as the app sends them: a random install id kept in preferences (uuid),
 * the system's ANDROID_ID (deviceId, the install id when the system gives none) and a short
 * description of the device.
 */
public class DeviceUtils2 {

    private static final String UUID_KEY = "sp_device_uuid";

    private DeviceUtils2() {
    }

    public static synchronized String getUuid() {
        String uuid = SPUtils.getInstance().getString(UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getUUID() {
        return getUuid();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(
                MXXQApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            return getUuid();
        }
        return androidId;
    }

    public static String getUDIDMD5() {
        return Md5Utils.md5Hex(getDeviceId());
    }

    /**
     * Manufacturer, model, OS version, screen size and the install id, joined by "|".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|"
                + ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight() + "|" + getUuid();
    }

    /**
     * The same values, for SDKs that take the device description from a nested helper.
     */
    public static class DeviceInfo2 {

        public static String info() {
            return getDeviceInfo();
        }

        public static String getDeviceId() {
            return DeviceUtils2.getDeviceId();
        }
    }
}
