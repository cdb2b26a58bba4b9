/*
 * Sends the four requests of a single order's screen, order detail, SKU detail, can-apply check
 * and confirmation, with the same map of appid, functionId, JSON body, timestamp t and sign as
 * OrderListPresenterImpl, and routes each response to the matching OrderView show method. It reads
 * the view field from BasePresenter2 directly with no null check, so the view must stay set until
 * every started request has finished. On error it calls hideLoading instead of passing the error
 * to the view.
 */
package com.brivira.pro.business.order.contract;

import android.util.Log;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.domain.SchedulerUtils;
import com.brivira.pro.domain.RetrofitApiHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderPresenterImpl extends BasePresenter2<OrderContract.OrderView> implements OrderContract.OrderPresenter {

    @Override
    public void getOrderDetail(Object... objects) {
        long t = System.currentTimeMillis();
        Log.i("==当前时间戳==", "====" + String.valueOf(t));
        Map<String, String> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("functionId", "mxxq_order_getOrderDetail");
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", objects[0]);
        param.put("body", new JSONObject(body).toString());
        param.put("loginType","4");
        param.put("client","app");
        param.put("t", String.valueOf(t));
        // Every other entry, t included, is in the map before b.a is given it; sign is added last.
        String sign = com.weltetia.sdk.gatewaysign.b.a(param, "YOUR_SIGN_KEY");
        param.put("sign", sign);
        // The logged map includes the sign value.
        Log.i("==http==","==请求参数=="+(new JSONObject(param)).toString());
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).orderDetail(param)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(OrderPresenterImpl::hideLoadingDetail)
                .subscribe(this::onOrderDetailResult, this::onOrderDetailError);
    }

    /**
     * A null response is dropped with no callback, so the view is not told the request ended.
     */
    private void onOrderDetailResult(BaseResponse response) throws Exception {
        if(response!=null){
            view.showOrderDetail(response);
        }
    }

    /**
     * The view only hides its loading state; it is not given the throwable, and the stack trace is
     * printed.
     */
    private void onOrderDetailError(Throwable throwable) throws Exception {
        view.hideLoading();
        throwable.printStackTrace();
    }

    private static void hideLoadingDetail() throws Exception {
    }

    /**
     * Implements the contract's getSkuDetail; objects[0] is sent as skuId, without loginType or
     * client.
     */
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
                .compose(view.bindLifecycle())
                .doFinally(OrderPresenterImpl::hideLoadingSku)
                .subscribe(this::onSkuDetailResult, this::onSkuDetailError);
    }

    private void onSkuDetailResult(BaseResponse response) throws Exception {
        if(response!=null){
            view.showSkuDetail(response);
        }
    }

    private void onSkuDetailError(Throwable throwable) throws Exception {
        view.hideLoading();
        throwable.printStackTrace();
    }

    private static void hideLoadingSku() throws Exception {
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
        // The can-apply response has the same flow: schedulers, lifecycle binding, then
        // showCanApply for a non-null response.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).canApply(params)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .doFinally(OrderPresenterImpl::hideLoadingCanApply)
                .subscribe(this::onCanApplyResult, this::onCanApplyError);
    }

    private void onCanApplyResult(BaseResponse response) throws Exception {
        if(response!=null){
            view.showCanApply(response);
        }
    }

    /**
     * As with every request here, a failure only hides loading.
     */
    private void onCanApplyError(Throwable throwable) throws Exception {
        view.hideLoading();
        throwable.printStackTrace();
    }

    private static void hideLoadingCanApply() throws Exception {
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
                .compose(view.bindLifecycle())
                .doFinally(OrderPresenterImpl::hideLoadingConfirm)
                .subscribe(this::onConfirmResult, this::onConfirmError);
    }

    private void onConfirmResult(BaseResponse response) throws Exception {
        if(response!=null){
            view.showConfirmResult(response);
        }
    }

    private void onConfirmError(Throwable throwable) throws Exception {
        view.hideLoading();
        throwable.printStackTrace();
    }

    private static void hideLoadingConfirm() throws Exception {
    }
}
