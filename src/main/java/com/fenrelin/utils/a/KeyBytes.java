package com.fenrelin.utils.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 16 AES key bytes (also the IV) made from a key text: its MD5 digest.
 */
final class KeyBytes {
    private KeyBytes() {
    }

    static byte[] fromString(String key) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
    }
}
