// Stand-in for the vendor kit's image helper: NV21 preview frame to a rotated JPEG with the platform's YuvImage.
package com.selroza.risk.jdcn.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public final class JDCNImageUtils {
    private JDCNImageUtils() {
    }

    /**
     * Encodes the NV21 frame (width x height) as JPEG at the quality, scaled to outWidth x outHeight
     * and turned by rotation degrees (no mirroring). Null when the frame can't be encoded.
     */
    public static byte[] yuv2JpegRotaingWithoutMirror(byte[] nv21, int width, int height, int quality,
                                                      int outWidth, int outHeight, int rotation) {
        if (nv21 == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            if (!image.compressToJpeg(new Rect(0, 0, width, height), quality, out)) {
                return null;
            }
            byte[] jpeg = out.toByteArray();
            if (rotation % 360 == 0 && outWidth == width && outHeight == height) {
                return jpeg;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                return jpeg;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(outWidth * 1f / width, outHeight * 1f / height);
            matrix.postRotate(rotation);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            out.reset();
            turned.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return out.toByteArray();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
