package com.quanotor.payment.generalflow.counter;

import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;

import java.io.Serializable;

/**
 * What the host gives the flow (extra "jdpay_Processer"): the order to pay, and the query of the
 * real-name or the payment-priority flow.
 */
public class CounterProcessor implements Serializable {

    private static final long serialVersionUID = 1L;

    public CPOrderPayParam cpOrderPayParam;
    public CPQueryUserInfoParam queryUserInfoParam;
    public JDPQueryPaymentOrderParam queryPaymentOrderInfoParam;

    public CPOrderPayParam getCPOrderPayParam() {
        return cpOrderPayParam;
    }

    public CPQueryUserInfoParam getmQueryUserInfoParam() {
        return queryUserInfoParam;
    }

    public JDPQueryPaymentOrderParam getQueryPaymentOrderInfoParam() {
        return queryPaymentOrderInfoParam;
    }
}
