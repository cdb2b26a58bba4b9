/*
 * Posts a JSON string to a URL and returns the reply body as UTF-8 text, turning errors and
 * non-2xx replies into null.
 */
package com.jd.jrapp.push.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON POST of the push library's reports.
 */
final class PushHttp {
    private PushHttp() {
    }

    /** The reply's text, or null when the call failed. */
    static String postJson(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            // The body is fully written before the status is read, since reading the status sends
            // the request.
            out.close();
            // Integer division keeps only the status class, so 204 passes while 301 or 404 give
            // null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (Exception e) {
            // Failures show in the log only when Logger2 is enabled.
            Logger2.info("PushHttp", url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
