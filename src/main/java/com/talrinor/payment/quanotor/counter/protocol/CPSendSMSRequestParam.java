/*
 * Request to send an SMS code, adding a session key to the shared fields.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPSendSMSRequestParam extends CPRequestParam {
    private String sessionKey;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
}
