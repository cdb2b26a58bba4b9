/*
 * Holds one bound card of the credit quick pay as values that cannot change, except for phoneMask.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** One bound card of the credit quick pay, with the user's masked data. */
public class BankCardInfoQueryBtFastResponse implements Serializable {
    private String logo;
    private String cardDesc;
    private String bankCardId;
    private String cardInfo;
    private String certNumMask;
    private String nameMask;
    private String phoneMask;
    public String getLogo() { return logo; }
    public String getCardDesc() { return cardDesc; }
    public String getBankCardId() { return bankCardId; }
    public String getCardInfo() { return cardInfo; }
    public String getCertNumMask() { return certNumMask; }
    public String getNameMask() { return nameMask; }
    public String getPhoneMask() { return phoneMask; }
    /**
     * This is the only setter, so the phone mask can be replaced after the object is built. Every
     * other field keeps the value it was created with.
     */
    public void setPhoneMask(String phoneMask) { this.phoneMask = phoneMask; }
}
