/*
 * Holds a plan label, default id and plan list; isValid needs a non-null, non-empty list, and
 * isInvalid negates it.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class PlaneInfo implements Serializable {
    public String planLabel;
    public String defaultPlanId;
    public List<ChannelInstallment> planList;
    public boolean isValid() { return planList != null && !planList.isEmpty(); }
    public boolean isInvalid() { return !isValid(); }
}
