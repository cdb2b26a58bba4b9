/*
 * Builds signed gateway requests for a checkout screen and hands each reply or failure back to the
 * attached view. Every public method follows the same path: a string map gets appid, a functionId,
 * a body and a millisecond timestamp under "t", then the signing helper's result is added as
 * "sign" and the map goes to one ApiService method from MXXQApplication. The call runs through
 * SchedulerUtils' IO-to-main transformer and the view's lifecycle binding. A private deliver
 * method then forwards a non-null reply to one view callback, and a private handler reports errors
 * and prints the stack trace.
 */
package com.brivira.pro.business.main.presenter;

import android.util.Log;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.contract.CheckoutContract;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.domain.SchedulerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no fields of its own; the only shared state is the inherited view, which must be non-null
 * when a public method runs because bindToLifecycle is called on it at once, while the callbacks
 * check it again later and skip the view if it is null by then.
 */
public class CheckoutPresenterImpl extends BasePresenter2<CheckoutContract.CheckoutView> implements CheckoutContract.CheckoutPresenter {

    /**
     * Ignores its varargs: it always asks for mxxq_address_list with the fixed body
     * {"userAgentId":3}, and the reply goes to showAddressList.
     */
    @Override
    public void submitCheckout(Object ... params) {

        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        // Logs the same value that is sent as "t", so a logged request can be matched to the
        // timestamp the gateway received.
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        // Values are all strings here because the gateway fields, the JSON body included, travel
        // as text; nested data only goes inside "body".
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_address_list");
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("userAgentId", 3);
        // A one-entry map serialises to {"userAgentId":3}, with the number kept as a JSON number
        // rather than a quoted string.
        String bodyStr = new JSONObject(bodyMap).toString();

        // Both "body" and "t" must be in the map before the signing call below, because the map is
        // passed in as it stands at that point; anything added afterwards is not part of that
        // input.
        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        // Added only after the call, so "sign" is never among the entries it received; adding more
        // entries after this line would leave them outside that input.
        requestMap.put("sign", sign);

        // The transformer moves the request off the main thread and the result back onto it; the
        // lifecycle binding ends the stream with the view. doFinally runs once the stream ends by
        // success, error or disposal, and its method here does nothing.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).getAddressList(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideAddressLoading).subscribe(this::deliverAddressList, this::handleAddressError);
    }

