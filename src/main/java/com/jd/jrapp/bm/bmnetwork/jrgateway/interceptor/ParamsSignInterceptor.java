/*
 * For URLs that GatewayRequestUtils.isNewNaUrl accepts, serializes the current working parameters
 * to JSON and replaces them entirely with the map that GatewayRequestUtils.buildEncryptParams
 * builds from that JSON and the URL. Other requests pass through unchanged, and
 * GatewayRequest.Builder.noEncrypt removes this step.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.utils.GatewayRequestUtils;

import java.util.Map;

public class ParamsSignInterceptor extends GatewayTaskBase {

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        //如果是网关接口
        if (GatewayRequestUtils.isNewNaUrl(request.getUrlString())) {
            Gson gson = new GsonBuilder().create();
            String jsonData = gson.toJson(request.getExtraParams());
            Map<String, Object> encryptMap = GatewayRequestUtils.buildEncryptParams(context, jsonData, request.getUrlString());
            return request.newBuilder2().clearExtraParams().putAllExtraParams(encryptMap).build();
        }
        return request;
    }

    @Override
    public int getPriority() {
        return 500;
    }
}
