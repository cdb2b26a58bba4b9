package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * Asks what card a typed number is (bank, type, which fields it needs); the number travels encrypted.
 */
public class VerifyCardNoParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String cardNo;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("cardNo", cardNo);
        cardNo = null;
    }
}
