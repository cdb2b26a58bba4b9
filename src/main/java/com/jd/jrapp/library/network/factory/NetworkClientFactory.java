/*
 * Builds the HTTP client implementation for a type constant. Only TYPE_OKHTTP is recognised; any
 * other value returns null, so callers must pass that constant or check the result.
 */
package com.jd.jrapp.library.network.factory;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.BaseHttpClient;
import com.jd.jrapp.library.libnetworkcore.okhttp.OkHttpNetwork;

/**
 * 网络客户端构造工厂
 *
 */
public class NetworkClientFactory {

    public static final int TYPE_OKHTTP = 1;

    public static BaseHttpClient create(Context context, int type) {
        if (type == TYPE_OKHTTP) {
            return new OkHttpNetwork(context);
        }
        return null;
    }
}
