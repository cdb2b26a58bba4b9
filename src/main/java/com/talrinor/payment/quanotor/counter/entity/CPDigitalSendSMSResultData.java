/*
 * Wraps a nested SendSmsInfo with the SMS page's title, description, sign result and common tip.
 * sendSmsInfo is a public field and may be null, and the nested fields have only getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPDigitalSendSMSResultData implements Serializable {
    public SendSmsInfo sendSmsInfo;
    public static class SendSmsInfo implements Serializable {
        private String title;
        private String smsDesc;
        private String signResult;
        private String commonTip;
        public String getTitle() { return title; }
        public String getSmsDesc() { return smsDesc; }
        public String getSignResult() { return signResult; }
        public String getCommonTip() { return commonTip; }
    }
}