    /**
     * Drops a null reply without telling the view, so in that case the screen receives neither a
     * result nor a failure.
     */
    private void deliverAddressList(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showAddressList(baseResponse);
            }
        }
    }

    /**
     * Passed to doFinally as a static method reference; being static, it cannot touch the view.
     */
    private static void hideAddressLoading() throws Exception {
        // nothing to clean up
    }

    /**
     * Tells the view only that the request failed; the Throwable itself is kept out of the view
     * and goes to the stack trace.
     */
    private void handleAddressError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Expects params[0] as the SKU id and params[1] as an Integer position: fewer than two
     * arguments throw ArrayIndexOutOfBoundsException, and a non-Integer or null second argument
     * fails the cast. For example, confirmCheckout("88", 2) sends {"skuId":"88"} and later calls
     * showGoodsDetail(reply, 2).
     */
    @Override
    public void confirmCheckout(Object ... params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        // Read before the request is built and held final so the success lambda can capture it and
        // return the caller's position with the reply.
        final int index = (int) params[1];
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_sku_detail");
        Map<String, Object> bodyMap = new HashMap<>();
        // The SKU id goes into the JSON body under "skuId"; selectAddress uses the key "sku_id"
        // for its own request, so the two are not interchangeable.
        bodyMap.put("skuId", params[0]);
        String bodyStr = new JSONObject(bodyMap).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // The lambda pairs the reply with the captured index, because the reply itself carries no
        // position.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).getSkuDetail(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideSkuLoading).subscribe((response) -> {
            this.deliverSkuDetail(index, response);
        }, this::handleSkuDetailError);
    }

    /**
     * Runs after success, error or disposal via doFinally and has no effect.
     */
    private static void hideSkuLoading() throws Exception {
        // nothing to clean up
    }

    /**
     * Forwards both reply and index to showGoodsDetail; a null reply is dropped.
     */
    private void deliverSkuDetail(int index, BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showGoodsDetail(baseResponse, index);
            }
        }
    }

    /**
     * Reports only a generic failure, so the view cannot tell which SKU position failed.
     */
    private void handleSkuDetailError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Sends the caller's map unchanged as the body of mxxq_order_checkStockAndAddress; this is the
     * only request in the class whose reply is typed AdsHtmlResponse instead of BaseResponse.
     */
    @Override
    public void checkoutOrder(Map<String, Object> params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_checkStockAndAddress");
        // Each entry of the caller's map becomes one field of the JSON body, so keys must already
        // use the names the gateway expects.
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).checkStockAndAddress(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideStockLoading).subscribe(this::deliverAdsHtml, this::handleStockCheckError);
    }

    /**
     * Receives AdsHtmlResponse because checkStockAndAddress is declared with that reply type;
     * changing the ApiService method would require changing this signature.
     */
    private void deliverAdsHtml(AdsHtmlResponse adsHtmlResponse) throws Exception {
        if (adsHtmlResponse != null) {
            if (view != null) {
                view.showAdsHtml(adsHtmlResponse);
            }
        }
    }

    private static void hideStockLoading() throws Exception {
        // nothing to clean up
    }

    /**
     * A failed stock/address check is reported the same way as a failed address list.
     */
    private void handleStockCheckError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Submits an order with mxxq_walletOrder_mxxqSubmitOrder through submitWalletOrder, the same
     * ApiService method queryOrderStatus uses with another functionId; here the reply goes to
     * showPayResult.
     */
    @Override
    public void confirmOrder(Map<String, Object> params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_walletOrder_mxxqSubmitOrder");
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Because submitWalletOrder is shared, the functionId put in the map above is the only
        // thing that separates this request from queryOrderStatus.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).submitWalletOrder(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideWalletLoading).subscribe(this::deliverWalletOrder, this::handleWalletOrderError);
    }

    private void deliverWalletOrder(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showPayResult(baseResponse);
            }
        }
    }

    private static void hideWalletLoading() throws Exception {
        // nothing to clean up
    }

    private void handleWalletOrderError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Sends mxxq_walletOrder_cpsSubmitOrder through submitCpsOrder with the caller's map as body;
     * success goes to showPayFailure and failure to showError with the Throwable.
     */
    @Override
    public void queryPayResult(Map<String, Object> params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_walletOrder_cpsSubmitOrder");
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).submitCpsOrder(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideCpsLoading).subscribe(this::deliverCpsOrder, this::handleCpsOrderError);
    }

    /**
     * A non-null reply is handed to showPayFailure; a null reply reaches neither callback.
     */
    private void deliverCpsOrder(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showPayFailure(baseResponse);
            }
        }
    }

    /**
     * Runs when the stream ends and does nothing.
     */
    private static void hideCpsLoading() throws Exception {
        // nothing to clean up
    }

    private void handleCpsOrderError(Throwable throwable) throws Exception {
        if (view != null) {
            // This path passes the Throwable itself to showError. Most other requests only call
            // onRequestFailed, so the view handles the two kinds of failure differently.
            view.showError(throwable);
        }
        throwable.printStackTrace();
    }

    /**
     * Unlike the fixed-function requests, the caller chooses functionId, so one ApiService method
     * (requestPayGoods) can carry different gateway functions; the index passes unchanged to
     * showPayChannels.
     */
    @Override
    public void payGoods(String functionId, Map<String, Object> params, int index) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        // The caller's functionId goes into the map before signing, so it is part of the signed
        // input like the fixed ids elsewhere.
        requestMap.put("functionId", functionId);
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // The lambda returns the caller's index with the reply so the view can place the channels
        // at that position.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).requestPayGoods(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideFunctionLoading).subscribe((response) -> {
            this.deliverFunctionResult(index, response);
        }, this::handleFunctionError);
    }

    /**
     * Feeds showPayChannels, the same callback payWithBalance and payWithCoupon use; only the
     * index separates their replies.
     */
    private void deliverFunctionResult(int index, BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showPayChannels(baseResponse, index);
            }
        }
    }

    private static void hideFunctionLoading() throws Exception {
        // nothing to clean up
    }

    private void handleFunctionError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Same flow as payGoods with a caller-chosen functionId, but sent through
     * requestPayWithBalance.
     */
    @Override
    public void payWithBalance(String functionId, Map<String, Object> params, int index) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", functionId);
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Captures index so the reply is returned with the position the caller passed.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).requestPayWithBalance(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideFunctionV2Loading).subscribe((response) -> {
            this.deliverFunctionV2(index, response);
        }, this::handleFunctionV2Error);
    }

    /**
     * Same callback as the payGoods and payWithCoupon replies, so the view gets no hint of which
     * request produced it.
     */
    private void deliverFunctionV2(int index, BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showPayChannels(baseResponse, index);
            }
        }
    }

    private static void hideFunctionV2Loading() throws Exception {
        // nothing to clean up
    }

    /**
     * A null view is skipped; otherwise the generic failure callback runs.
     */
    private void handleFunctionV2Error(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Same flow as payGoods with a caller-chosen functionId, but sent through
     * requestPayWithCoupon.
     */
    @Override
    public void payWithCoupon(String functionId, Map<String, Object> params, int index) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", functionId);
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Captures index for the reply, as the other indexed requests do.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).requestPayWithCoupon(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideFunctionV3Loading).subscribe((response) -> {
            this.deliverFunctionV3(index, response);
        }, this::handleFunctionV3Error);
    }

    /**
     * Also delivers to showPayChannels with the caller's index.
     */
    private void deliverFunctionV3(int index, BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showPayChannels(baseResponse, index);
            }
        }
    }

    private static void hideFunctionV3Loading() throws Exception {
        // nothing to clean up
    }

    private void handleFunctionV3Error(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Sends mxxq_order_pay_getRightSettlePage_v2 through getRightSettlePage; the caller's index
     * comes back with the reply in showChannelFailure.
     */
    @Override
    public void submitOrderWithChannel(Map<String, Object> params, int index) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_pay_getRightSettlePage_v2");
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // The lambda keeps the index, because getRightSettlePage's reply carries no position of
        // its own.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).getRightSettlePage(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideRightSettleLoading).subscribe((response) -> {
            this.deliverRightSettlePage(index, response);
        }, this::handleRightSettleError);
    }

    /**
     * A non-null reply is handed to showChannelFailure together with the index.
     */
    private void deliverRightSettlePage(int index, BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showChannelFailure(baseResponse, index);
            }
        }
    }

    private static void hideRightSettleLoading() throws Exception {
        // nothing to clean up
    }

    private void handleRightSettleError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Sends mxxq_order_walletOrde_rightSubmitOrder through submitRightOrder; success goes to
     * showOrderResult, and errors pass the Throwable to showError.
     */
    @Override
    public void queryGoodsDetail(Map<String, Object> params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_walletOrde_rightSubmitOrder");
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // The callback methods for this request are declared in a different order from the other
        // groups; the subscribe call alone fixes which runs.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).submitRightOrder(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideRightOrderLoading).subscribe(this::deliverRightOrder, this::handleRightOrderError);
    }

    private static void hideRightOrderLoading() throws Exception {
        // nothing to clean up
    }

    private void deliverRightOrder(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showOrderResult(baseResponse);
            }
        }
    }

    /**
     * Hands the Throwable to showError, like the other showError handlers, rather than the generic
     * failure callback.
     */
    private void handleRightOrderError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showError(throwable);
        }
        throwable.printStackTrace();
    }

    /**
     * Uses submitCpsOrder, the same ApiService method as queryPayResult, but with
     * mxxq_order_walletOrder_globalSubmitOrder; the functionId alone separates the two, and here
     * the reply goes to showPayStatus.
     */
    @Override
    public void queryPayChannels(Map<String, Object> params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_walletOrder_globalSubmitOrder");
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Shares submitCpsOrder with queryPayResult, so changing that ApiService method affects
        // both requests.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).submitCpsOrder(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideGlobalOrderLoading).subscribe(this::deliverGlobalOrder, this::handleGlobalOrderError);
    }

    private void deliverGlobalOrder(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showPayStatus(baseResponse);
            }
        }
    }

    private static void hideGlobalOrderLoading() throws Exception {
        // nothing to clean up
    }

    /**
     * Passes the Throwable to showError, as queryPayResult does for the same endpoint.
     */
    private void handleGlobalOrderError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showError(throwable);
        }
        throwable.printStackTrace();
    }

    /**
     * Takes no input: mxxq_order_user_check is sent with "body" set to an empty string instead of
     * JSON, and with two extra top-level fields; the reply goes to showUserCheck.
     */
    @Override
    public void loadCheckoutInfo() {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_user_check");
        // A string, not a serialised map, so no JSON object is built for this request.
        requestMap.put("body", "");
        // "loginType" and "client" are top-level map entries placed before signing, so they are
        // part of the signed input; adding them after the sign line would leave them out.
        requestMap.put("loginType", "4");
        requestMap.put("client", "app");
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Reply and error handlers are the user-check pair declared below.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).checkOrderUser(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideUserCheckLoading).subscribe(this::deliverUserCheck, this::handleUserCheckError);
    }

    private static void hideUserCheckLoading() throws Exception {
        // nothing to clean up
    }

    private void deliverUserCheck(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showUserCheck(baseResponse);
            }
        }
    }

    /**
     * Passes the Throwable to showError instead of the generic failure callback.
     */
    private void handleUserCheckError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showError(throwable);
        }
        throwable.printStackTrace();
    }

    /**
     * Despite the name, it sends mxxq_order_pay_getJingXiPinGouParam with the body {"sku_id":
     * skuId} and delivers the reply to showJxParam; unlike most requests here, it does not log the
     * timestamp.
     */
    @Override
    public void selectAddress(String skuId) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_pay_getJingXiPinGouParam");
        Map<String, Object> bodyMap = new HashMap<>();
        // The key is "sku_id" here; confirmCheckout sends its SKU under "skuId".
        bodyMap.put("sku_id", skuId);
        String bodyStr = new JSONObject(bodyMap).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Failures reach onRequestFailed through handleJingXiParamError.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).getJingXiPinGouParam(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideJingXiParamLoading).subscribe(this::deliverJingXiParam, this::handleJingXiParamError);
    }

    private void deliverJingXiParam(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showJxParam(baseResponse);
            }
        }
    }

    private static void hideJingXiParamLoading() throws Exception {
        // nothing to clean up
    }

    /**
     * The Throwable stays out of the view and is only printed.
     */
    private void handleJingXiParamError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }

    /**
     * Sends mxxq_order_walletOrder_jingXiSubmitOrder through submitWalletOrder, shared with
     * confirmOrder; here the reply goes to showOrderStatus.
     */
    @Override
    public void queryOrderStatus(Map<String, Object> params) {
        //获取当前时间戳（毫秒）
        long currentTimeStr = System.currentTimeMillis();
        Log.i("==当前时间戳==", "===="+String.valueOf(currentTimeStr));

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_walletOrder_jingXiSubmitOrder");
        String bodyStr = new JSONObject(params).toString();

        requestMap.put("body", bodyStr);
        requestMap.put("t", String.valueOf(currentTimeStr));

        //对所有请求参数进行签名
        String sign = com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_SECRET");
        requestMap.put("sign", sign);

        // Only the functionId set above separates this call from confirmOrder's on the same
        // ApiService method.
        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).submitWalletOrder(requestMap).compose(SchedulerUtils.provideIoMainTransformer()).compose(view.bindToLifecycle()).doFinally(CheckoutPresenterImpl::hideJingXiOrderLoading).subscribe(this::deliverJingXiOrder, this::handleJingXiOrderError);
    }

    private static void hideJingXiOrderLoading() throws Exception {
        // nothing to clean up
    }

    /**
     * A null reply is dropped, so the view sees no order status for it.
     */
    private void deliverJingXiOrder(BaseResponse baseResponse) throws Exception {
        if (baseResponse != null) {
            if (view != null) {
                view.showOrderStatus(baseResponse);
            }
        }
    }

    private void handleJingXiOrderError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onRequestFailed();
        }
        throwable.printStackTrace();
    }
}
