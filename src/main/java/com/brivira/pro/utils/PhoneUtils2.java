package com.brivira.pro.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Phone number checks, and the last app-scheme URL a login web page handed back.
 */
public final class PhoneUtils2 {

    /** A mainland mobile number: 11 digits starting 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static String lastRecordedUrl;

    private PhoneUtils2() {
    }

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    public static synchronized void recordUrl(String url) {
        lastRecordedUrl = url;
    }
}
