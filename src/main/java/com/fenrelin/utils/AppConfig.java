package com.fenrelin.utils;

/**
 * The live SDK's host settings: the keys it was given for its business and whether it talks to the
 * pre-release servers.
 */
public final class AppConfig {
    public static String secretKey;
    public static String appCode;
    public static String appName;
    private static boolean testMode;

    private AppConfig() {
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
