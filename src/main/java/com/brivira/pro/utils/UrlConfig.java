package com.brivira.pro.utils;

/**
 * Addresses of the app's own web pages.
 */
public final class UrlConfig {

    private UrlConfig() {
    }

    /** The user agreement page (the same page as the privacy policy, type=user). */
    public static String getAgreementUrl() {
        return "https://portal.example/community/#/privacyMain?type=user";
    }
}
