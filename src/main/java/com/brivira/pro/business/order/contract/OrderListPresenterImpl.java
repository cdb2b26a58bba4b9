/*
 * Sends the order-list screen's four requests. Each builds a string map with appid, functionId, a
 * JSON body string and a timestamp t, adds the value b.a returns for that map and a key as sign,
 * and calls the matching ApiService method. Each response passes through the IO-to-main
 * transformer and the view's lifecycle binding; a non-null response goes to the matching show
 * method and an error to showError, both only while getView() is non-null. getView() is
 * dereferenced while each chain is built, so a view must be attached before any request method is
 * called.
 */
package com.brivira.pro.business.order.contract;

import android.util.Log;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.domain.SchedulerUtils;
import com.brivira.pro.domain.RetrofitApiHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderListPresenterImpl extends OrderListContract.OrderListPresenter {
    @Override
    public void getOrderList(Object... objects) {
        // Read before the request so the success lambda carries it to showOrderList; a non-Boolean
        // argument throws ClassCastException and a null one throws NullPointerException on
        // unboxing.
        boolean isCache = (Boolean) objects[2];
        long t = System.currentTimeMillis();
        Map<String, String> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("functionId", "mxxq_order_getOrderList");
        Map<String, Object> body = new HashMap<>();
        body.put("orderStatus", objects[0]);
        body.put("pageNum", objects[1]);
        body.put("pageSize", 10);
        // The body travels as one JSON string inside the string map; HashMap gives no key order,
        // so its field order can vary.
        param.put("body", new JSONObject(body).toString());
        // Only the list and detail requests add loginType and client.
        param.put("loginType","4");
        param.put("client","app");
        param.put("t", String.valueOf(t));
        // b.a is given the map after every other entry, t included, is in it; an entry put after
        // this call is not part of what it was given.
        String sign = com.weltetia.sdk.gatewaysign.b.a(param, "YOUR_SIGN_KEY");
        param.put("sign", sign);
        Log.i("==http==","==请求参数=="+(new JSONObject(param)).toString());
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).orderList(param)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(getView().bindLifecycle())
                .doFinally(OrderListPresenterImpl::hideLoadingList)
                .subscribe(response -> onOrderListResult(isCache,response), this::onOrderListError);
    }

    /**
     * The raw response is handed on as the list response without looking at its data.
     */
    private void onOrderListResult(boolean isCache, BaseResponse response) throws Exception {
        if(response!=null&&getView()!=null){
            getView().showOrderList(response, isCache);
        }
    }

    private void onOrderListError(Throwable throwable) throws Exception {
        if(getView()!=null){
            getView().showError(throwable);
        }
        // The stack trace is printed whether or not a view was there to show the error.
        throwable.printStackTrace();
    }

    private static void hideLoadingList() throws Exception {
    }

    @Override
    public void getSkuDetail(Object... objects) {
        long t = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(t));

        Map<String, String> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("functionId", "mxxq_sku_detail");
        Map<String, Object> body = new HashMap<>();
        body.put("skuId", objects[0]);
        param.put("body", new JSONObject(body).toString());
        param.put("t", String.valueOf(t));
        String sign = com.weltetia.sdk.gatewaysign.b.a(param, "YOUR_SIGN_KEY");
        param.put("sign", sign);
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).skuDetail(param)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(getView().bindLifecycle())
                .doFinally(OrderListPresenterImpl::hideLoadingSku)
                .subscribe(this::onSkuDetailResult, this::onSkuDetailError);
    }

    private void onSkuDetailResult(BaseResponse response) throws Exception {
        if(response!=null&&getView()!=null){
            getView().showSkuDetail(response);
        }
    }

    private void onSkuDetailError(Throwable throwable) throws Exception {
        if(getView()!=null){
            getView().showError(throwable);
        }
        throwable.printStackTrace();
    }

    private static void hideLoadingSku() throws Exception {
    }

    @Override
    public void confirmOrder(Object... objects) {
        long t = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(t));

        Map<String, String> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("functionId", "mxxq_order_confirm");
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", objects[0]);
        param.put("body", new JSONObject(body).toString());
        param.put("t", String.valueOf(t));
        String sign = com.weltetia.sdk.gatewaysign.b.a(param, "YOUR_SIGN_KEY");
        param.put("sign", sign);
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).orderConfirm(param)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(getView().bindLifecycle())
                .doFinally(OrderListPresenterImpl::hideLoadingConfirm)
                .subscribe(this::onConfirmResult, this::onConfirmError);
    }

    private void onConfirmResult(BaseResponse response) throws Exception {
        if(response!=null&&getView()!=null){
            getView().showConfirmResult(response);
        }
    }

    private void onConfirmError(Throwable throwable) throws Exception {
        if(getView()!=null){
            getView().showError(throwable);
        }
        throwable.printStackTrace();
    }
    private static void hideLoadingConfirm() throws Exception {
    }

    @Override
    public void checkCanApply(Map<String, Object> param) {
        long t = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(t));

        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("functionId", "mxxq_after_canApply");
        params.put("body", (new JSONObject(param)).toString());
        params.put("t", String.valueOf(t));
        String sign = com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY");
        params.put("sign", sign);
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).canApply(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(getView().bindLifecycle())
                .doFinally(OrderListPresenterImpl::hideLoadingCanApply)
                .subscribe(this::onCanApplyResult, this::onCanApplyError);
    }

    private void onCanApplyResult(BaseResponse response) throws Exception {
        if(response!=null&&getView()!=null){
            getView().showCanApply(response);
        }
    }

    private void onCanApplyError(Throwable throwable) throws Exception {
        if(getView()!=null){
            getView().showError(throwable);
        }
        throwable.printStackTrace();
    }

    private static void hideLoadingCanApply() throws Exception {
    }
}
