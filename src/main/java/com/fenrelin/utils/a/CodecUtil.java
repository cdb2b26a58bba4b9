/*
 * Thin static facade over CodecCore: encode and decode pass straight through, while decodeSafely
 * catches any Throwable and returns "" instead.
 */
package com.fenrelin.utils.a;

import java.io.IOException;

public class CodecUtil {

    public static String encode(byte[] data) {
        return CodecCore.encode(data);
    }

    public static byte[] decode(String string) throws IOException {
        return CodecCore.decode(string);
    }

    /**
     * Returns an empty string if decoding fails.
     */
    public static String decodeSafely(String value) {
        String result = "";
        try {
        result = CodecCore.decodeString(value);
        } catch (Throwable e) {
        }
        return result;
    }
}
