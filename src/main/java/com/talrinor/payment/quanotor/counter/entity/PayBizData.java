/*
 * Collects the business data of one pay step: two password strings, a bank card, an address, a
 * certificate flag, card holder and number, biz type, active code, a sign result, a verify param,
 * a password and a pay way. Every field has a setter and no getter, so callers fill only the
 * fields their step needs. Unset objects and strings stay null, and unset flags stay false.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayBizData implements Serializable {
    /**
     * Password strings are kept exactly as passed; this class neither transforms nor clears them.
     */
    private String mobilePayPwd;
    private String pcPwd;
    private BankCardInfo bankCard;
    private AddressInfo addressInfo;
    /**
     * Stays false unless setCertExists is called.
     */
    private boolean certExists;
    private String cardHolder;
    private String cardNo;
    private String bizType;
    private String activeCode;
    private boolean originalPricePay;
    private String signResult;
    private String verifyParam;
    private String password;
    private String payWay;
    public void setMobilePayPwd(String mobilePayPwd) { this.mobilePayPwd = mobilePayPwd; }
    public void setPcPwd(String pcPwd) { this.pcPwd = pcPwd; }
    public void setBankCard(BankCardInfo bankCard) { this.bankCard = bankCard; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
    public void setCertExists(boolean certExists) { this.certExists = certExists; }
    public void setCardHolder(String cardHolder) { this.cardHolder = cardHolder; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public void setBizType(String bizType) { this.bizType = bizType; }
    public void setActiveCode(String activeCode) { this.activeCode = activeCode; }
    /**
     * Stays false unless setOriginalPricePay is called.
     */
    public void setOriginalPricePay(boolean originalPricePay) { this.originalPricePay = originalPricePay; }
    public void setSignResult(String signResult) { this.signResult = signResult; }
    public void setVerifyParam(String verifyParam) { this.verifyParam = verifyParam; }
    public void setPassword(String password) { this.password = password; }
    public void setPayWay(String payWay) { this.payWay = payWay; }
}
