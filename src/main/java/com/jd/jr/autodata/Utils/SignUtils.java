/*
 * Signs content with a secret: the MD5 digest of the content followed by the secret, as lower-case
 * hex.
 */
package com.jd.jr.autodata.Utils;

import java.security.MessageDigest;

public class SignUtils {

    /** MD5 (lower-case hex) of the content followed by the secret. */
    public static String sign(String content, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String concatenation turns a null content or secret into the text "null"; any
            // exception gives "".
            byte[] bytes = md.digest((String.valueOf(content) + secret).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
