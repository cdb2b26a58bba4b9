package com.quanotor.payment.generalflow.counter.module.paymentorder;

import com.quanotor.payment.generalflow.counter.entity.PaymentOrderInfo;
import com.quanotor.payment.generalflow.counter.entity.PaymentOrderResult;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment-priority list: the user's pay ways in the order they will be tried, which the user
 * rearranges (a chosen way moves to the top).
 */
public class PaymentOrderModel {

    private final JDPQueryPaymentOrderParam queryParam;
    private final PaymentOrderResult result;
    private final List<PaymentOrderInfo> order = new ArrayList<>();

    public PaymentOrderModel(JDPQueryPaymentOrderParam queryParam, PaymentOrderResult result) {
        this.queryParam = queryParam;
        this.result = result;
        if (result != null && result.payWayList != null) {
            order.addAll(result.payWayList);
        }
    }

    public JDPQueryPaymentOrderParam getQueryParam() {
        return queryParam;
    }

    public String getTitle() {
        return result == null ? null : result.title;
    }

    public List<PaymentOrderInfo> getOrder() {
        return order;
    }

    /** Moves a usable pay way to the top; false for an unusable one or a bad index. */
    public boolean moveToTop(int index) {
        if (index < 0 || index >= order.size() || !order.get(index).canUse) {
            return false;
        }
        order.add(0, order.remove(index));
        return true;
    }

    public List<String> getOrderIds() {
        List<String> ids = new ArrayList<>();
        for (PaymentOrderInfo info : order) {
            ids.add(info.payWayId);
        }
        return ids;
    }
}
