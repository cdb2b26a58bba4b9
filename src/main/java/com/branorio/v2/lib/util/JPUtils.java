package com.branorio.v2.lib.util;

import com.branorio.exception.JPException;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Small helpers of the v2 library.
 */
public final class JPUtils {

    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final String NETWORK_ERROR_MESSAGE = "网络异常，请稍后重试";

    private JPUtils() {
    }

    /**
     * A random string of letters and digits (e.g. a one-time AES key of 16 characters).
     */
    public static String createRandom(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The message to show for an error: an SDK error's own message, a fixed one for a network
     * error, null for anything else (the caller shows its own then).
     */
    public static String getJPThrowableMessage(Throwable t) {
        if (t instanceof JPException) {
            return t.getLocalizedMessage();
        }
        if (t instanceof IOException) {
            return NETWORK_ERROR_MESSAGE;
        }
        return null;
    }
}
