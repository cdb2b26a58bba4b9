/*
 * Sends a JSON string as a UTF-8 POST body through HttpURLConnection on a pooled thread and reads
 * the whole reply back as a UTF-8 string. A null json or url fails at once on the caller's thread
 * with code 1003. A non-200 status or any exception becomes code 1005. Both that failure and a
 * success are delivered on the main thread through the shared Handler, so listeners may touch
 * views.
 */
package com.fenrelin.biz.server;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** JSON POST on a worker thread; the answer is posted to the main thread. */
public class NetworkImpl {
    private static final NetworkImpl INSTANCE = new NetworkImpl();
    /**
     * Cached pool: each request gets an idle or new thread, so concurrent posts do not queue
     * behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkImpl getInstance() {
        return INSTANCE;
    }

    public void startHttpPostUsingJsonString(final String json, final String url, final int connectTimeout,
                                             final int readTimeout, final NetworkInnerListener listener) {
        // Checked before any thread starts; the listener is called synchronously and nothing is
        // sent.
        if (json == null || url == null) {
            listener.onFailInCurrentThread(1003, "empty request");
            return;
        }
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                final int status = conn.getResponseCode();
                // Only 200 counts as success; e.g. a 204 or 302 reply is reported as "http 204" or
                // "http 302".
                if (status != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> listener.onFailInNetThread(1005, "http " + status));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    // Reads 4096-byte chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                final String answer = new String(body.toByteArray(), StandardCharsets.UTF_8);
                mainHandler.post(() -> listener.onSuccess(answer));
            } catch (final Exception e) {
                mainHandler.post(() -> listener.onFailInNetThread(1005, String.valueOf(e.getMessage())));
            } finally {
                // Runs on every path, including the early return for a bad status; conn stays null
                // only if opening the URL threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
