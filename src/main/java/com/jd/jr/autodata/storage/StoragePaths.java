package com.jd.jr.autodata.storage;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the analytics library on external storage.
 */
public class StoragePaths {

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getQidianRootDir() {
        return getSdcardDir() + File.separator + "qidian";
    }
}
