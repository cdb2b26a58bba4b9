/*
 * Downloads files over HTTP(S) on a thread pool and reports progress to a callback on the main
 * thread. download drops a request whose tag is already queued or running, then runs fetch on a
 * worker, which checks the response code, streams the body into a ".tmp" file beside the target
 * and renames it to the target name once complete. Every callback is posted to the one main-thread
 * handler, so they arrive in the order posted, and any exception from fetch ends in a single
 * onFailed.
 */
package com.jd.jr.autodata.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP(S) into a folder (written to a ".tmp" file, renamed when complete);
 * the callback runs on the main thread. One download per tag at a time.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Tags with a download queued or running, guarded by this object's lock, so each tag has at
     * most one download at a time.
     */
    private final Set<String> running = new HashSet<>();
    private ExecutorService executor;

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call takes effect; the pool gets maxThreadCount threads, or 1 when the config
     * is null. After a download has created the executor, init does nothing.
     */
    public synchronized void init(Context context, FileDownloadConfig config) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(config == null ? 1 : config.maxThreadCount);
        }
    }

    public void download(final FileDownloadRequest request, final String tag, final FileDownloadCallback callback) {
        synchronized (this) {
            if (executor == null) {
                // A download before any init gets a single-thread executor, and that then stays
                // the pool size.
                executor = Executors.newSingleThreadExecutor();
            }
            // add returns false for a tag already present, so a duplicate request returns silently
            // without any callback.
            if (!running.add(tag)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, the HTTP status check included, reaches the callback once as
                    // onFailed with the URL in the message.
                    fetch(request, callback);
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(new DownloadException("download failed: " + request.url, e));
                        }
                    });
                } finally {
                    synchronized (FileDownloader.this) {
                        // The tag is freed even after a failure, but on the worker thread, so the
                        // same tag can be queued again before the posted onCompleted or onFailed
                        // has run.
                        running.remove(tag);
                    }
                }
            }
        });
    }

    private void fetch(FileDownloadRequest request, final FileDownloadCallback callback) throws Exception {
        // Both start events are posted together before the connection is opened.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                callback.onConnecting();
            }
        });
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        int code = conn.getResponseCode();
        // Only 2xx codes pass: 200 or 206 continue, while 304 or 404 give an IOException that
        // becomes onFailed.
        if (code / 100 != 2) {
            conn.disconnect();
            throw new java.io.IOException("HTTP " + code);
        }
        // HttpURLConnection reports -1 when the server sends no length, and that value is passed
        // to onProgress as total.
        final long total = conn.getContentLength();
        main.post(new Runnable() {
            @Override
            public void run() {
                // Always reports 0 bytes and a first connect, since every download starts from the
                // beginning.
                callback.onConnected(0, true);
            }
        });
        if (!request.folder.exists()) {
            request.folder.mkdirs();
        }
        File target = new File(request.folder, String.valueOf(request.name));
        // Writing to a separate ".tmp" file means the target name only ever holds a finished
        // download.
        File tmp = new File(request.folder, request.name + ".tmp");
        long start = System.currentTimeMillis();
        long done = 0;
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                final long progress = done;
                // Speed is bytes per second over the whole download so far: 65536 bytes after 250
                // ms give 65536 * 1000 / 250 = 262144; Math.max keeps the divisor at least 1 when
                // no millisecond has passed.
                final int speed = (int) (done * 1000 / Math.max(1, System.currentTimeMillis() - start));
                // One main-thread post per chunk read, each carrying that moment's byte count.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress, total, speed);
                    }
                });
            }
        } finally {
            // The connection is closed after the streams, whether the copy finished or threw.
            conn.disconnect();
        }
        if (target.exists()) {
            // An older file with the target name is removed first, so the new download replaces
            // it.
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            // A failed rename becomes an IOException and so reaches the callback as onFailed, not
            // onCompleted.
            throw new java.io.IOException("cannot write " + target);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // Posted last, after every progress event of this download.
                callback.onCompleted();
            }
        });
    }
}
