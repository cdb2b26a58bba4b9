/*
 * Minimal payment contract: submitPayment takes a parameter map, and the view's only callback
 * receives a PaymentInfo response, with no separate failure callback.
 */
package com.brivira.pro.business.main.contract;

import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.PaymentInfo;

import java.util.Map;

public interface PaymentContract {
    interface PaymentView extends BaseContract.BaseView2 {
        void showPaymentResult(BaseResponse<PaymentInfo> response);
    }

    interface PaymentPresenter extends BaseContract.BasePresenter2<PaymentView> {
        void submitPayment(Map<String, Object> params);

    }
}
