package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The result the flow gives back to the host (JSON in extra "JDPAY_ACCOUNT_RESULT").
 */
public class CPPayResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payStatus;
    public String errorCode;
    public ReturnExtraData extraData;
    public String payType;
    public String extraMsg;
    public String realNameStatus;
    public String authName;
    public String paymentOrderStatus;
    public String queryStatus;
    public List<PaymentOrderInfo> payWayInfoList;
}
