/*
 * Millisecond durations built up from one minute, all kept as long because values such as
 * FOREVER_MILLIS exceed the int range.
 */
package com.weltetia.jdsdk.network.config;

public class TimeConstants {
    public static final long ONE_MINUTE_MILLIS = 60 * 1000L;
    public static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    /**
     * A negative marker, -1, rather than a length of time.
     */
    public static final long NO_EXPIRY = -1;
    /**
     * 100 * 365 days is 36,500 days, or 3,153,600,000,000 ms; the int product 36,500 is widened to
     * long when it is multiplied by the day value.
     */
    public static final long FOREVER_MILLIS = 100 * 365 * ONE_DAY_MILLIS;
    public static final long THREE_DAYS_MILLIS = 3 * ONE_DAY_MILLIS;
    public static final long THIRTY_DAYS_MILLIS = 30 * ONE_DAY_MILLIS;
    public static final long TWELVE_HOURS_MILLIS = 12 * ONE_HOUR_MILLIS;

    /**
     * These copies equal TWELVE_HOURS_MILLIS, 43,200,000 ms, just as the ONE_DAY_MILLIS copies
     * below equal 86,400,000 ms.
     */
    public static final long TWELVE_HOURS_MILLIS_2 = 12 * ONE_HOUR_MILLIS;
    public static final long TWELVE_HOURS_MILLIS_3 = 12 * ONE_HOUR_MILLIS;

    public static final long ONE_DAY_MILLIS_2 = 24 * ONE_HOUR_MILLIS;
    public static final long ONE_DAY_MILLIS_3 = 24 * ONE_HOUR_MILLIS;
    public static final long ONE_DAY_MILLIS_4 = 24 * ONE_HOUR_MILLIS;
    public static final long ONE_DAY_MILLIS_5 = 24 * ONE_HOUR_MILLIS;


    public static final long FIVE_MINUTES_MILLIS = 5 * ONE_MINUTE_MILLIS;

    public static final long ONE_HOUR_MILLIS_2 = ONE_HOUR_MILLIS;
}
