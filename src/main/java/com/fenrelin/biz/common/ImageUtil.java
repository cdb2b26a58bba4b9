/*
 * Compresses a bitmap to JPEG at quality 90 and returns the bytes held in memory.
 */
package com.fenrelin.biz.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    private static final int QUALITY = 90;

    public static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.toByteArray();
    }
}
