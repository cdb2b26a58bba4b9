/*
 * Lazily builds one JPImageLoader over an OkHttp client with 15-second connect and read timeouts,
 * and every caller shares it.
 */
package com.branorio.sdk.image;

import com.branorio.v2.image.loader.request.JPImageLoader;
import com.branorio.v2.net.http.okhttp.OkhttpProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's shared picture loader ({@link JPImageLoader} over OkHttp).
 */
public final class ImageLoader {

    private static volatile JPImageLoader loader;

    private ImageLoader() {
    }

    /**
     * Double-checked locking: the volatile field makes the built loader visible to other threads,
     * and the local copy saves a second volatile read once the loader exists.
     */
    public static JPImageLoader getImageLoader() {
        JPImageLoader l = loader;
        if (l == null) {
            synchronized (ImageLoader.class) {
                if (loader == null) {
                    loader = new JPImageLoader(new OkhttpProvider(new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .build()));
                }
                l = loader;
            }
        }
        return l;
    }
}
