package com.fenrelin.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the picture screens keep their temporary files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The app's external cache folder when there is one, else its internal cache folder. */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
