package com.quanotor.payment.generalflow.counter.protocol;

import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;

import java.util.Map;

/**
 * Asks for the card behind a pay channel so that its info can be updated (the token and the holder's info travel encrypted).
 */
public class ModifyBankCardParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String appId;
    public String payParam;
    public String token;
    public ExtraInfo extraInfo;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("token", token);
        secrets.put("extraInfo", extraInfo);
        token = null;
        extraInfo = null;
    }
}
