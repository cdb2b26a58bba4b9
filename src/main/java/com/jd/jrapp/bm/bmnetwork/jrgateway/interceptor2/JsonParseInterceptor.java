/*
 * Turns the bean's url text into the object type the callback asks for and stores it with setData;
 * priority 400. The raw text is first posted to the handler as an onJsonString event.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayProcessorBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将json字符串根据回调的类型转为对象
 */
public class JsonParseInterceptor extends GatewayProcessorBase {

    @Override
    protected GatewayResponse processRequest(GatewayResponse response) throws Exception {
        if (response == null) {
            return null;
        }
        String json = response.getBean().getUrl();

        GatewayCallback gateway = getGateway();
        if (gateway != null) {
            gateway.getHandler().postEvent("onJsonString", json);
        }

        //转bean
        try {
            long start = System.currentTimeMillis();
            Type type = gateway.getResponseType();
            Object data = null;
            // JSONObject and JSONArray types are parsed with org.json; every other type, including
            // generic types from getResponseType, goes through Gson.fromJson.
            if (JSONObject.class.equals(type)) {
                data = new JSONObject(json);
            } else if (JSONArray.class.equals(type)) {
                data = new JSONArray(json);
            } else {
                Gson gson = new Gson();
                data = gson.fromJson(json, type);
            }
            response.getBean().setData(data);
            GatewayFacade.logDebug("json转对象耗时：" + (System.currentTimeMillis() - start) + "ms");
        } catch (Throwable e) {
            GatewayFacade.logException(e);
        }
        return response;
    }

    @Override
    public int getPriority() {
        return 400;
    }
}
