package com.jd.jr.autodata.Utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2 {

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path).getParent();
    }

    public static String readFile(String path) {
        return FileUtils3.readFileSafely(path);
    }
}
