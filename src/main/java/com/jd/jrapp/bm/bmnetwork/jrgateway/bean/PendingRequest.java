/*
 * Pairs a gateway request with the callback that should receive its outcome, so both travel
 * together until the request is sent. The no-argument constructor leaves both fields null until
 * the setters fill them.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.library.libnetworkbase.JRRequest;

public class PendingRequest {

    public JRRequest request;
    public GatewayCallback handler;

    public PendingRequest(){

    }

    public PendingRequest(JRRequest request, GatewayCallback handler){
        this.request = request;
        this.handler = handler;
    }

    public JRRequest getRequest() {
        return request;
    }

    public void setRequest(JRRequest request) {
        this.request = request;
    }

    public GatewayCallback getHandler() {
        return handler;
    }

    public void setHandler(GatewayCallback handler) {
        this.handler = handler;
    }
}
