/*
 * Small helpers for file hashing, reading and writing, path parents, typed SharedPreferences
 * access and external-storage state. Reads and writes swallow their failures: reading gives "" for
 * a missing, unreadable or non-regular file, and writing answers false. readFile and
 * readFileContent both lead to readFileSafely, and the preference helpers return the default or do
 * nothing when the context is null.
 */
package com.jd.jr.autodata.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

    /** MD5 of the name as lower-case hex (32 characters). */
    public static String hashName(String name) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte unsigned before formatting, so byte -1 becomes
                // "ff" and 1 becomes "01", always two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the string's hashCode is taken as an unsigned 32-bit
            // number and zero-padded to 32 hex digits, so the result keeps the length of an MD5
            // name; hashCode -1, for example, gives 24 zeros followed by ffffffff.
            return String.format("%032x", name.hashCode() & 0xffffffffL);
        }
    }

    public static String readFileContent(String path) {
        return readFileSafely(path);
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            // No path gives null; for a bare file name with no separator, File.getParent also
            // returns null.
            return null;
        }
        return new File(path).getParent();
    }

    public static String readFile(String path) {
        return readFileSafely(path);
    }

    /** Reads a preference of the type of defValue (String, Integer, Long, Boolean, Float). */
    public static Object getPref(Context context, String prefsName, String key, Object defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The getter is chosen by the class of defValue; a null default or any other type is read
        // as a String, so a Double 1.5 default becomes the String "1.5".
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static void putStringPref(Context context, String prefsName, String key, String value) {
        if (context == null) {
            return;
        }
        // apply returns at once and writes to disk in the background.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public static String readFileSafely(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        // Directories and missing paths both count as absent here.
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Bytes are collected first and decoded as UTF-8 once at the end, so a multi-byte
            // character split across two 4 KB reads still decodes intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        if (TextUtils.isEmpty(path) || data == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // A failed mkdirs isn't checked here; it shows up as an exception when the stream
            // opens, which returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the data replaces the old content
            // rather than being appended.
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
