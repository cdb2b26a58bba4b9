package com.jd.jrapp.library.tools.security;

/**
 * Keyed MD5 of the gateway signatures: MD5 hex of the data followed by the key (none when null).
 */
public class MD5 {

    public static String md5(String data, String key) {
        return MD5Util.stringToMD5(key == null ? String.valueOf(data) : data + key);
    }
}
