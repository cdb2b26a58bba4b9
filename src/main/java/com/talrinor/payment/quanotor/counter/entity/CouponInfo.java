/*
 * Keeps a channel's coupon list, its default coupon id and its label and count texts. Every method
 * that reads the list checks it for null first.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** The coupons of a pay channel, with the one chosen by default. */
public class CouponInfo implements Serializable {
    public String couponLabel;
    public String defaultCouponId;
    public List<ChannelCoupon> couponList;
    public String totalCouponInfo;
    public String canUseCouponDesc;
    public boolean needFetchCouponList;

    public String getTotalCouponInfo() {
        return totalCouponInfo;
    }

    public String getCanUseCouponDesc() {
        return canUseCouponDesc;
    }

    public boolean hasCoupon() {
        return couponList != null && !couponList.isEmpty();
    }

    public boolean isNeedFetchCouponList() {
        // A fetch is needed when the flag says so or when no coupons are on hand, so a null or
        // empty couponList always gives true.
        return needFetchCouponList || !hasCoupon();
    }

    public String getCouponLabel() {
        return couponLabel;
    }

    public String getDefaultCouponId() {
        return defaultCouponId;
    }

    /** The default coupon when it goes with the selected plan, or null. */
    public ChannelCoupon getSelectedCouponBySelectPlanId(String planId) {
        if (!hasCoupon() || TextUtils.isEmpty(defaultCouponId)) {
            return null;
        }
        for (ChannelCoupon coupon : couponList) {
            if (coupon != null && defaultCouponId.equals(coupon.pid)) {
                // The search stops at the first coupon whose pid matches. A null planId or an
                // empty applyPlanIds skips the plan check. For example, with applyPlanIds [3, 6],
                // planId 12 gives null and planId 6 gives the coupon.
                if (planId != null && coupon.applyPlanIds != null && !coupon.applyPlanIds.isEmpty()
                        && !coupon.applyPlanIds.contains(planId)) {
                    return null;
                }
                return coupon;
            }
        }
        return null;
    }
}
