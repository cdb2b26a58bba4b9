/*
 * One bank card as the pay pages use it: display text and protocol links, the number both in full
 * and masked, the holder's cert info, expiry and CVV, limits, and activation info.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
    public String commonTip;
    public String protocolName;
    public String protocolUrl;
    public String bankProtocolName;
    public String bankProtocolURL;
    public String telephone;
    public String bankCardType;
    public boolean isCVV;
    public boolean isValidate;
    public String bankCardNumMask;
    public String bankCardNum;
    public String bankName;
    public String bankDiscountDesc;
    public CertInfo certInfo;
    public String validYear;
    public String validMonth;
    /**
     * cvv2 is a CharSequence rather than a String.
     */
    public CharSequence cvv2;
    public String bankCodeEn;
    public String checkProtocol;
    public String singleLimit;
    public String dayLimit;
    public String phoneEnd;
    /**
     * When this field is null, getPayParamBankCard returns the card itself, so that getter never
     * returns null.
     */
    private BankCardInfo payParamBankCard;
    /**
     * cardNumber is private with only a getter, and it is a separate field from the public
     * bankCardNum above.
     */
    private String cardNumber;
    private CPActiveInfo activeInfo;
    public BankCardInfo getPayParamBankCard() { return payParamBankCard != null ? payParamBankCard : this; } // the card as the pay request carries it
    public void setActiveInfo(CPActiveInfo activeInfo) { this.activeInfo = activeInfo; }
    public String getCardNumber() { return cardNumber; }
    public CPActiveInfo getActiveInfo() { return activeInfo; }
}
