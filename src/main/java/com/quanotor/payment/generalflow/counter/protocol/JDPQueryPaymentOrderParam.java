package com.quanotor.payment.generalflow.counter.protocol;

/**
 * The payment-priority flow's query of the user's pay ways.
 */
public class JDPQueryPaymentOrderParam extends BaseAuthParam {

    private static final long serialVersionUID = 1L;
}
