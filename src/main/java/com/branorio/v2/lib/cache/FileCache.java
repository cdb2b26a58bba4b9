/*
 * Keeps one byte array in a single file given at construction: write replaces the file, read
 * returns its whole content, clear deletes it, and length reports its size.
 */
package com.branorio.v2.lib.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 缓存文件
 *
 */
public class FileCache implements Cache {

    protected final File target;

    public FileCache(File target) {
        this.target = target;
    }

    @Override
    public byte[] read() throws Exception {
        // A missing file has length 0, so read returns an empty array without opening any stream.
        int i = (int) target.length();
        byte[] bytes = new byte[i];
        if (i > 0) {
            FileInputStream in = new FileInputStream(target);
            try {
                in.read(bytes);
            } finally {
                in.close();
            }
        }
        return bytes;
    }

    @Override
    public void write(byte[] value) throws Exception {
        if (target.exists()) {
            target.delete();
        }
        // The old file is already gone at this point, so writing an empty array leaves no file,
        // the same as clear.
        if (value.length == 0) {
            return;
        }
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        target.createNewFile();
        FileOutputStream fos = new FileOutputStream(target);
        try {
            fos.write(value);
        } finally {
            fos.close();
        }
    }

    @Override
    public void clear() {
        if (target.exists()) {
            target.delete();
        }
    }

    @Override
    public int length() {
        return (int) target.length();
    }
}
