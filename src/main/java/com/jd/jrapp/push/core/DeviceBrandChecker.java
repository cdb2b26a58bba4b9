/*
 * Matches the lower-cased manufacturer and brand text against vendor name fragments to pick the
 * push channel name to report.
 */
package com.jd.jrapp.push.core;

import android.os.Build;

/**
 * The phone's maker, which decides the vendor push channel.
 */
public class DeviceBrandChecker {

    private static boolean is(String... names) {
        // Both fields are joined, so a phone made by Xiaomi with brand Redmi reads "xiaomi redmi"
        // and matches either name by substring.
        String m = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        for (String n : names) {
            if (m.contains(n)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    /** The channel name sent with the tokens. */
    public static String getFactorySource() {
        // Checks run in order and the first match wins, so an Honor phone reports huawei, and
        // OnePlus or realme phones report oppo.
        if (isXiaomi()) {
            return "xiaomi";
        } else if (isHuawei()) {
            return "huawei";
        } else if (isVivo()) {
            return "vivo";
        } else if (isMeizu()) {
            return "meizu";
        } else if (is("oppo", "oneplus", "realme")) {
            return "oppo";
        }
        return "default";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
