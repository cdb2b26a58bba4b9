/*
 * Holds the state of the pay password page for one pay. init copies in the order and the pay, and
 * reads from the order's account info which of the two passwords the user has set. isNeedCheckPwd
 * and isPayNeedCvv both read the pay's channel and its bank card info. getTip, the two
 * modify-password urls and the bottom text read the order's config or pay response, and each
 * returns null where a link in that chain is missing. The remaining fields are plain values set by
 * the pages that use the model.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckpassword;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.AccountInfo;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/**
 * The pay password page: which passwords the user has (mobile short one, long one), whether the
 * card needs its CVV too, and the pay the password confirms.
 */
public class PayCheckPasswordModel implements Serializable {
    /**
     * The order is set only by a successful init, so every getter that reads it checks for null
     * first.
     */
    private PayData payData;
    /**
     * The pay being confirmed; getPayParam and getPayInfo both return this same field.
     */
    private CPPayInfo payParam;
    private boolean hasMobilePwd;
    private boolean hasPcPwd;
    private boolean fingerDowngrade;
    private boolean exterBtQuick;
    private boolean bizMethodNoSplice;
    private String token;
    private AddressInfo addressInfo;
    private CombineChannelInfo combineChannelInfo;
    private CombineChannelInfo topChannel;

    /** Fills the model from the order; false when the page cannot be shown. */
    public boolean init(PayData data, CPPayInfo payInfo) {
        // Nothing is stored when the input is incomplete, so a model whose init returned false
        // keeps whatever fields it had before.
        if (data == null || data.getPayConfig() == null || payInfo == null) {
            return false;
        }
        payData = data;
        payParam = payInfo;
        AccountInfo account = data.getPayConfig().getAccountInfo();
        // A missing account counts as having neither password.
        hasMobilePwd = account != null && account.hasMobilePwd;
        hasPcPwd = account != null && account.hasPcPwd;
        // The page is worth showing only if there is something to type. For example, an account
        // with no passwords and a card that needs no CVV gives false, while the same account with
        // a CVV card gives true.
        return hasMobilePwd || hasPcPwd || isPayNeedCvv();
    }

    public CPPayInfo getPayParam() { return payParam; }
    public CPPayInfo getPayInfo() { return payParam; }
    public boolean isHasMobilePwd() { return hasMobilePwd; }
    public boolean isHasPcPwd() { return hasPcPwd; }

    /** A password is asked for (the channel needs one, or nothing else checks the pay). */
    public boolean isNeedCheckPwd() {
        CPPayChannel channel = payParam == null ? null : payParam.getPayChannel();
        // With no pay or no channel a password is asked for. Otherwise one is asked only when the
        // channel asks for a check or there is no CVV to ask instead. Example: with a channel
        // whose needCheck is false and a card that needs its CVV, the result is false, so only the
        // CVV is asked.
        return channel == null || channel.needCheck() || !isPayNeedCvv();
    }

    /** The card of the pay needs its CVV code. */
    public boolean isPayNeedCvv() {
        CPPayChannel channel = payParam == null ? null : payParam.getPayChannel();
        // False whenever the pay, the channel or the bank card info is missing.
        return channel != null && channel.bankCardInfo != null && channel.bankCardInfo.isCVV;
    }

    /** The tip above the password box: the server's for this step, else the channel's. */
    public String getTip() {
        // The server's tip wins. An empty one falls through to the card's tip, which may itself be
        // null.
        if (payData != null && payData.mPayResponse != null) {
            DisplayData display = payData.mPayResponse.getDisplayData();
            if (display != null && !TextUtils.isEmpty(display.getCommonTip())) {
                return display.getCommonTip();
            }
        }
        CPPayChannel channel = payParam == null ? null : payParam.getPayChannel();
        return channel != null && channel.bankCardInfo != null ? channel.bankCardInfo.commonTip : null;
    }

    public String getModifyPwdUrl() {
        CPPayConfig config = payData == null ? null : payData.getPayConfig();
        // Null when the order, its config or its pay way result data is missing.
        return config == null || config.getPayWayResultData() == null ? null : config.getPayWayResultData().getModifyPwdUrl();
    }

    public String getModifyPcPwdUrl() {
        CPPayConfig config = payData == null ? null : payData.getPayConfig();
        // This url comes from the config's url object, not from the pay way result data used by
        // getModifyPwdUrl.
        return config == null || config.getUrl() == null ? null : config.getUrl().modifyPcPwdUrl;
    }

    public String getPayBottomDesc() {
        return payData == null || payData.getPayConfig() == null ? null : payData.getPayConfig().getNewBottomDesc();
    }

    public boolean isFingerDowngrade() { return fingerDowngrade; }
    public void setFingerDowngrade(boolean fingerDowngrade) { this.fingerDowngrade = fingerDowngrade; }
    public boolean isExterBtQuick() { return exterBtQuick; }
    public void setExterBtQuick(boolean exterBtQuick) { this.exterBtQuick = exterBtQuick; }
    public boolean isBizMethodNoSplice() { return bizMethodNoSplice; }
    public void setBizMethodNoSplice(boolean value) { this.bizMethodNoSplice = value; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public AddressInfo getAddressInfo() { return addressInfo; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
    public CombineChannelInfo getCombineChannelInfo() { return combineChannelInfo; }
    public void setCombineChannelInfo(CombineChannelInfo info) { this.combineChannelInfo = info; }
    public CombineChannelInfo getTopChannel() { return topChannel; }
    public void setTopChannel(CombineChannelInfo topChannel) { this.topChannel = topChannel; }
}
