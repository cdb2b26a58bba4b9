/*
 * Adds public token, appId and payParam fields to CPRequestParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class CPCardBinParam extends CPRequestParam {
    public String token;
    public String appId;
    public String payParam;
}
