/*
 * Hashes UTF-8 text with MessageDigest and writes each byte as two lower-case hex digits, giving
 * 32 digits for MD5 and 64 for SHA-256.
 */
package com.branorio.v2.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lower-case hex.
 */
public final class JPDigest {

    private JPDigest() {
    }

    /**
     * MD5 of the UTF-8 bytes (32 lower-case hex digits); null gives null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return digest("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha256(String text) {
        if (text == null) {
            return null;
        }
        return digest("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                // High nibble first, then low; masking after the shift drops the sign, e.g. byte
                // -1 gives 15 and 15, written "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide both MD5 and SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
