/*
 * Holds setting key names and helpers that turn toolkit settings into on/off switches. Each helper
 * reads one value through HttpToolkit.getInstance().getSettings().getConfig, so init must have run
 * first.
 */
package com.weltetia.jdsdk.network.config;

import android.text.TextUtils;

import com.weltetia.jdsdk.network.HttpToolkit;

public final class SwitchConfig {
    public static final String EMPTY = "";

    //-----------------------------Switch Key-----------------------------

    /*-----------------------------控制时间间隔key-----------------------------*/
    public static final String KEY_INTERVAL = "interval";
    /*-----------------------------开关配置key-----------------------------*/
    public static final String KEY_ENABLE = "enable";

    /*-----------------------------内置降级-----------------------------*/
    public static final String KEY_BUILD_IN_IP_DEGRADE = "buildInIpDegrade";

    //-----------------------------Switch Default Value-----------------------------

    public static final String EMPTY_2 = "";

    //-----------------------------Switch Function-----------------------------

    public static boolean isHttpsEnabled() {
        // The key strings are written out here rather than taken from the KEY_ constants below, so
        // renaming a constant does not change these lookups.
        String buildHttpsSuccess = HttpToolkit.getInstance().getSettings().getConfig("ishttps");
        // Unset means on: an empty value or "1" gives true, and "0" gives false.
        return TextUtils.isEmpty(buildHttpsSuccess) || TextUtils.equals("1", buildHttpsSuccess);
    }

    public static boolean isAntiBlockEnabled() {
        String antiBlockWall = HttpToolkit.getInstance().getSettings().getConfig("antiBlockSwitch");
        // Off unless exactly "1"; a null value also gives false, because the literal is the
        // receiver of equals.
        return "1".equals(antiBlockWall);
    }

    public static final String KEY_HTTPS_DOMAINS = "httpsDomains";

    //-----------------------------ANTI BLOCK Switch Key-----------------------------

    public static final String KEY_ANTI_BLOCK_SWITCH = "antiBlockSwitch";

    public static final String KEY_IS_HTTPS = "ishttps";
    public static final String KEY_BR_COMPRESS_SWITCH = "brCompressSwitch";

    public static boolean isBrCompressEnabled() {
        String brCompressSwitch = HttpToolkit.getInstance().getSettings().getConfig("brCompressSwitch");
        // Same rule as the anti-block switch: only "1" turns it on.
        return "1".equals(brCompressSwitch);
    }

    /**
     * Returns true without reading any setting.
     */
    public static boolean isAlwaysEnabled() {
        return true;
    }
}
