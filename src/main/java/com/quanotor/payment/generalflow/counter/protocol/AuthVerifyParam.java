package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * Confirms the identity the user chose in the real-name flow (name and certificate travel encrypted).
 */
public class AuthVerifyParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String appSource;
    public String mode;
    public String name;
    public String certType;
    public String certNum;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("name", name);
        secrets.put("certNum", certNum);
        name = null;
        certNum = null;
    }
}
