package com.fenrelin.biz.common;

import android.util.Base64;

/** Base64 without line breaks, bytes in and bytes out (the image upload sends the text bytes). */
public class Base64Util {
    public static byte[] encodeBytesToBytes(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
