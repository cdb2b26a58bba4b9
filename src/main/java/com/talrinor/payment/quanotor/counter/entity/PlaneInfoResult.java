package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PlaneInfoResult implements Serializable {
    public PlanInfo planInfo;
    public String realAmount;
    public String topDiscountDesc;
    public String shouldPayDesc;
    public boolean isPlanInfoEmpty() { return (planInfo == null); }
    public static class PlanInfo implements Serializable {
        public String planLabel;
        public String planList;
        public String defaultPlanId;
    }
}
