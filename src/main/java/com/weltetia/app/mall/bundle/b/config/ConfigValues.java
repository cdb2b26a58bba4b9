package com.weltetia.app.mall.bundle.b.config;

import android.text.TextUtils;

import com.jd.sdk.common.device.utils.DeviceInfo;
import com.weltetia.app.mall.bundle.mconfig.AppContextHolder;

public class ConfigValues {

    private static byte[] obfuscatedBytes = {};
    static String decodedConfig;
    private static String cachedUuid;
    private static String cachedDeviceId;
    private static String cachedVersionName;

    static String decodeAll() {
        // reverseAndUnmask changes the array in place, so running it a second time would reverse
        // and XOR the bytes back; returning the cached string prevents that second pass.
        if (!TextUtils.isEmpty(decodedConfig)) {
            return decodedConfig;
        }
        decodedConfig = ObfuscatedStrings.reverseAndUnmask(obfuscatedBytes);
        return decodedConfig;
    }

    private static String substringOf(int start, int end) {
        decodeAll();
        // If decoding yields an empty string, every segment is empty.
        if (TextUtils.isEmpty(decodedConfig)) {
            return "";
        }
        try {
            // A range past the decoded length throws StringIndexOutOfBoundsException, which is
            // caught below, so a short string yields "" rather than a partial segment.
            return decodedConfig.substring(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFirstSegment() {
        // Ranges are half-open: this segment is characters 0 to 6, seven in all, and the next
        // starts at 7.
        return substringOf(0, 7);
    }

    public static String getSecondSegment() {
        return substringOf(7, 33);
    }

    public static String getThirdSegment() {
        return substringOf(33, 63);
    }

    public static String getFourthSegment() {
        return substringOf(63, 69);
    }

    public static String getFifthSegment() {
        return substringOf(69, 76);
    }

    public static String getSixthSegment() {
        return substringOf(76, 87);
    }

    public static String getSeventhSegment() {
        return substringOf(87, 103);
    }

    public static String getEighthSegment() {
        return substringOf(103, 109);
    }

    public static String getNinthSegment() {
        return substringOf(109, 122);
    }

    public static String getTenthSegment() {
        return substringOf(122, 131);
    }

    public static String getEleventhSegment() {
        return substringOf(131, 140);
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        try {
            String deviceId = DeviceInfo.getDeviceId();
            String str = "";
            if (deviceId != null && deviceId.length() > 0) {
                // Ids longer than 25 characters are cut to their first 24, then spaces are
                // removed, so "ab cd" becomes "abcd".
                String substring = deviceId.length() > 25 ? deviceId.substring(0, 24) : deviceId;
                str = substring.replaceAll(" ", "");
            }
            return str;
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getUuid() {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }
        // The uuid is returned exactly as DeviceInfo gives it, with no trimming or default.
        String uuid = DeviceInfo.getUuid();
        return uuid;
    }

    public static String getVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        String versionName = DeviceInfo.getVersionName(AppContextHolder.getInstance().getContext());
        // A null or empty version name is reported as UNKNOWN.
        return TextUtils.isEmpty(versionName) ? "UNKNOWN" : versionName;
    }

}
