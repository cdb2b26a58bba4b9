/*
 * Holds the state of the quick-to-card screen: the pay config, the pay channel currently chosen,
 * and the coupon saved when the user picks not-use-now. The constructor preselects the config's
 * default channel.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocard;

import com.talrinor.payment.quanotor.BaseDataModel;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;

public class QuickToCardMode extends BaseDataModel {

    /**
     * 用户当前所选择的支付方式
     */
    private CPPayChannel curChannel;

    /**
     * 用户点击暂不使用时获取到的通用优惠券信息
     */
    private CommonChannelCoupon notUseNowCommonCoupon;

    private CPPayConfig mPayConfig;

    /**
     * A null config leaves curChannel null, and setPayConfig later does not change the chosen
     * channel.
     */
    public QuickToCardMode(CPPayConfig payConfig) {
        mPayConfig = payConfig;

        if (null != payConfig){
            setCurChannel(mPayConfig.getDefaultChannel());
        }

    }


    @Override
    public CPPayConfig getPayConfig() {
        return mPayConfig;
    }

    @Override
    public void setPayConfig(CPPayConfig payConfig) {
        mPayConfig = payConfig;
    }

    public CPPayChannel getCurChannel() {
        return curChannel;
    }

    public void setCurChannel(CPPayChannel curChannel) {
        this.curChannel = curChannel;
    }

    public CommonChannelCoupon getNotUseNowCommonCoupon() {
        return notUseNowCommonCoupon;
    }

    /**
     * Passing null clears the saved coupon.
     */
    public void setNotUseNowCommonCoupon(CommonChannelCoupon notUseNowCommonCoupon) {
        this.notUseNowCommonCoupon = notUseNowCommonCoupon;
    }
}
