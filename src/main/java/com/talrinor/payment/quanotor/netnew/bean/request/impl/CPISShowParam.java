/*
 * Carries the fields of one request body. Every field is private and write-only, so only a
 * field-reading serializer sees them, such as the Gson in GsonRequestConverter, which writes each
 * field under its own name. Renaming a field renames its JSON key.
 */
package com.talrinor.payment.quanotor.netnew.bean.request.impl;

import java.io.Serializable;

public class CPISShowParam implements Serializable {
    private String pin;
    private String accountParam;
    private String bizId;
    private String tdSignedData;
    private String bizType;
    private String sessionKey;
    private String mode;
    private String source;
    private String appSource;
    /**
     * A field left unset or set to null is left out by a default Gson, so the server gets no key
     * for it.
     */
    public void setPin(String pin) { this.pin = pin; }
    public void setAccountParam(String accountParam) { this.accountParam = accountParam; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setBizType(String bizType) { this.bizType = bizType; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setSource(String source) { this.source = source; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
}
