/*
 * Hashes a string by Base64-encoding its default-charset bytes and taking the MD5 of that text.
 * Null or empty input returns null.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.utils;

import android.text.TextUtils;

import com.jd.jrapp.library.tools.security.Base64;
import com.jd.jrapp.library.tools.security.MD5;

public class UrlHashUtils {
    public static String hash(String data) {
        if (TextUtils.isEmpty(data))
            return null;
        String b64Url = Base64.encodeBytes(data.getBytes());
        return MD5.md5(b64Url, null);
    }
}
