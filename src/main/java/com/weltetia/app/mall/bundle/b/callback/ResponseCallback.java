package com.weltetia.app.mall.bundle.b.callback;

import org.json.JSONObject;

/**
 * Receives the outcome of a request: onSuccess with the JSON reply, or onError with the failure.
 */
public interface ResponseCallback {
    /**
     * 请求成功要触发的回调
     *
     * @param responseData 请求成功返回的json数据
     */
    public void onSuccess(JSONObject responseData);

    /**
     * 请求出错要触发的回调
     */
    public void onError(Exception e);
}
