/*
 * Plain holder of one card's type, valid date, number, issuer and owner, filled through setters
 * and handed to the host inside BankCardResult.
 */
package com.fenrelin.biz.client;

/** What the recognition server read from the card. */
public class BankCardInfo {
    /**
     * Every value stays the string as given; nothing here parses or checks it.
     */
    private String cardType;
    private String validDate;
    private String cardNumber;
    private String issuer;
    private String owner;

    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getValidDate() { return validDate; }
    public void setValidDate(String validDate) { this.validDate = validDate; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getIssuer() { return issuer; }
    public void setIssuer(String issuer) { this.issuer = issuer; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
}
