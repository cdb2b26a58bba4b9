package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * The step before a card's confirm: the channel and its token.
 */
public class CPAuthParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String payChannelId;
    public String token;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
    }
}
