/*
 * Holds the server's text for an activation page: two switches for whether the card number and the
 * phone number must be checked, a title, and a description and text for each. The fields are
 * private and have only getters, and the switches are false unless set.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPActiveInfo implements Serializable {
    private boolean needCheckCardNo;
    private boolean needCheckPhoneNo;
    private String title;
    private String cardNumDesc;
    private String cardNumText;
    private String phoneNoDesc;
    private String phoneNoText;
    public boolean isNeedCheckCardNo() { return needCheckCardNo; }
    public boolean isNeedCheckPhoneNo() { return needCheckPhoneNo; }
    public String getTitle() { return title; }
    public String getCardNumDesc() { return cardNumDesc; }
    public String getCardNumText() { return cardNumText; }
    public String getPhoneNoDesc() { return phoneNoDesc; }
    public String getPhoneNoText() { return phoneNoText; }
}
