package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/** The server's combined payment: the top channel and the channels that can pay the rest. */
public class CPPayCombinationResponse implements Serializable {
    public CombineChannelInfo topChannel;
    public List<CombineChannelInfo> combinList;
    /** pid of the channel that pays the rest now. */
    public String commendChannel;
    private String combineTips;
    /** Where back goes: TOPAYCASHIER, TOSELECTPAYCHANNEL or elsewhere. */
    private String goBack;

    public String getCombineTips() {
        return combineTips;
    }

    public String getGoBack() {
        return goBack;
    }

    /** The channel of combinList that is commended now, or null. */
    public CombineChannelInfo getCommendChannel() {
        if (combinList == null || commendChannel == null) {
            return null;
        }
        for (CombineChannelInfo info : combinList) {
            if (info != null && commendChannel.equals(info.pid)) {
                return info;
            }
        }
        return null;
    }

    /** The pay info carries the commended channel as the second part of the combination, at the plan and coupon it shows ("not use" when none). */
    public CPPayInfo setCombinePayParam(CPPayInfo payInfo) {
        if (payInfo == null) {
            payInfo = new CPPayInfo();
        }
        if (payInfo.extraInfo == null) {
            payInfo.extraInfo = new CPPayExtraInfo();
        }
        payInfo.extraInfo.combinId = commendChannel;
        CombineChannelInfo commend = getCommendChannel();
        ChannelInstallment plan = commend == null || commend.planInfo == null ? null : commend.getChannelInstallment(commend.planInfo.defaultPlanId);
        if (plan != null) {
            payInfo.extraInfo.planId = plan.pid;
            payInfo.extraInfo.planPayInfo = plan.planPayInfo;
        }
        if (commend != null && commend.couponInfo != null) {
            String couponId = commend.couponInfo.defaultCouponId;
            payInfo.extraInfo.couponId = couponId == null || couponId.isEmpty() ? "JDPCOUPONDISUSE" : couponId;
            ChannelCoupon coupon = commend.getChannelCoupon(couponId, plan == null ? null : plan.pid);
            payInfo.extraInfo.setCouponPayInfo(coupon == null ? null : coupon.couponPayInfo);
        }
        return payInfo;
    }
}
