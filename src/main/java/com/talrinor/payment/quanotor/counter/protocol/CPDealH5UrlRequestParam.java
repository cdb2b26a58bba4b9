/*
 * Adds a session key, mode and url to CPRequestParam through setters only; the url is stored
 * exactly as passed.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPDealH5UrlRequestParam extends CPRequestParam {
    private String sessionKey;
    private String mode;
    private String url;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setUrl(String url) { this.url = url; }
}
