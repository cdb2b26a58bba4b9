/*
 * Holds a verify type and its data. Both can only be set, because the class has no getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class FrontVerifyResultInfo implements Serializable {
    private String verifyType;
    private String tdVerifyData;
    public void setVerifyType(String verifyType) { this.verifyType = verifyType; }
    public void setTdVerifyData(String tdVerifyData) { this.tdVerifyData = tdVerifyData; }
}
