/*
 * Request for sending a code to a phone, with a repeatParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class JDPSendCodeParamModel extends CPRequestParam {
    public String repeatParam;
    public String phone;
}
