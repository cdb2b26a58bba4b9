package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The answer to the credit quick pay's SMS request: what the SMS page shows and the pay's token. */
public class BTQuickSendSMSResponse implements Serializable {
    private String title;
    private String planDesc;
    private String commonTip;
    private String token;
    private String authOrderInfo;
    public String getTitle() { return title; }
    public String getPlanDesc() { return planDesc; }
    public String getCommonTip() { return commonTip; }
    public String getToken() { return token; }
    public String getAuthOrderInfo() { return authOrderInfo; }
}
