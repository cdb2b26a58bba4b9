package com.talrinor.payment.quanotor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String YMD_FORMAT = "yyyy-MM-dd";

    /**
     * Now, to the millisecond, in the form getTimeLag reads.
     */
    public static String getCurrentTimeStr() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Milliseconds from start to end (both from getCurrentTimeStr); 0 when either is missing.
     */
    public static long getTimeLag(String start, String end) {
        if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
            return 0;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            return f.parse(end).getTime() - f.parse(start).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Reads "yyyy-MM-dd" (also "yyyyMMdd" and "yyyy/MM/dd").
     */
    public static Date parseYMD(String str) throws ParseException {
        if (str == null) {
            throw new ParseException("null", 0);
        }
        String s = str.trim().replace('/', '-');
        if (s.length() == 8 && s.indexOf('-') < 0) {
            s = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);
        }
        SimpleDateFormat f = new SimpleDateFormat(YMD_FORMAT, Locale.US);
        f.setLenient(false);
        return f.parse(s);
    }

    /**
     * The date as "yyyy-MM-dd"; the text itself when it is no date.
     */
    public static String ymdFormat(String str) {
        try {
            return new SimpleDateFormat(YMD_FORMAT, Locale.US).format(parseYMD(str));
        } catch (ParseException e) {
            return str;
        }
    }

    /**
     * Days from today to the date: 0 today, -1 yesterday, 1 tomorrow; Long.MIN_VALUE when it is no date.
     */
    public static long compareToady(String ymd) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(parseYMD(ymd));
            Calendar today = Calendar.getInstance();
            today.setTime(parseYMD(new SimpleDateFormat(YMD_FORMAT, Locale.US).format(new Date())));
            long diff = day.getTimeInMillis() - today.getTimeInMillis();
            return Math.round(diff / (24d * 60 * 60 * 1000));
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Age in full years from the birth date in an 18-digit identity number; -1 when it has none.
     */
    public static int getAgeByIDNumber(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return -1;
        }
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(parseYMD(idNumber.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        } catch (ParseException e) {
            return -1;
        }
    }
}
