/*
 * Runs one JSON POST with OkHttp and reports the outcome. asyncCall first calls onStart on the
 * main thread. It then runs syncCall on a pooled daemon worker and posts onSuccess or onFailure,
 * followed by onFinish, back to the main thread. syncCall converts the param, posts it, tells the
 * raw callback on the worker thread, and then parses the body. The static client can be replaced
 * with setClient; each call uses whichever client is set when it sends.
 */
package com.branorio.sdk.netlib;

import android.os.Looper;

import com.branorio.lib.converter.Converter;
import com.branorio.net.JPNetworkException;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.log.JPLog;
import com.branorio.sdk.net.exception.ParseException;
import com.branorio.sdk.thread.JDThread;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The plain call of the net library: the request converter turns the param into the body, which
 * is POSTed as JSON to the config's URL with OkHttp on a worker thread; the raw callback hears the
 * exchange there (url, request body, response body or error), then the response converter parses
 * the body and the callback gets the result on the main thread: {@link Callback#onStart()} first
 * (false cancels), then {@link Callback#onSuccess(Object)} or {@link Callback#onFailure(Throwable)},
 * then {@link Callback#onFinish()}.
 */
public final class Net {

    /**
     * Every request body of this class is sent with this media type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final AtomicInteger THREADS = new AtomicInteger();
    /**
     * A cached pool: each call reuses an idle thread or makes a new one. New threads are daemon
     * JDThreads named with a rising counter, for example jdpay-netlib-1.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new JDThread(r, "jdpay-netlib-" + THREADS.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private static final JDHandler UI = JDHandler.createUiHandler();

    /**
     * volatile, so that a client set by setClient on one thread is seen by the worker threads of
     * later calls.
     */
    private static volatile OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private Net() {
    }

    public static void setClient(OkHttpClient okHttpClient) {
        // A null client is ignored, and the previous client stays in use.
        if (okHttpClient != null) {
            client = okHttpClient;
        }
    }

    /** Where and how one call goes. */
    public static class CallConfig {
        public final String url;
        /**
         * When requestConverter or responseConverter is null, the param or the body text passes
         * through unchanged.
         */
        public final Converter requestConverter;
        public final Converter responseConverter;
        /**
         * headers may be null. They are set with header(), so a key replaces any earlier value of
         * the same name.
         */
        public final Map<String, String> headers;

        public CallConfig(String url, Converter requestConverter, Converter responseConverter,
                          Map<String, String> headers) {
            this.url = url;
            this.requestConverter = requestConverter;
            this.responseConverter = responseConverter;
            this.headers = headers;
        }
    }

    /** Hears each exchange as text, on the worker thread. */
    public interface RawCallback {
        void onSuccess(String url, String request, String response);

        void onFailure(String url, String request, Throwable throwable);
    }

    /** The result of a call, on the main thread. */
    public interface Callback<T> {
        /**
         * Runs on the main thread before any work. Returning false means no request is sent and no
         * other callback is called.
         */
        boolean onStart();

        void onSuccess(T result);

        void onFailure(Throwable throwable);

        void onFinish();
    }

    public static <T> void asyncCall(Object param, CallConfig config, Callback<T> callback) {
        asyncCall(param, config, null, callback);
    }

    public static <T> void asyncCall(final Object param, final CallConfig config, final RawCallback rawCallback,
                                     final Callback<T> callback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null callback still sends the request; its result is just dropped.
                if (callback != null && !callback.onStart()) {
                    return;
                }
                // The blocking network work always leaves the calling thread and runs on the pool.
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        T result = null;
                        Throwable error = null;
                        try {
                            result = syncCall(param, config, rawCallback);
                        } catch (Throwable t) {
                            JPLog.e(t);
                            error = t;
                        }
                        final T r = result;
                        final Throwable e = error;
                        UI.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) {
                                    return;
                                }
                                // The finally makes onFinish run even when onSuccess or onFailure
                                // throws.
                                try {
                                    if (e == null) {
                                        callback.onSuccess(r);
                                    } else {
                                        callback.onFailure(e);
                                    }
                                } finally {
                                    callback.onFinish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The call on this thread: the parsed result, or an exception (IOException for the network or
     * an HTTP error code, {@link ParseException} for a body that does not parse).
     */
    @SuppressWarnings("unchecked")
    public static <T> T syncCall(Object param, CallConfig config, RawCallback rawCallback) throws Throwable {
        String requestBody = null;
        String responseBody;
        try {
            Object body = config.requestConverter != null ? config.requestConverter.convert(param) : param;
            // A null body becomes the empty string. For example, a null param with no request
            // converter posts "".
            requestBody = body == null ? "" : body.toString();
            Request.Builder builder = new Request.Builder().url(config.url)
                    .post(RequestBody.create(JSON, requestBody));
            if (config.headers != null) {
                for (Map.Entry<String, String> h : config.headers.entrySet()) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
            // try-with-resources closes the response. The body is read before the status check, so
            // the raw callback sees it on success.
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody b = response.body();
                responseBody = b == null ? null : b.string();
                if (!response.isSuccessful()) {
                    throw new JPNetworkException(response.code(), "HTTP " + response.code());
                }
            }
        } catch (IOException e) {
            // Only IOExceptions reach rawCallback.onFailure, and they are then rethrown. Other
            // errors from the request converter propagate without it.
            if (rawCallback != null) {
                rawCallback.onFailure(config.url, requestBody, e);
            }
            throw e;
        }
        // The raw callback hears the exchange before parsing, so a body that later fails to parse
        // is still reported here.
        if (rawCallback != null) {
            rawCallback.onSuccess(config.url, requestBody, responseBody);
        }
        if (config.responseConverter == null) {
            // With no response converter, the body text itself is the result. The cast is
            // unchecked.
            return (T) responseBody;
        }
        try {
            return (T) config.responseConverter.convert(responseBody);
        } catch (Throwable t) {
            // Any converter failure is wrapped, so callers can tell a bad body from a network
            // error.
            throw new ParseException(t);
        }
    }

    private static void runOnUi(Runnable r) {
        // On the main thread the runnable runs at once; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UI.post(r);
        }
    }
}
