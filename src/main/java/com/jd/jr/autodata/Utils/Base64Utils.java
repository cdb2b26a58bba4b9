/*
 * Base64 encoding and decoding in which a null input gives an empty result instead of an
 * exception.
 */
package com.jd.jr.autodata.Utils;

import android.util.Base64;

/**
 * Base64 helpers over android.util.Base64 (no line wraps when encoding).
 */
public class Base64Utils {

    public static String encodeToString(byte[] data) {
        if (data == null) {
            // Encoding output has no line breaks; decode uses DEFAULT flags unless flags are
            // given.
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String data, int flags) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.decode(data, flags);
    }
}
