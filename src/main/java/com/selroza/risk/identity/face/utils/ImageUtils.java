/*
 * nv21ToBitmap goes through an in-memory JPEG at quality 90 via YuvImage and BitmapFactory, and
 * returns null on bad input or any runtime failure. rotateBitmap returns its input unchanged for
 * null or whole-turn angles. CameraChangeHelper and ThumbnailUpReportProtocol chain the two, so a
 * null from decoding passes straight through the rotation.
 */
package com.selroza.risk.identity.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Camera frames (NV21) to bitmaps.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap nv21ToBitmap(Context context, byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Multiples of 360, including 0 and -360, skip the copy and return the same object.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
