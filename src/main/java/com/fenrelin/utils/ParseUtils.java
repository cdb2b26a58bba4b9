package com.fenrelin.utils;

/**
 * Numbers from loosely typed values (view tags): a Number as is, text parsed, anything else 0.
 */
public final class ParseUtils {
    private ParseUtils() {
    }

    public static int parseInt(Object value) {
        return (int) parseLong(value);
    }

    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
}
