package com.brivira.pro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and keys them: yyyy-MM-dd in the device's time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    /** The time in the given SimpleDateFormat pattern (e.g. "MM-dd" on the logistics rows). */
    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /** Order and logistics times: yyyy-MM-dd HH:mm:ss. */
    public static String formatTime(long timeMillis) {
        return formatDate(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    /** Order list and banner times: yyyy-MM-dd HH:mm. */
    public static String formatDateTime(long timeMillis) {
        return formatDate(timeMillis, "yyyy-MM-dd HH:mm");
    }

    /** Wallet record dates: yyyy.MM.dd HH:mm. */
    public static String formatDateString(long timeMillis) {
        return formatDate(timeMillis, "yyyy.MM.dd HH:mm");
    }
}
