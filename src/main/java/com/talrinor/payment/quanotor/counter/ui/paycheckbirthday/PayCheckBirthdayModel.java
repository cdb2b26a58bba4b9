/*
 * Carries what the birthday check presenter needs: the session's PayData, the pay info of the
 * channel being paid and the server's tip. The config and the guided flag are read from PayData on
 * each call, not kept here. initDataWhenGuideByServer writes the next answer back into that
 * PayData.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckbirthday;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The birthday check of a pay: the pay and the tip the server sent with the request. */
public class PayCheckBirthdayModel implements Serializable {
    /**
     * Must not be null: getPayConfig, isGuideByServer and initDataWhenGuideByServer use it without
     * a check.
     */
    private final PayData payData;
    private final CPPayInfo payInfo;
    private String commonTip;

    public PayCheckBirthdayModel(PayData payData, CPPayInfo payInfo, String commonTip) {
        this.payData = payData;
        this.payInfo = payInfo;
        this.commonTip = commonTip;
    }

    public PayData getPayData() { return payData; }
    public CPPayInfo getPayInfo() { return payInfo; }
    public CPPayConfig getPayConfig() { return payData.getPayConfig(); }
    public String commonTip() { return commonTip; }
    public boolean isCommonTipNonEmpty() { return !TextUtils.isEmpty(commonTip); }

    public boolean isPayBottomDescNonEmpty() {
        return getPayConfig() != null && !TextUtils.isEmpty(getPayConfig().getNewBottomDesc());
    }

    /**
     * Null when there is no pay info, so isCurPayChannelNonEmpty and isNeedTdSigned are then
     * false.
     */
    public CPPayChannel getCPPayCurrentChannel() { return payInfo == null ? null : payInfo.getPayChannel(); }
    public boolean isCurPayChannelNonEmpty() { return getCPPayCurrentChannel() != null; }
    /**
     * False without a channel; otherwise the channel's own needTdSigned flag decides.
     */
    public boolean isNeedTdSigned() { return isCurPayChannelNonEmpty() && getCPPayCurrentChannel().needTdSigned; }
    public boolean isGuideByServer() { return payData.isGuideByServer(); }

    /** The step the server guides to next, with its message. */
    public void initDataWhenGuideByServer(CPPayResponse response, java.io.Serializable message) {
        // Unlike PayData.initDataWhenGuideByServer, this stores the answer whether or not the flow
        // is guided, and it also replaces the SMS message.
        payData.saveServerGuideInfo(response, message);
    }
}
