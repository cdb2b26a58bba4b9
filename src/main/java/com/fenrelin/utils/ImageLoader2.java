/*
 * Fetches or opens a picture on a three-thread pool, decodes it, and posts the result to the main
 * thread, where it is set on the view and handed to the callback. A weak map remembers the last
 * URL asked for each view, and the main-thread step checks it before setting a picture. When loads
 * for one view finish out of order, only the newest request's picture is shown. loadResized runs
 * the same path without a view and applies rounding in its own callback. Any failure, including a
 * bad URL or HTTP status, reaches the callback as onFail.
 */
package com.fenrelin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture (http(s) URL, content/file URI or file path) off the main thread, decodes it,
 * and sets it on the view on the main thread; the callback then gets the BitmapDrawable or onFail.
 * A view that was asked for another picture in between keeps the newer one.
 */
public class ImageLoader2 {
    public interface LoadCallback {
        void onFail();

        void onSuccess(Drawable drawable);
    }

    /**
     * At most three decodes run at once; further loads wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Posting through this handler makes view updates and callbacks run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The last picture asked for each view, so a late older answer doesn't replace a newer one. */
    private static final Map<ImageView, String> WANTED = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static void load(Context context, String url, ImageView view) {
        loadWithCallback(context, url, view, null);
    }

    /** Shows the placeholder, then the picture with rounded corners of radiusPx. */
    public static void loadResized(Context context, String url, final ImageView view, final int radiusPx, int placeholderRes) {
        // A placeholder of 0 means none is shown.
        if (view != null && placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (view != null) {
            // Registered before loading so any earlier pending load for this view stops matching.
            // The inner load gets a null view, so only the rounded picture is ever set.
            WANTED.put(view, url);
        }
        loadWithCallback(context, url, null, new LoadCallback() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Drawable drawable) {
                // Checked again here because another request for the view may have arrived while
                // this one was decoding.
                if (view != null && drawable instanceof BitmapDrawable && isWanted(view, url)) {
                    RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getResources(), ((BitmapDrawable) drawable).getBitmap());
                    rounded.setCornerRadius(radiusPx);
                    view.setImageDrawable(rounded);
                }
            }
        });
    }

    public static void loadWithCallback(final Context context, final String url, final ImageView view, final LoadCallback callback) {
        // The queued task keeps the application context rather than the given one when there is
        // one, falling back to the given context otherwise.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (view != null) {
            WANTED.put(view, url);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception while opening or decoding leaves bitmap null, which becomes
                    // onFail below.
                    bitmap = decode(app, url);
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            if (callback != null) {
                                callback.onFail();
                            }
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(app.getResources(), result);
                        // A stale view is left alone, but the callback still gets the drawable.
                        if (view != null && isWanted(view, url)) {
                            view.setImageDrawable(drawable);
                        }
                        if (callback != null) {
                            callback.onSuccess(drawable);
                        }
                    }
                });
            }
        });
    }

    private static boolean isWanted(ImageView view, String url) {
        String wanted = WANTED.get(view);
        // A view with no entry matches only a null URL, which decode already turns into a failure.
        return wanted == null ? url == null : wanted.equals(url);
    }

    private static Bitmap decode(Context context, String url) throws Exception {
        // A null or empty URL gives no picture, hence onFail.
        if (url == null || url.isEmpty()) {
            return null;
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 2xx passes: 404 / 100 is 4, not 2, so the connection is closed and null
            // returned.
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return null;
            }
            in = connection.getInputStream();
        } else if (url.startsWith("content://") || url.startsWith("file://") || url.startsWith("android.resource://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(url));
        } else {
            in = new FileInputStream(new File(url));
        }
        try {
            // decodeStream returns null for data that is not an image, which also ends in onFail.
            return BitmapFactory.decodeStream(in);
        } finally {
            // Runs after a decode or its exception alike, so the stream and any HTTP connection
            // are always released.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
