package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * Asks the server to send the SMS code of a card's step to its phone.
 */
public class CPAuthSendMessageParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String token;
    public String mobile;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("mobile", mobile);
        mobile = null;
    }
}
