/*
 * Callback that receives a gateway response together with an integer status code.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.callback;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.GatewayResponse;

public interface ResultCallback {

    void onResult(GatewayResponse gateResponse, int statusCode);

}
