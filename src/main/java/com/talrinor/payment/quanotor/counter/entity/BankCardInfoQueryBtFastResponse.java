package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BankCardInfoQueryBtFastResponse implements Serializable {
    private String logo;
    private String cardDesc;
    private String bankCardId;
    private String cardInfo;
    public String getLogo() { return logo; }
    public String getCardDesc() { return cardDesc; }
    public String getBankCardId() { return bankCardId; }
    public String getCardInfo() { return cardInfo; }
}
