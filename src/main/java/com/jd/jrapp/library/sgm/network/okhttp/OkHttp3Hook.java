package com.jd.jrapp.library.sgm.network.okhttp;

import com.jd.jrapp.library.sgm.watch.ApmTimeWatcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * APM hook of OkHttp clients: adds an interceptor that records each call's duration and status
 * in ApmTimeWatcher (key "http:" + host).
 */
public class OkHttp3Hook {

    static final Interceptor TIMING = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String key = "http:" + request.url().host();
            long start = System.currentTimeMillis();
            try {
                Response response = chain.proceed(request);
                ApmTimeWatcher.recordNetwork(key, System.currentTimeMillis() - start, response.code());
                return response;
            } catch (IOException e) {
                ApmTimeWatcher.recordNetwork(key, System.currentTimeMillis() - start, -1);
                throw e;
            }
        }
    };

    /** The client rebuilt with the timing interceptor. */
    public static Object newInstance(OkHttpClient client) {
        return client.newBuilder().addInterceptor(TIMING).build();
    }

    /** The builder with the timing interceptor added. */
    public static Object newBuilder(OkHttpClient.Builder builder) {
        return builder.addInterceptor(TIMING);
    }
}
