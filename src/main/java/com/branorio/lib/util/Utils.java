package com.branorio.lib.util;

/**
 * Small helpers of the net library.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * True when both are null or both are of exactly the same class.
     */
    public static boolean isSameClass(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getClass() == b.getClass();
    }
}
