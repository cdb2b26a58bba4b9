/*
 * Base for request-side steps that turn one GatewayRequest into another. transform delegates
 * straight to the subclass's processRequest, and getGateway exposes the listener as a
 * GatewayCallback.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.GatewayRequest;
import com.jd.jrapp.library.libnetworkbase.processor.TransformProcessor;

/**
 * 任务处理基类
 */
public abstract class GatewayTaskBase extends TransformProcessor<GatewayRequest, GatewayRequest> {
    protected static final int REQUEST_TYPE_GET = 100;
    protected static final int REQUEST_TYPE_POST = 200;
    protected static final int REQUEST_TYPE_UPLOAD = 300;
    protected static final int REQUEST_TYPE_DOWNLOAD = 400;
    protected static final int REQUEST_TYPE_SYNC = 500;
    protected static final int REQUEST_TYPE_CANCEL = 600;
    protected static final int REQUEST_TYPE_RETRY = 601;
    protected static final int REQUEST_TYPE_CONFIG = 700;

    /**
     * Casts the inherited listener, which throws ClassCastException if the listener has another
     * type.
     */
    protected final GatewayCallback getGateway() {
        return (GatewayCallback) listener;
    }

    @Override
    protected GatewayRequest transform(GatewayRequest request) throws Exception {
        // There is no null check, so a null request reaches processRequest unchanged.
        return processRequest(request);
    }

    protected abstract GatewayRequest processRequest(GatewayRequest request) throws Exception;
}
