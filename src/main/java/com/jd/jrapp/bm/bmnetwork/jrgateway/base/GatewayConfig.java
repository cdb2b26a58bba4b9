/*
 * Initializes the gateway stack. It installs an HTTP configuration whose hostname verifier is
 * HostnameVerifierImpl over DefaultHostMapper, and then initializes GatewayFacade with the given
 * provider, in that order. It also holds the global rethrowErrors switch that GatewayHandler reads
 * whenever a callback hook throws.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayProvider;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.bm.bmnetwork.jrgateway.ssl.DefaultHostMapper;
import com.jd.jrapp.bm.bmnetwork.jrgateway.ssl.HostnameVerifierImpl;

/**
 * 网关框架初始化配置
 */
public class GatewayConfig {
    /**
     * False by default, so exceptions thrown from callback hooks are swallowed until
     * setRethrowErrors(true) is called.
     */
    private static boolean rethrowErrors;

    /**
     * 网关框架初始化
     *
     * @param context
     */
    public static void init(Context context, GatewayProvider gatewayProvider) {

        com.jd.jrapp.library.libnetworkbase.HttpConfig.Builder builder = new com.jd.jrapp.library.libnetworkbase.HttpConfig.Builder();
        builder.hostnameVerifier(new HostnameVerifierImpl(new DefaultHostMapper(), context)); // 设置HostnameVerifier
        com.jd.jrapp.library.libnetworkbase.HttpConfig.init(builder.build());

        // 初始化网关框架
        GatewayFacade.init(gatewayProvider);
    }

    public static void setRethrowErrors(boolean rethrowErrors) {
        GatewayConfig.rethrowErrors = rethrowErrors;
    }

    public static boolean isRethrowErrors() {
        return rethrowErrors;
    }

}
