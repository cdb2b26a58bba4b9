/*
 * Reports device memory on Android: available memory comes from ActivityManager, total memory from
 * the first line of /proc/meminfo, and byte counts become readable text through Formatter, which
 * both format methods call the same way.
 */
package com.fenrelin.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.fenrelin.utils.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtil {

    private static final String TAG = "MemoryHelper";

    /**
     * 获取可、未用的空间
     */
    public static long getAvailableMemory(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        // Without the activity service, the fresh MemoryInfo is returned unfilled, so availMem is
        // 0.
        return memoryInfo.availMem;
    }

    public static String formatSize(Context context, long v) {
        return android.text.format.Formatter.formatFileSize(context, v);
    }

    public static long getTotalMemory(Context context) {
        long m = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String firstLine = localBufferedReader.readLine();
            String[] fields = firstLine.split("\\s+");
            for (String s : fields) {
            }
            // The first line reads like "MemTotal: 3882496 kB", so splitting on whitespace puts
            // the kilobyte count at index 1, and 3882496 * 1024 gives bytes; any failure logs the
            // error and returns 0.
            m = Long.valueOf(fields[1]) * 1024;
            localBufferedReader.close();

        } catch (Exception e) {
            Logger2.logInfo(TAG, e.toString());
        }
        return m;
    }

    public static String formatSize2(Context ctx, long v) {
        return Formatter.formatFileSize(ctx, v);
    }

}
