package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * Confirms a card's SMS step with the code the user typed (the code travels encrypted).
 */
public class CPAuthConfirmParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String token;
    public String activeCode;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("activeCode", activeCode);
        activeCode = null;
    }
}
