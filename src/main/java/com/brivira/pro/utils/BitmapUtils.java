package com.brivira.pro.utils;

import android.graphics.Bitmap;

/**
 * Bitmaps for share thumbnails: WeChat takes a thumbnail of at most 32 KB.
 */
public final class BitmapUtils {

    private static final int MAX_THUMB_BYTES = 32 * 1024;

    private BitmapUtils() {
    }

    /** Scales the bitmap down (keeping its aspect) until its ARGB size fits the thumbnail limit. */
    public static Bitmap compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap;
        while (out.getByteCount() > MAX_THUMB_BYTES && out.getWidth() > 1 && out.getHeight() > 1) {
            out = Bitmap.createScaledBitmap(out, Math.max(1, out.getWidth() / 2), Math.max(1, out.getHeight() / 2), true);
        }
        return out;
    }
}
