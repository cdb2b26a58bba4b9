/*
 * Entry point for page-side requests. It checks the router parameters, hands the parameter string
 * to RouterDispatcher, and returns the dispatcher's result to the page as a JSONObject through the
 * callback on the same params object.
 */
package com.fenrelin.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrelin.router.RouterDispatcher;
import com.weltetia.common.web.IRouterParams;

import org.json.JSONObject;

public class ProtocolBridge {

    /**
     * 处理页面端事件交互：将路由参数交给客户端分发，并把结果以JSON回调给页面
     *
     * @param params 页面端传递过来的路由参数及回调
     */
    public static void handle(final IRouterParams params) {
        try {
            Log.d("","Enter jdcnSqJsProtocolBridge!!!");
            // A null request is dropped with no callback, since there is nothing to call back on.
            if (params == null) {
                return;
            }
            final String paramStr = params.getRouterParam();//由H5传递过来的参数
            final Context context = params.getContext();
            Log.d("","jdcnSqJsProtocolBridge paramStr："+paramStr);
            if (context == null || TextUtils.isEmpty(paramStr)) {
                // A missing context or empty parameters get a plain string reply instead of JSON.
                params.onCallBack("context == null || paramStr == null");
                return;
            }

            RouterDispatcher.dispatch(context, paramStr, new RouterDispatcher.ResultCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        Log.d("","jdcnSqJsProtocolBridge callback："+result);
                        // If the result is not valid JSON, the exception is printed and the page
                        // receives no callback.
                        JSONObject callbackJson = new JSONObject(result);
                        params.onCallBack(callbackJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
