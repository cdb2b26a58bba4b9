package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * Asks for a new SMS code (the phone travels encrypted).
 */
public class RepeatActiveCodeParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String repeatParam;
    public String phone;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("phone", phone);
        phone = null;
    }
}
