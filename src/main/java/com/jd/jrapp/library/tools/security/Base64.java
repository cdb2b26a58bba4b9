package com.jd.jrapp.library.tools.security;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
