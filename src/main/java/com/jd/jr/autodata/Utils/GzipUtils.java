/*
 * Gzips a string's UTF-8 bytes into memory; a null input or any failure yields an empty array.
 */
package com.jd.jr.autodata.Utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compress(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so it must happen before toByteArray.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
