/*
 * Gathers device, app, screen and network facts from the utilcode helpers into one map keyed by
 * string, and hashes the MAC address and the uuid with Md5Utils.md5Hex before storing them.
 */
package com.brivira.pro.utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoUtils {

    /**
     * Passing true asks the utilcode library for an IPv4 address rather than an IPv6 one.
     */
    public static String getLocalIpAddress() {
        return NetworkUtils.getIPAddress(true);
    }

    /**
     * Builds a new map on each call. The keys imei, idfa, lontitude and latitude are always empty
     * strings, and appType is always the string "4".
     */
    public static Map<String, Object> buildDeviceInfo() {
        // Reads the value stored under the key "SpUtils", with "" passed as the default.
        String traceIp = (String) SpUtils.get("SpUtils", "");
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceType", DeviceUtils.getManufacturer());
        deviceInfo.put("traceIp", traceIp);
        deviceInfo.put("macAddress", Md5Utils.md5Hex(DeviceUtils.getMacAddress()));
        deviceInfo.put("imei", "");
        deviceInfo.put("os", "android");
        deviceInfo.put("osVersion", DeviceUtils.getSDKVersionName());
        deviceInfo.put("appId", "com.brivira.pro.business.pay.MarketDialogFragment");
        String opend = DeviceUtils.getUniqueDeviceId();
        String uuid = DeviceUtils2.getUuid();
        deviceInfo.put("openUUID", opend);
        deviceInfo.put("uuid", Md5Utils.md5Hex(uuid));
        deviceInfo.put("idfa", "");
        deviceInfo.put("clientVersion", AppUtils.getAppVersionName());
        // The resolution string puts the screen height first and the width second. For example, a
        // screen 1080 wide and 2340 tall gives "2340*1080".
        int height = ScreenUtils.getScreenWidth();
        deviceInfo.put("resolution", ScreenUtils.getScreenHeight() + "*" + height);
        deviceInfo.put("networkType", NetworkUtils.getNetworkType());
        deviceInfo.put("lontitude", "");
        deviceInfo.put("latitude", "");
        deviceInfo.put("deviceModel", DeviceUtils.getModel());
        deviceInfo.put("androidId", DeviceUtils.getAndroidID());
        deviceInfo.put("appType", "4");
        return deviceInfo;
    }
}
