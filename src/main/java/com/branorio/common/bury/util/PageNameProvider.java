package com.branorio.common.bury.util;

import android.util.Base64;

/**
 * Base64 of the bury SDK (android.util.Base64; the int is its flags).
 */
public final class PageNameProvider {

    private PageNameProvider() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
