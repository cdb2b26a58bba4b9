/*
 * Holds the message the server returns after a face pay verify.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPFacePayVerifyResultData implements Serializable {
    private String messageInfo;
    public String getMessageInfo() { return messageInfo; }
}
