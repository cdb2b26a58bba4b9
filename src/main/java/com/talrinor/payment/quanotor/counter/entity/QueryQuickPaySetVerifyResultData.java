/*
 * Carries one serverPin string; a getter reads it, and nothing sets it here.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class QueryQuickPaySetVerifyResultData implements Serializable {
    private String serverPin;
    public String getServerPin() { return serverPin; }
}
