/*
 * Computes request signatures as 32-character lower-case hex MD5 digests, built from three
 * optional strings joined in a fixed order.
 */
package com.talrinor.payment.quanotor.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signatures: lower-case hex MD5 of data + key + salt.
 */
public class Md5Util {

    public static String md5Lower32(String key, String data, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The join order is data, key, salt, which differs from the parameter order, and a
            // null part counts as empty, so md5Lower32(null, "a", null) hashes just "a".
            String text = (data == null ? "" : data) + (key == null ? "" : key) + (salt == null ? "" : salt);
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            // MD5 always gives 16 bytes, and two hex digits per byte make the 32 characters the
            // builder is sized for.
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 gives
                // "ff"; the %02x pads small values, so 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty string rather than an exception, so callers must treat
            // "" as no signature.
            return "";
        }
    }
}
