/*
 * Read-only answer of an access call: the next step, whether certificates are supported, the
 * order's payParam and appId, its CPPayConfig and a decryptPin. There are getters only, and
 * supportCert reads false whenever it was never filled.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import java.io.Serializable;

public class JDPayAccessReturnModel implements Serializable {
    private String nextStep;
    private boolean supportCert;
    private String payParam;
    private String appId;
    private CPPayConfig payConfig;
    private String decryptPin;
    public String getNextStep() { return nextStep; }
    public boolean isSupportCert() { return supportCert; }
    public String getPayParam() { return payParam; }
    public String getAppId() { return appId; }
    public CPPayConfig getPayConfig() { return payConfig; }
    public String getDecryptPin() { return decryptPin; }
}
