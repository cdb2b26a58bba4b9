/*
 * Reports where external storage is mounted and how much free space the data partition has, in
 * whole megabytes. hasEnoughMemory applies a 10 MB minimum to that figure.
 */
package com.jd.jr.autodata.Utils;

import android.os.Environment;
import android.os.StatFs;

import com.jd.jr.autodata.core.logger.Logger2;

import java.io.File;

public class StorageUtils {
    public static String getExternalStoragePath() {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            if (file == null) {
                // Gives null when storage is not mounted, the directory is null, or the directory
                // does not exist.
                return path;
            }
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return path;
    }

    private static long getAvailableMemoryMb(File f) {
        String path = f.getPath();
        StatFs fs = new StatFs(path);
        long size = fs.getBlockSize();
        long count = fs.getAvailableBlocks();
        // Free blocks times block size, floored to MB: 4096-byte blocks times 25600 free gives
        // 104857600 bytes, which is 100.
        return size * count / 1024 / 1024;
    }

    public static boolean hasEnoughMemory() {
        long intermalAvail = getAvailableDataMemory();
        Logger2.log("checkAvailableIntermalMemory:" + intermalAvail, new Object[0]);
        return intermalAvail >= 10;
    }

    public static long getAvailableDataMemory() {
        return getAvailableMemoryMb(Environment.getDataDirectory());
    }


}
