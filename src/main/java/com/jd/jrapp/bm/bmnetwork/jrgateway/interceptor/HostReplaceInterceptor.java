/*
 * When the facade is enabled and not in debug mode, rewrites requests whose host contains the
 * gateway domain text. The host is swapped for GatewayFacade.encodeParam(host), the original host
 * is sent as a host header, the original URL string becomes the cache key, and the pair is
 * recorded in the shared static map. Requests with no URL, no host, another host or an empty
 * encoded name pass through unchanged.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import android.text.TextUtils;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HostReplaceInterceptor extends GatewayTaskBase {

    public final static Map<String, String> hostMappings = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        if (GatewayFacade.isEnabled()) {
            URL url = request.getUrl();
            if (url == null)
                return request;
            String host = url.getHost();
            if (TextUtils.isEmpty(host))
                return request;
            if (!host.contains("api.gateway.example")) {
                return request;
            }
            //如果不是调试模式，则替换域名
            if (!GatewayFacade.isDebug()) {
                String hashName = GatewayFacade.encodeParam(host);
                if (TextUtils.isEmpty(hashName))
                    return request;
                GatewayRequest.Builder builder = request.newBuilder2();
                builder.addHeader("host", host);
                builder.setCacheKey(request.getUrlString());
                // String.replace swaps every occurrence of the host text in the URL string,
                // including any in the path and query.
                builder.setUrlString(request.getUrlString().replace(host, hashName));
                hostMappings.put(hashName, host);
                request = builder.build();
            }
        }
        return request;
    }

    @Override
    public int getPriority() {
        return 600;
    }
}
