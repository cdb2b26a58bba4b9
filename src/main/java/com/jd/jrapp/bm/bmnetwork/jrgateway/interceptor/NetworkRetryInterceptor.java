/*
 * Posts an onStart event, then waits for connectivity. Up to retryCount times it checks the
 * network, returning at once if it is up and otherwise sleeping for retryInterval milliseconds.
 * With the default retryCount of 0 there is no wait, while retryCount 3 with 1000 ms blocks the
 * calling thread for about 3 s at most.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.library.network_v3.jrgetway.R;
import com.jd.jrapp.library.tools.NetUtils;

public class NetworkRetryInterceptor extends GatewayTaskBase {

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) {
        //发送监听
        GatewayCallback callback = getGateway();
        if (callback != null) {
            callback.getHandler().postEvent("onStart", request.getUrlString());
        }
        for (int i = 0; i < request.getRetryCount(); i++) {
            if (!NetUtils.isNetworkAvailable(context)) {
                try {
                    Thread.sleep(request.getRetryInterval());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and stops waiting, so the caller can still see
                    // the interruption.
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                return request;
            }
        }
        // If the network is still down, a no-network failure is posted when notifyFailure is set,
        // but the request is returned either way.
        if (!NetUtils.isNetworkAvailable(context) && request.isNotifyFailure()) {
            callback = getGateway();
            if (callback != null) {
                callback.getHandler().postFailure(com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayConstants.TYPE_FAILURE, -1, context.getResources().getString(R.string.no_network), null);
            }
        }
        return request;
    }

    @Override
    public int getPriority() {
        return 200;
    }
}
