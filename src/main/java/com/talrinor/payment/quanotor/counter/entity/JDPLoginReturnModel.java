/*
 * Holds a login answer as public, mutable fields: a success flag, tip text, params, next step and
 * pay config.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JDPLoginReturnModel implements Serializable {
    public boolean isSuccess;
    public String commonTip;
    public String repeatParam;
    public String payParam;
    public String appId;
    public String nextStep;
    public CPPayConfig payConfig;
}
