/*
 * Builds names that sort by time: the prefix plus local time to the millisecond.
 */
package com.fenrelin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** prefix + yyyyMMdd_HHmmssSSS, e.g. "PPT_20240101_120000123". */
    public static String appendTimestamp(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
