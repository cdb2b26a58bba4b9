/*
 * Request fields for a login on a merchant's order: the order, extraInfo, phone number and
 * activeCode.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class JDPLoginParamModel extends CPRequestParam {
    public String merchant;
    public String orderId;
    public String extraInfo;
    public String phoneNum;
    public String activeCode;
}
