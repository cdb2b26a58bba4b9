/*
 * A loader owns one memory cache, a two-thread pool and a map of each view's latest URL, and all
 * of its requests share them. A Request collects the URL, an optional cache folder and a weak
 * target. load checks memory on the calling thread and hands fetch to the pool only on a miss.
 * deliver checks the map on the main thread, so an older request that finishes late leaves a newer
 * picture alone.
 */
package com.branorio.v2.image.loader.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.branorio.v2.lib.cache.FileCache;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.net.http.HttpProvider;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from URLs into ImageViews: {@code loader.uri(url).defaultCache(context).to(view).load()}.
 * A picture comes from memory, else from the file cache of the context (when set), else it is
 * fetched with the HttpProvider (GET) and written to both. The view is set on the main thread,
 * unless it was given another URL meanwhile.
 */
public class JPImageLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpProvider provider;
    /**
     * Daemon threads do not keep the process alive; at most two pictures load at once, and the
     * rest wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "jp-image-loader");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Size is counted in bytes through sizeOf, up to 8 MiB; e.g. a 1000×1000 ARGB_8888 bitmap
     * takes 4,000,000 bytes, so two fit and a third evicts the least recently used one.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Weak keys let a discarded view be collected; access is synchronized on the map because to()
     * and deliver's main-thread runnable can run on different threads.
     */
    private final Map<ImageView, String> lastUri = new WeakHashMap<>();

    public JPImageLoader(HttpProvider provider) {
        this.provider = provider;
    }

    public Request uri(String uri) {
        return new Request(uri);
    }

    public class Request {
        private final String uri;
        private File cacheDir;
        private WeakReference<ImageView> target;

        Request(String uri) {
            this.uri = uri;
        }

        public Request defaultCache(Context context) {
            if (context != null) {
                cacheDir = new File(context.getCacheDir(), "jp_images");
            }
            return this;
        }

        public Request to(ImageView view) {
            // The URL becomes the view's latest when to() is called, not when load runs, so the
            // order of to() calls decides which result is shown.
            target = new WeakReference<>(view);
            if (view != null) {
                synchronized (lastUri) {
                    lastUri.put(view, uri);
                }
            }
            return this;
        }

        public void load() {
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            // A memory hit never touches the pool; on the main thread the view is set before load
            // returns.
            Bitmap cached = memory.get(uri);
            if (cached != null) {
                deliver(cached);
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = fetch();
                    // A failed fetch delivers nothing, so the view keeps what it showed.
                    if (bitmap != null) {
                        memory.put(uri, bitmap);
                        deliver(bitmap);
                    }
                }
            });
        }

        private Bitmap fetch() {
            // The file is named by the URL's MD5, a 32-character hex name whatever characters the
            // URL holds.
            FileCache file = cacheDir == null ? null : new FileCache(new File(cacheDir, JPDigest.md5(uri)));
            try {
                // An empty or undecodable file falls through to the network instead of failing.
                if (file != null && file.length() > 0) {
                    byte[] bytes = file.read();
                    Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (b != null) {
                        return b;
                    }
                }
                HttpResponse response = provider.execute(new HttpRequest(uri, "GET"));
                byte[] bytes = response.getBytes();
                if (!response.isSuccessful() || bytes == null || bytes.length == 0) {
                    return null;
                }
                Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Only bytes that decode are written, so the file cache keeps no response that is
                // not a picture.
                if (b != null && file != null) {
                    file.write(bytes);
                }
                return b;
            } catch (Throwable t) {
                JPLog.w(t);
                return null;
            }
        }

        private void deliver(final Bitmap bitmap) {
            final ImageView view = target == null ? null : target.get();
            if (view == null) {
                return;
            }
            Runnable set = new Runnable() {
                @Override
                public void run() {
                    String last;
                    synchronized (lastUri) {
                        last = lastUri.get(view);
                    }
                    // Null means the view's entry is gone; otherwise only the latest URL is set,
                    // e.g. after to(view) with A and then with B, a late result for A skips the
                    // view.
                    if (last == null || uri.equals(last)) {
                        view.setImageBitmap(bitmap);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                set.run();
            } else {
                MAIN.post(set);
            }
        }
    }
}
