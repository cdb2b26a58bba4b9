/*
 * Public payPwd, appId, payParam and bizTokenKey fields on a CPRequestParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPCheckLongPayPwdParam extends CPRequestParam {
    public String payPwd;
    public String appId;
    public String payParam;
    public String bizTokenKey;
}
