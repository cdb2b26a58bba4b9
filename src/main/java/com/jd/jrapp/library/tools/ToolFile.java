/*
 * Reads a whole file into a UTF-8 string or writes a byte array over a file, reporting failure as
 * null or false rather than throwing.
 */
package com.jd.jrapp.library.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Whole-file text read and byte write.
 */
public class ToolFile {

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String read(String path) {
        File file = new File(path);
        // Missing paths and directories give null before any stream is opened; an empty file gives
        // an empty string.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean write(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first; if that fails, opening the stream throws
        // and write returns false. An existing file is truncated and overwritten.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
