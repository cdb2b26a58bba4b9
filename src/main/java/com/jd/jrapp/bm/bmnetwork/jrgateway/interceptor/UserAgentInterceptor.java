/*
 * Fills a missing or empty User-Agent header with the value from
 * GatewayFacade.getNetworkCachePath(context). A header that is already set, for example through
 * Builder.setUserAgent, or an empty facade value leaves the request unchanged.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import android.text.TextUtils;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;

public class UserAgentInterceptor extends GatewayTaskBase {


    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        if (TextUtils.isEmpty(request.getHeaders().get("User-Agent"))) {
            String userAgent = GatewayFacade.getNetworkCachePath(context);
            if (!TextUtils.isEmpty(userAgent)) {
                return request.newBuilder2().setUserAgent(userAgent).build();
            }
        }
        return request;
    }

    @Override
    public int getPriority() {
        return 601;
    }
}
