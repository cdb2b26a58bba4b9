package com.quanotor.payment.generalflow.counter.module.smsvalidate;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;

/**
 * The SMS step of a card: the phone the code goes to, the channel and the token of the step.
 */
public class SmsValidateModel {

    private String phone;
    private String token;
    private String payChannelId;
    private CPOrderPayParam order;

    /** False when the channel has no token or its card no phone: there is no step to run then. */
    public boolean init(PayUiData uiData, PayChannelInfo channelInfo) {
        if (uiData == null || channelInfo == null || channelInfo.getPayChannel() == null) {
            return false;
        }
        token = channelInfo.getPayChannel().token;
        payChannelId = channelInfo.getPayChannel().id;
        phone = channelInfo.bankCardInfo == null ? null : channelInfo.bankCardInfo.telephone;
        order = uiData.getOrderPayParam();
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone);
    }

    public String getPhone() {
        return phone;
    }

    /** The phone with its middle four digits hidden, as the page shows it. */
    public String getMaskedPhone() {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public String getToken() {
        return token;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public CPOrderPayParam getOrder() {
        return order;
    }
}
