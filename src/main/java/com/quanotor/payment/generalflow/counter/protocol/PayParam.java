package com.quanotor.payment.generalflow.counter.protocol;

import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;

import java.util.Map;

/**
 * The pay request of a channel. Signed over payChannelId + payWayType + nonceStr + timeStamp; the order's payParam and the SMS code travel encrypted.
 */
public class PayParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public ExtraInfo extraInfo;
    public String signData;
    public String payChannelId;
    public String payWayType;
    public String nonceStr;
    public String timeStamp;
    public String bizMethod;
    public String activeCode;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("payParam", payParam);
        secrets.put("activeCode", activeCode);
        payParam = null;
        activeCode = null;
    }
}
