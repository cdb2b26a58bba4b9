package com.jd.jr.autodata.Utils;

import java.security.MessageDigest;

public class FileUtils {

    /** MD5 of the name as lower-case hex (32 characters). */
    public static String hashName(String name) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.format("%032x", name.hashCode() & 0xffffffffL);
        }
    }

    public static String readFileContent(String path) {
        return FileUtils3.readFileSafely(path);
    }
}
