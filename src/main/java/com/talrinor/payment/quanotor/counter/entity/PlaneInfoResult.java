/*
 * Adds amounts and texts to a PlaneInfo; isPlanInfoEmpty is true for a null planInfo, a null
 * planList or an empty list.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PlaneInfoResult implements Serializable {
    public PlaneInfo planInfo;
    public String realAmount;
    public String topDiscountDesc;
    public String shouldPayDesc;
    public boolean isPlanInfoEmpty() { return planInfo == null || planInfo.planList == null || planInfo.planList.isEmpty(); }
}
