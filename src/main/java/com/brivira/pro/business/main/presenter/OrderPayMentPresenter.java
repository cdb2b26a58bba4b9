package com.brivira.pro.business.main.presenter;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.base.BasePresenter2;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.contract.PaymentContract;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.domain.SchedulerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter of the pay result: asks the gateway for the payment of an order (its detail, which
 * carries the fee, periods, pay type and rebate) and hands the reply to the view. Like the other
 * gateway presenters it signs appid, functionId, the JSON body and t, and drops a call or a reply
 * that comes after the view is gone.
 */
public class OrderPayMentPresenter extends BasePresenter2<PaymentContract.PaymentView> implements PaymentContract.PaymentPresenter {

    /** params: the order to look up ("orderId"). */
    @Override
    public void submitPayment(Map<String, Object> params) {
        if (view == null) {
            return;
        }
        long t = System.currentTimeMillis();
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("functionId", "mxxq_order_getOrderDetail");
        requestMap.put("body", new JSONObject(params).toString());
        requestMap.put("loginType", "4");
        requestMap.put("client", "app");
        requestMap.put("t", String.valueOf(t));
        requestMap.put("sign", com.weltetia.sdk.gatewaysign.b.a(requestMap, "YOUR_SIGN_KEY"));

        MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class).getPaymentInfo(requestMap)
                .compose(SchedulerUtils.provideIoMainTransformer())
                .compose(view.bindLifecycle())
                .subscribe(this::deliverPayment, this::handlePaymentError);
    }

    private void deliverPayment(BaseResponse response) throws Exception {
        if (response != null && view != null) {
            view.showPaymentResult(response);
        }
    }

    private void handlePaymentError(Throwable throwable) throws Exception {
        if (view != null) {
            view.onError(throwable);
        }
        throwable.printStackTrace();
    }
}
