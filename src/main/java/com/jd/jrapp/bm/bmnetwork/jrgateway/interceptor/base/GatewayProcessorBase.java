/*
 * Base for the gateway's response steps. transform turns whatever Response2 arrives into a
 * GatewayResponse and hands it to the subclass's processRequest, whose result becomes this step's
 * output. Subclasses reach the gateway callback through getGateway. They can trigger a config
 * refresh through logMessage, which forwards to GatewayFacade.refreshConfigFor.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.GatewayResponse;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayConstants;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.libnetworkbase.Response2;
import com.jd.jrapp.library.libnetworkbase.processor.ResponseProcessor;

/**
 * 任务处理基类
 */
public abstract class GatewayProcessorBase extends ResponseProcessor implements GatewayConstants {
    protected static final int TASK_PRIORITY_HIGH = 500;
    protected static final int TASK_PRIORITY_URGENT = 600;
    protected static final int TASK_PRIORITY_LOW = 90;
    protected static final int TASK_PRIORITY_NORMAL = 100;
    protected static final int TASK_PRIORITY_MEDIUM = 200;
    protected static final int TASK_TIMEOUT_MS = 300;
    protected static final int TASK_RETRY_LIMIT = 400;

    /**
     * Casts the inherited listener, so a listener that is not a GatewayCallback throws
     * ClassCastException here.
     */
    protected final GatewayCallback getGateway() {
        return (GatewayCallback) listener;
    }

    @Override
    public Response2 process(Response2 response) throws Exception {
        return super.process(response);
    }

    @Override
    protected Response2 transform(Response2 response) throws Exception {
        // A null response is passed on as null, so every processRequest must accept null.
        if (response == null) {
            return processRequest((GatewayResponse) null);
        }

        if (response instanceof GatewayResponse) {
            return processRequest((GatewayResponse) response);
        }

        // Any other Response2 is wrapped by the builder before the subclass sees it.
        return processRequest(new GatewayResponse.GatewayResponseBuilder(response).buildGatewayResponse());
    }

    protected abstract GatewayResponse processRequest(GatewayResponse response) throws Exception;

    protected final void logMessage(Context context, String clientId) {
        GatewayFacade.refreshConfigFor(context, clientId);
    }
}
