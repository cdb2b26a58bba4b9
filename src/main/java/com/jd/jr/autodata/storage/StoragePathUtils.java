package com.jd.jr.autodata.storage;

import android.content.Context;

import java.io.File;

public class StoragePathUtils {

    /** The app's private folder of the analytics data, ending with a separator. */
    public static String getDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "qidian");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
