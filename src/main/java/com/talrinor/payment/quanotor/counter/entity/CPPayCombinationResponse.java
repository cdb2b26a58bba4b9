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

    /**
     * The pay info carries the commended channel as the second part of the combination, at the plan and coupon that
     * the part with plans shows (the commended channel's, else the top's; "not use" when it shows none).
     */
    public CPPayInfo setCombinePayParam(CPPayInfo payInfo) {
        if (payInfo == null) {
            payInfo = new CPPayInfo();
        }
        if (payInfo.extraInfo == null) {
            payInfo.extraInfo = new CPPayExtraInfo();
        }
        payInfo.extraInfo.combinId = commendChannel;
        CombineChannelInfo commend = getCommendChannel();
        CombineChannelInfo part = commend != null && commend.planInfo != null ? commend : topChannel;
        ChannelInstallment plan = part == null || part.planInfo == null ? null : part.getChannelInstallment(part.planInfo.defaultPlanId);
        payInfo.extraInfo.planId = plan == null ? null : plan.pid;
        payInfo.extraInfo.planPayInfo = plan == null ? null : plan.planPayInfo;
        String couponId = part == null || part.couponInfo == null ? null : part.couponInfo.defaultCouponId;
        payInfo.extraInfo.couponId = couponId == null || couponId.isEmpty() ? "JDPCOUPONDISUSE" : couponId;
        ChannelCoupon coupon = couponId == null ? null : part.getChannelCoupon(couponId, payInfo.extraInfo.planId);
        payInfo.extraInfo.setCouponPayInfo(coupon == null ? null : coupon.couponPayInfo);
        return payInfo;
    }
}
