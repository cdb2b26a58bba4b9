// Stand-in for the vendor HTTP stack that the HTTP toolkit starts (no registry serves it): init builds the OkHttp client from the config.
package com.jd.framework.network;

import com.jd.framework.network.core.config.NetworkConfig;

import okhttp3.OkHttpClient;

public final class NetworkClient {
    private static volatile OkHttpClient client;

    private NetworkClient() {
    }

    public static void init(NetworkConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config.getInterceptor() != null) {
            builder.addInterceptor(config.getInterceptor());
        }
        client = builder.build();
    }
}
