/*
 * Holds the common coupons of a channel and the one in use. setDefaultCouponId can change
 * defaultCouponId. getDefaultCommonCoupon, getDefaultCouponDesc and getDefaultCouponPayInfo all
 * look that id up in commonCouponList, so the texts follow the latest chosen id. The server's
 * defaultCommonCoupon and its texts are used when the id finds no match.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CommonCouponInfo implements Serializable {
    private String defaultCouponId;
    private String couponLabel;
    private String canUseCouponDesc;
    private boolean doNotUseNow;
    private CommonChannelCoupon defaultCommonCoupon;
    private String defaultCouponDesc;
    private String defaultCouponPayInfo;
    private List<CommonChannelCoupon> commonCouponList;
    public List<CommonChannelCoupon> getCommonCouponList() { return commonCouponList; }
    public String getDefaultCouponId() { return defaultCouponId; }
    public void setDefaultCouponId(String defaultCouponId) { this.defaultCouponId = defaultCouponId; }
    public boolean hasCouponLabel() { return couponLabel != null && !couponLabel.isEmpty(); }
    public String getCouponLabel() { return couponLabel; }
    public boolean hasAvailableCouponNumberDesc() { return canUseCouponDesc != null && !canUseCouponDesc.isEmpty(); }
    public String getCanUseCouponDesc() { return canUseCouponDesc; }
    public boolean hasAvailableDefaultCouponId() { return defaultCouponId != null && !defaultCouponId.isEmpty(); }
    /**
     * True either from the flag or when defaultCouponId is the literal JDPCOUPONDISUSE, so setting
     * that id also makes this true.
     */
    public boolean isDoNotUseNow() { return doNotUseNow || "JDPCOUPONDISUSE".equals(defaultCouponId); }
    /**
     * Checks the server's defaultCommonCoupon field, not the coupon found by defaultCouponId.
     */
    public boolean hasAvailableCoupon() { return defaultCommonCoupon != null && defaultCommonCoupon.isCanUse(); }
    /** The coupon of defaultCouponId (the user's choice) when the list has it, else the server's default. */
    public CommonChannelCoupon getDefaultCommonCoupon() {
        if (commonCouponList != null && defaultCouponId != null) {
            for (CommonChannelCoupon coupon : commonCouponList) {
                if (coupon != null && defaultCouponId.equals(coupon.getPid())) {
                    return coupon;
                }
            }
        }
        return defaultCommonCoupon;
    }
    public String getDefaultCouponDesc() {
        CommonChannelCoupon chosen = getDefaultCommonCoupon();
        // A coupon's info is used only when it was found in the list, meaning it is not the
        // fallback object, and its info is non-null. For example, id A that matches a list coupon
        // with info X gives X, while an id with no match gives defaultCouponDesc.
        return chosen != null && chosen != defaultCommonCoupon && chosen.getInfo() != null ? chosen.getInfo() : defaultCouponDesc;
    }
    public String getDefaultCouponPayInfo() {
        CommonChannelCoupon chosen = getDefaultCommonCoupon();
        return chosen != null && chosen != defaultCommonCoupon && chosen.getCouponPayInfo() != null ? chosen.getCouponPayInfo() : defaultCouponPayInfo;
    }
}
