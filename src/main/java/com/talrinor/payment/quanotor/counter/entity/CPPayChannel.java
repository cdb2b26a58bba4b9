package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One pay channel of the counter (balance, credit, a bound card, "add a new card"...), as the
 * server sends it in payChannelList, with the checks it needs before a pay.
 */
public class CPPayChannel implements Serializable {
    /** The "add a new card" channel. */
    public static final String JDP_ADD_NEWCARD = "JDP_ADD_NEWCARD";
    /** The credit (baitiao) channel. */
    public static final String JDP_BAITIAO = "JDP_BAITIAO";

    public String id;
    public String payEnum;
    public String channelSign;
    public String token;
    public String bizMethod;
    public boolean isValidateSign;
    public boolean needTdSigned;
    public boolean needCombin;
    public boolean isQrCodeLimit;
    public boolean canUse = true;
    public String logo;
    public String desc;
    public String remark;
    public BankCardInfo bankCardInfo;
    public boolean isUseCoupon;
    public CouponInfo couponInfo;
    public PlaneInfo planInfo;
    public String moreDiscountDesc;
    public boolean needConfirm;
    public String commendPayWay;
    public String moreDiscountRemark;
    public String ownerLabel;
    public String ownerMask;
    public String realAmount;
    public String topDiscountDesc;
    public String shouldPayDesc;
    /** The checks the server asks for before this channel pays. */
    public boolean needCheckPwd;
    public boolean needCheckFace;
    public boolean needCheckFingerprint;
    public boolean needCheckCardNumberAndPhone;
    public boolean needCheckBankCardInfo;
    public boolean smallFree;
    public String expandUrl;
    public String bindCardContent;
    public CommonCouponInfo discountOffInfo;

    /** A pay through this channel needs the pay password first. */
    public boolean needCheck() {
        return needCheckPwd && !smallFree;
    }

    public boolean isNeedCheckPwd() {
        return needCheckPwd;
    }

    public boolean needCheckBankCardInfo() {
        return needCheckBankCardInfo;
    }

    public boolean isNeedCheckFace() {
        return needCheckFace;
    }

    public boolean isNeedCheckFingerprint() {
        return needCheckFingerprint;
    }

    public boolean isNeedCheckCardNumberAndPhone() {
        return needCheckCardNumberAndPhone;
    }

    /** No check at all before the pay. */
    public boolean isVerifyTypeNo() {
        return !needCheckPwd && !needCheckFace && !needCheckFingerprint && !needCheckCardNumberAndPhone;
    }

    public boolean isSmallFree() {
        return smallFree;
    }

    public boolean isBaiTiaoChannel() {
        return JDP_BAITIAO.equals(id) || "BAITIAO".equals(payEnum);
    }

    public boolean isAddNewCardChannel() {
        return JDP_ADD_NEWCARD.equals(id) || "NEWCARD".equals(payEnum);
    }

    public boolean isOwnerInfoNotEmpty() {
        return !TextUtils.isEmpty(ownerLabel) && !TextUtils.isEmpty(ownerMask);
    }

    public boolean hasDiscountOffInfo() {
        return discountOffInfo != null;
    }

    public CommonCouponInfo getDiscountOffInfo() {
        return discountOffInfo;
    }

    public String getExpandUrl() {
        return expandUrl;
    }

    public String getBindCardContent() {
        return bindCardContent;
    }

    public PlaneInfo getPlanInfo() {
        return planInfo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public boolean isCouponInfoEmpty() {
        return couponInfo == null || couponInfo.couponList == null || couponInfo.couponList.isEmpty();
    }

    /** The installment of the plan list with this id, or null. */
    public ChannelInstallment getChannelInstallment(String planId) {
        if (planInfo == null || planInfo.planList == null || planId == null) {
            return null;
        }
        for (ChannelInstallment installment : planInfo.planList) {
            if (installment != null && planId.equals(installment.pid)) {
                return installment;
            }
        }
        return null;
    }

    /**
     * The coupon with this id; when it is not in the list, or it does not go with the selected
     * plan, null.
     */
    public ChannelCoupon getChannelCoupon(String couponId, String planId) {
        if (couponInfo == null || couponInfo.couponList == null || couponId == null) {
            return null;
        }
        for (ChannelCoupon coupon : couponInfo.couponList) {
            if (coupon != null && couponId.equals(coupon.pid)) {
                if (planId != null && coupon.applyPlanIds != null && !coupon.applyPlanIds.isEmpty()
                        && !coupon.applyPlanIds.contains(planId)) {
                    return null;
                }
                return coupon;
            }
        }
        return null;
    }

    /** The pay info for a pay through this channel with its default plan and coupon. */
    public CPPayInfo getDefaultPayInfo() {
        CPPayInfo payInfo = new CPPayInfo();
        payInfo.setPayChannel(this);
        if (planInfo != null) {
            ChannelInstallment installment = getChannelInstallment(planInfo.defaultPlanId);
            if (installment != null) {
                payInfo.extraInfo.planId = installment.pid;
                payInfo.extraInfo.planPayInfo = installment.planPayInfo;
            }
        }
        if (couponInfo != null && !TextUtils.isEmpty(couponInfo.defaultCouponId)) {
            payInfo.extraInfo.couponId = couponInfo.defaultCouponId;
            ChannelCoupon coupon = getChannelCoupon(couponInfo.defaultCouponId,
                    planInfo == null ? null : planInfo.defaultPlanId);
            if (coupon != null) {
                payInfo.extraInfo.setCouponPayInfo(coupon.couponPayInfo);
            } else {
                // not in the list, or not for the default plan: the pay goes without a coupon
                payInfo.extraInfo.couponId = "JDPCOUPONDISUSE";
            }
        }
        return payInfo;
    }

    static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
}
