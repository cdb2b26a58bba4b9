package com.quanotor.payment.generalflow.counter.protocol;

import java.util.Map;

/**
 * Binds a card (or updates the card of a channel) with what the user typed (the card data travels encrypted).
 */
public class CPAuthBindCardParam extends EncryptParam {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String token;
    public String payChannelId;
    public String bankName;
    public String bankCardType;
    public String bankCardNum;
    public String validYear;
    public String validMonth;
    public String cvv2;
    public String telephone;
    public String fullName;

    @Override
    protected void takeSecrets(Map<String, Object> secrets) {
        secrets.put("bankCardNum", bankCardNum);
        secrets.put("validYear", validYear);
        secrets.put("validMonth", validMonth);
        secrets.put("cvv2", cvv2);
        secrets.put("telephone", telephone);
        bankCardNum = null;
        validYear = null;
        validMonth = null;
        cvv2 = null;
        telephone = null;
    }
}
