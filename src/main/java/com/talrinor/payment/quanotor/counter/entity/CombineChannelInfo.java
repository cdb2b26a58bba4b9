package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** One channel of a combined payment (the top channel and the channels that pay the rest). */
public class CombineChannelInfo implements Serializable {
    public String pid;
    public String desc;
    public String payBtnText;
    public String promotionDesc;
    public PlaneInfo planInfo;
    public String token;
    public String amountDesc;
    public String remark;
    public String logo;
    public boolean canUse;
    public String promotionInfo;
    public CouponInfo couponInfo;
    public boolean smallFree;
    public String payEnum;
    public String bizMethod;
    public boolean needTdSigned;
    public boolean needCheckPwd;

    public boolean isBaiTiaoChannel() {
        return CPPayChannel.JDP_BAITIAO.equals(pid) || "BAITIAO".equals(payEnum);
    }

    /** This part as a pay channel of its own (id, token, plan, coupons and the password it asks for). */
    public CPPayChannel getCPPayChannel() {
        CPPayChannel channel = new CPPayChannel();
        channel.id = pid;
        channel.token = token;
        channel.desc = desc;
        channel.logo = logo;
        channel.remark = remark;
        channel.canUse = canUse;
        channel.planInfo = planInfo;
        channel.couponInfo = couponInfo;
        channel.payEnum = payEnum;
        channel.bizMethod = bizMethod;
        channel.needTdSigned = needTdSigned;
        channel.needCheckPwd = needCheckPwd;
        channel.smallFree = smallFree;
        return channel;
    }

    /** This part at the amount a plan or coupon query priced it; its pay button names that amount. */
    public void setAmount(String amount) {
        if (amount != null && !amount.isEmpty()) {
            payBtnText = payBtnText == null || amountDesc == null ? payBtnText : payBtnText.replace(amountDesc, amount);
            amountDesc = amount;
        }
    }

    public ChannelInstallment getChannelInstallment(String planId) {
        return getCPPayChannel().getChannelInstallment(planId);
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public ChannelCoupon getChannelCoupon(String couponId, String planId) {
        return getCPPayChannel().getChannelCoupon(couponId, planId);
    }

    public boolean isCombineSmallFree() {
        return smallFree;
    }
}
