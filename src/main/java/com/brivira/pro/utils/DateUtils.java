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
}
