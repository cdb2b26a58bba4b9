/*
 * Request for an OCR token, adding a session key and mode that can only be set.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class OcrTokenParam extends CPRequestParam {
    private String sessionKey;
    private String mode;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
}
