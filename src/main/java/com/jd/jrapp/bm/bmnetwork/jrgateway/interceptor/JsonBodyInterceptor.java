/*
 * Serializes the working parameters to JSON and attaches them according to the body type. A
 * missing or JSON body is replaced by a new JsonBody, and a MultipartBody2 keeps its parts and
 * gets the JSON in a requestJson header. Any other body type leaves the request as it was.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.library.libnetworkbase.body.JsonBody;
import com.jd.jrapp.library.libnetworkbase.body.MultipartBody2;

public class JsonBodyInterceptor extends GatewayTaskBase {

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        Gson gson = new Gson();
        String jsonData = gson.toJson(request.getExtraParams());
        //构建请求Body
        if (request.getBodyCallback() == null) {
            return request.newBuilder2().setBody(new JsonBody(jsonData)).build();
        } else if (request.getBodyCallback() instanceof JsonBody) {
            return request.newBuilder2().setBody(new JsonBody(jsonData)).build();
        }else if (request.getBodyCallback() instanceof MultipartBody2) {
            GatewayRequest.Builder builder = request.newBuilder2();
            builder.addHeader("requestJson", jsonData);
            return builder.build();
        }
        return request;
    }

    @Override
    public int getPriority() {
        return 700;
    }
}
