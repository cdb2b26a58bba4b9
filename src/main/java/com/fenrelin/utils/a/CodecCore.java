/*
 * Encodes bytes to single-line Base64 and back. decode turns malformed input into an IOException,
 * so callers handle one checked error. decodeString reads the decoded bytes as UTF-8 text.
 */
package com.fenrelin.utils.a;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks, the text form of the SDK's encrypted payloads.
 */
final class CodecCore {
    private CodecCore() {
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    static String decodeString(String text) throws IOException {
        return new String(decode(text), StandardCharsets.UTF_8);
    }
}
