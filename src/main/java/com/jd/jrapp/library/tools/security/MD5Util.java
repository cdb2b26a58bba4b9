/*
 * Hashes text with MD5 into a 32-character lower-case hex string, or an empty string on any
 * failure.
 */
package com.jd.jrapp.library.tools.security;

import java.security.MessageDigest;

public class MD5Util {

    /** MD5 of the UTF-8 text as lower-case hex. */
    public static String stringToMD5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking turns each byte into 0 to 255, so -1 prints as ff and 10 as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
