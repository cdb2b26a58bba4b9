/*
 * Holds the state of one payment info screen: the pay config, the current channel, whether a
 * common coupon is in use, the coupon kept under the do-not-use-now choice, the last shown amount,
 * and a few public flags. getModel builds an instance from a config and an order param and makes
 * the config's default channel current. The private curChannel changes only through
 * setCurPayChannel after construction, and that setter also writes the channel into
 * getPayInfo().payChannel, so both always point at the same channel.
 */
package com.talrinor.payment.quanotor.counter.ui.paymentinfo;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.BaseDataModel;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;

public class PayInfoModel extends BaseDataModel {
    private static final long serialVersionUID = 1L;
    /**
     * Both public flags start true and can be written directly by callers.
     */
    public boolean needQueryChannelCouponList = true;
    public boolean isFullFenQi = true;
    public String selectCouponId;
    public PlaneInfoResult baiTiaoPlaneAmountInfo;
    private CPPayConfig payConfig;
    private CPPayChannel curChannel;
    private String lastShowAmount;
    private boolean isUseCommonCoupon;
    private CommonChannelCoupon notUseNowCommonCoupon;

    /**
     * Sets the same values the fields would have by default. Until setCurPayChannel runs, no
     * channel is current.
     */
    public PayInfoModel() {
        curChannel = null;
        isUseCommonCoupon = false;
    }

    /**
     * payConfig must be non-null because getDefaultChannel is called on it. If the default channel
     * is null, the model starts with no current channel.
     */
    public static PayInfoModel getModel(CPPayConfig payConfig, CPOrderPayParam orderPayParam) {
        PayInfoModel model = new PayInfoModel();
        model.setPayConfig(payConfig);
        model.setOrderPayParam(orderPayParam);
        // This runs last, after the order param is set, because setCurPayChannel writes through
        // getPayInfo().
        model.setCurPayChannel(payConfig.getDefaultChannel());
        return model;
    }

    @Override
    public CPPayConfig getPayConfig() {
        return payConfig;
    }

    @Override
    public void setPayConfig(CPPayConfig payConfig) {
        this.payConfig = payConfig;
    }

    public boolean isUseCommonCoupon() {
        return isUseCommonCoupon;
    }

    public void setUseCommonCoupon(boolean useCommonCoupon) {
        isUseCommonCoupon = useCommonCoupon;
    }

    public CommonChannelCoupon getNotUseNowCommonCoupon() {
        return notUseNowCommonCoupon;
    }

    public void setNotUseNowCommonCoupon(CommonChannelCoupon notUseNowCommonCoupon) {
        this.notUseNowCommonCoupon = notUseNowCommonCoupon;
    }

    /**
     * Precondition: a current channel must be set, since its fields are read directly.
     * TextUtils.isEmpty counts both null and "" as empty, so this is true only when both
     * ownerLabel and ownerMask hold text.
     */
    public boolean isOwnerInfoNotEmpty() {
        return !TextUtils.isEmpty(curChannel.ownerLabel) && !TextUtils.isEmpty(curChannel.ownerMask);
    }

    public CPPayChannel getCurPayChannel() {
        return curChannel;
    }

    public void setCurPayChannel(CPPayChannel curPayChannel) {
        // The pay info is written before the field, so if getPayInfo() throws, curChannel keeps
        // its old value.
        getPayInfo().payChannel = curPayChannel;
        this.curChannel = curPayChannel;
    }

    public String getLastShowAmount() {
        return lastShowAmount;
    }

    public void setLastShowAmount(String lastShowAmount) {
        this.lastShowAmount = lastShowAmount;
    }
}
