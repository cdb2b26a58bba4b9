/*
 * Holds the data for the agreement-signing SMS page. The constructor turns a null pay info or
 * answer into new empty objects, so getPayInfo, getResponse and getDisplayData read them without a
 * null check. The order may stay null and is checked in each getter that uses it. Only closeSms
 * and reBindCardType can change after construction.
 */
package com.talrinor.payment.quanotor.counter.ui.sms.protocolsms;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The SMS page of a pay that also signs the bank's agreements (the answer lists them). */
public class PayProtocolSMSMode implements Serializable {
    private final PayData payData;
    private final CPPayInfo payInfo;
    private final CPPayResponse response;
    private boolean closeSms;
    private String reBindCardType;

    public PayProtocolSMSMode(PayData payData, CPPayInfo payInfo, CPPayResponse response) {
        this.payData = payData;
        this.payInfo = payInfo == null ? new CPPayInfo() : payInfo;
        this.response = response == null ? new CPPayResponse() : response;
    }

    public CPPayInfo getPayInfo() { return payInfo; }
    /**
     * Null when the pay info holds no channel.
     */
    public CPPayChannel getCurrentPayChannel() { return payInfo.getPayChannel(); }
    public DisplayData getDisplayData() { return response.getDisplayData(); }
    public String getSmsMessage() { return payData == null ? null : payData.smsMessage; }
    public String getPayBottomDesc() {
        return payData == null || payData.getPayConfig() == null ? null : payData.getPayConfig().getNewBottomDesc();
    }
    public CPOrderPayParam getOrderPayParam() { return payData == null ? null : payData.getOrderPayParam(); }
    public CPPayResponse getResponse() { return response; }
    public boolean isUseFullView() {
        // Read from the order's control view util on each call, not stored like SMSModel's flag;
        // false without an order.
        return payData != null && payData.getControlViewUtil().isUseFullView();
    }
    public boolean isCloseSms() { return closeSms; }
    /**
     * Set to true from the no-code dialog's other-way button.
     */
    public void setCloseSms(boolean closeSms) { this.closeSms = closeSms; }
    public String getReBindCardType() { return reBindCardType; }
    public void setReBindCardType(String reBindCardType) { this.reBindCardType = reBindCardType; }
}
