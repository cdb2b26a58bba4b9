/*
 * Two gallery helpers. saveBitmap inserts a MediaStore row and writes the bitmap into it,
 * returning the result directly. fixOrientationAsync reads a picture's EXIF orientation on a new
 * thread and writes it into the LocalMedia. It returns at once and reports through the listener
 * from that worker thread.
 */
package com.fenrelin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

import com.fenrelin.live.chart.models.LocalMedia;
import com.fenrelin.live.chart.models.PictureMimeType;

public class MediaUtils {
    /** Saves the bitmap as a JPEG named fileName in the gallery (Pictures); null when it could not. */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH puts the file under Pictures; this MediaStore column exists from Android Q
        // on.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // The row exists from here on, so each later failure deletes it rather than leaving an
        // empty gallery entry.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Writes JPEG at quality 95; a null stream or a failed compress counts as failure.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
            return uri;
        } catch (Exception e) {
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /** Told when a picture's orientation has been read. */
    public interface OnOrientationListener {
        void onComplete(LocalMedia media);
    }

    /**
     * Reads the picture's EXIF orientation off the main thread into the media (readOrientation), and
     * swaps its width and height for a quarter turn (swapSize); the listener (may be null) is told after.
     */
    public static void fixOrientationAsync(final Context context, final LocalMedia media, final boolean readOrientation,
                                           final boolean swapSize, final OnOrientationListener listener) {
        // Nothing happens, and the listener is not told, when media is null or readOrientation is
        // false, so swapSize alone has no effect.
        if (media == null || !readOrientation) {
            return;
        }
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int degrees = 0;
                // Paths that PictureMimeType.isContent accepts open through the content resolver;
                // all others open as file paths.
                try (InputStream in = PictureMimeType.isContent(media.getPath())
                        ? app.getContentResolver().openInputStream(Uri.parse(media.getPath()))
                        : new java.io.FileInputStream(media.getPath())) {
                    if (in != null) {
                        int tag = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        // Only the three plain rotation tags map to degrees; mirrored, transposed
                        // or unknown tags count as 0.
                        degrees = tag == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                                : tag == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                                : tag == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                    }
                } catch (Exception ignored) {
                }
                // Set even when reading failed, so a failed read leaves orientation 0.
                media.setOrientation(degrees);
                if (swapSize && (degrees == 90 || degrees == 270)) {
                    // Passes height first and width second, so a 90 or 270 degree picture's
                    // dimensions trade places, while 180 keeps them.
                    media.setSize(media.getHeight(), media.getWidth());
                }
                if (listener != null) {
                    // Called on the "media-orientation" thread, not the main thread.
                    listener.onComplete(media);
                }
            }
        }, "media-orientation").start();
    }
}
