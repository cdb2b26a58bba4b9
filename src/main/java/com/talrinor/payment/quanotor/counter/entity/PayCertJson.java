/*
 * getPayCertJson copies six fields of a CPPayParam into a new, separate object: appId, payParam,
 * channel id, token, nonce string and time stamp.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;

import java.io.Serializable;

/** The fields of a pay that the user's digital certificate signs. */
public class PayCertJson implements Serializable {
    public String appId;
    public String payParam;
    public String payChannelId;
    public String token;
    public String nonceStr;
    public String timeStamp;

    public static PayCertJson getPayCertJson(CPPayParam param) {
        PayCertJson json = new PayCertJson();
        // A null param still yields an object, with all six fields null, so callers never get null
        // back.
        if (param != null) {
            json.appId = param.appId;
            json.payParam = param.payParam;
            json.payChannelId = param.payChannelId;
            json.token = param.token;
            json.nonceStr = param.nonceStr;
            json.timeStamp = param.timeStamp;
        }
        return json;
    }
}
