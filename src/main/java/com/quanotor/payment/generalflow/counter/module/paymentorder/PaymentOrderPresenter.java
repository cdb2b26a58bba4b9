/*
 * Drives the payment-priority screen: it registers itself with the fragment, shows the model's
 * order, and reorders it on taps. Confirm sends the pay-way ids in their current order, with the
 * query's session fields, and ends the flow with the activity's success or failure result. Every
 * result goes through host(), so nothing happens once the fragment is no longer in a
 * GeneralFlowActivity.
 */
package com.quanotor.payment.generalflow.counter.module.paymentorder;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.google.gson.JsonObject;
import com.quanotor.payment.generalflow.BasePresenter2;
import com.quanotor.payment.generalflow.core.RunningContext;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.HostProgressCallback;
import com.quanotor.payment.generalflow.counter.entity.SetDefaultPayWayParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.net.PayRequestManager;

/**
 * The payment-priority list: taps reorder it, confirm saves the order (setDefaultPayWay) and
 * ends the flow with PAYMENT_ORDER_SUCCESS; a refused save or back ends it with
 * PAYMENT_ORDER_FAIL.
 */
public class PaymentOrderPresenter implements BasePresenter2 {

    private final PaymentOrderFragment fragment;
    private final PaymentOrderModel model;

    public PaymentOrderPresenter(PaymentOrderFragment fragment, PaymentOrderModel model) {
        this.fragment = fragment;
        this.model = model;
        // Must happen here, before the fragment's view exists, because onViewCreated calls start
        // through this reference.
        fragment.setPresenter(this);
    }

    @Override
    public void start() {
        fragment.showPayWays(model.getTitle(), model.getOrder());
    }

    /**
     * The list is redrawn only when the model moved a way: with A, B, C, tapping index 2 gives C,
     * A, B, while tapping an unusable way changes nothing.
     */
    public void onPayWayClicked(int index) {
        if (model.moveToTop(index)) {
            fragment.showPayWays(model.getTitle(), model.getOrder());
        }
    }

    public void onConfirm() {
        SetDefaultPayWayParam param = new SetDefaultPayWayParam();
        // Without a query, sessionKey, appSource and mode are sent as null.
        JDPQueryPaymentOrderParam query = model.getQueryParam();
        if (query != null) {
            param.sessionKey = query.getSessionKey();
            param.appSource = query.getAppSource();
            param.mode = query.getMode();
        }
        param.data = RunningContext.AES_KEY_RSA;
        // The ids follow the list as reordered so far, top first.
        param.payWayOrder = model.getOrderIds();
        PayRequestManager.getInstance().setDefaultPayWay(param, new HostProgressCallback<JsonObject>(fragment) {
            @Override
            public void onSuccess(JsonObject data) {
                GeneralFlowActivity activity = host();
                if (activity != null) {
                    activity.finishPaymentOrderSuccess(null);
                }
            }

            // Both kinds of failure, coded or with risk-control data, end the same way; the
            // control data is not shown.
            @Override
            public void onFailure(int resultCode, String message) {
                fail(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                fail(message);
            }
        });
    }

    private void fail(String message) {
        ToastUtil.showText(message);
        GeneralFlowActivity activity = host();
        if (activity != null) {
            activity.finishPaymentOrderFail(null);
        }
    }

    /**
     * Returns false only when there is no GeneralFlowActivity to end the flow, so the back key
     * then gets its default handling.
     */
    public boolean onBack() {
        GeneralFlowActivity activity = host();
        if (activity == null) {
            return false;
        }
        activity.finishPaymentOrderFail(null);
        return true;
    }

    private GeneralFlowActivity host() {
        CPActivity activity = fragment.getHostActivity();
        return activity instanceof GeneralFlowActivity ? (GeneralFlowActivity) activity : null;
    }
}
