package com.branorio.sdk.net.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks a call before it starts: a call cancelled before it went out, or one whose URL is not
 * http(s), fails with an IOException instead of being sent.
 */
public class StartCheckInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (chain.call() != null && chain.call().isCanceled()) {
            throw new IOException("Canceled");
        }
        Request request = chain.request();
        String scheme = request.url().scheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IOException("Unsupported scheme: " + scheme);
        }
        return chain.proceed(request);
    }
}
