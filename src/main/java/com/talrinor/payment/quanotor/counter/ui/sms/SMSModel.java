/*
 * Carries what the SMS confirm page needs about one pay. getSMSModel builds it: it needs the order
 * and turns a null pay info or answer into new empty objects. Most getters read through the order
 * or the answer on each call. The flags and extra data for the risk, face, credit quick and
 * combined paths are plain fields, set by setters after the model is built. closeSms is set from
 * the no-code dialog.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayOpenResultData;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/**
 * The SMS page: the pay it confirms (pay info and the server's answer that asked for the code),
 * what it shows and how it was reached (risk verify, face verify, credit quick pay, combined pay).
 */
public class SMSModel implements Serializable {
    /**
     * The order this code confirms; held by reference, so changes made elsewhere show in the
     * getters.
     */
    private PayData payData;
    private CPPayInfo payInfo;
    private CPPayResponse response;
    private boolean useFullView;
    private boolean faceVerify;
    private boolean exterBtQuick;
    private boolean originalPricePay;
    /**
     * Set to true from the no-code dialog's other-way button.
     */
    private boolean closeSms;
    private PayBizData bizData;
    private AddressInfo addressInfo;
    private String localMarkChannelId;
    private CombineChannelInfo combineChannelInfo;
    private CombineChannelInfo topChannel;
    private BTQuickSendSMSResponse quickSendSMSResponse;
    private BankCardInfoQueryBtFastResponse bankCardInfoQueryBtFastResponse;
    private CPFacePayOpenResultData openResultData;
    private String bizTokenKey;
    private String reBindCardType;

    /** The SMS page of this pay; null without the order. */
    public static SMSModel getSMSModel(PayData payData, CPPayInfo payInfo, CPPayResponse response) {
        // Without the order no model is made, so callers must handle null.
        if (payData == null) {
            return null;
        }
        SMSModel model = new SMSModel();
        model.payData = payData;
        // A null pay info or answer becomes a new empty object, so a model from this factory never
        // returns null from getPayInfo or getResponse.
        model.payInfo = payInfo == null ? new CPPayInfo() : payInfo;
        model.response = response == null ? new CPPayResponse() : response;
        return model;
    }

    public CPPayInfo getPayInfo() { return payInfo; }
    public CPPayResponse getResponse() { return response; }
    /**
     * Null when the pay info holds no channel.
     */
    public CPPayChannel getCurrentPayChannel() { return payInfo == null ? null : payInfo.getPayChannel(); }
    public DisplayData getDisplayData() { return response == null ? null : response.getDisplayData(); }
    public CPOrderPayParam getOrderPayParam() { return payData == null ? null : payData.getOrderPayParam(); }
    public boolean isGuideByServer() { return payData != null && payData.isGuideByServer(); }

    /** The message that came with the answer (where the code was sent). */
    public String getSmsMessage() { return payData == null ? null : payData.smsMessage; }

    /** The hint of the code box the server sent, if any. */
    public String getSmsHintByServer() {
        // Null when the answer has no display data; otherwise the input box description from it.
        DisplayData data = getDisplayData();
        return data == null ? null : data.getInputBoxDesc();
    }

    /** A voice code can be asked for (the server offers it through the answer's next method). */
    public boolean isDownSMSvoice() {
        // Case is ignored, so "VOICESMS" also counts; a null next method gives false.
        return response != null && "voiceSms".equalsIgnoreCase(response.getNextMethod());
    }

    public String getPayBottomDesc() {
        // Null without the order or its pay config.
        return payData == null || payData.getPayConfig() == null ? null : payData.getPayConfig().getNewBottomDesc();
    }

    /** The code confirms a risk check of the pay (not the first pay request). */
    public boolean isRiskVerify() {
        // Any non-empty external risk check marks the risk path; null and the empty string do not.
        return response != null && !TextUtils.isEmpty(response.getExternalRiskCheck());
    }

    public String getSignResult() { return response == null ? null : response.getSignResult(); }

    /**
     * The flags below start false and the references start null until their setters are called;
     * nothing in this class derives them.
     */
    public boolean isUseFullView() { return useFullView; }
    public void setUseFullView(boolean useFullView) { this.useFullView = useFullView; }
    public boolean isFaceVerify() { return faceVerify; }
    public void setFaceVerify(boolean faceVerify) { this.faceVerify = faceVerify; }
    public boolean isExterBtQuick() { return exterBtQuick; }
    public void setExterBtQuick(boolean exterBtQuick) { this.exterBtQuick = exterBtQuick; }
    public boolean isOriginalPricePay() { return originalPricePay; }
    public void setOriginalPricePay(boolean originalPricePay) { this.originalPricePay = originalPricePay; }
    public boolean isCloseSms() { return closeSms; }
    public void setCloseSms(boolean closeSms) { this.closeSms = closeSms; }
    public PayBizData getBizData() { return bizData; }
    public void setBizData(PayBizData bizData) { this.bizData = bizData; }
    public AddressInfo getAddressInfo() { return addressInfo; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
    public String getLocalMarkChannelId() { return localMarkChannelId; }
    public void setLocalMarkChannelId(String id) { this.localMarkChannelId = id; }
    public CombineChannelInfo getCombineChannelInfo() { return combineChannelInfo; }
    public void setCombineChannelInfo(CombineChannelInfo info) { this.combineChannelInfo = info; }
    public CombineChannelInfo getTopChannel() { return topChannel; }
    public void setTopChannel(CombineChannelInfo topChannel) { this.topChannel = topChannel; }
    public BTQuickSendSMSResponse getQuickSendSMSResponse() { return quickSendSMSResponse; }
    public void setQuickSendSMSResponse(BTQuickSendSMSResponse r) { this.quickSendSMSResponse = r; }
    public BankCardInfoQueryBtFastResponse getBankCardInfoQueryBtFastResponse() { return bankCardInfoQueryBtFastResponse; }
    public void setBankCardInfoQueryBtFastResponse(BankCardInfoQueryBtFastResponse r) { this.bankCardInfoQueryBtFastResponse = r; }
    public CPFacePayOpenResultData getOpenResultData() { return openResultData; }
    public void setOpenResultData(CPFacePayOpenResultData data) { this.openResultData = data; }
    public String getBizTokenKey() { return bizTokenKey; }
    public void setBizTokenKey(String bizTokenKey) { this.bizTokenKey = bizTokenKey; }
    public String getReBindCardType() { return reBindCardType; }
    public void setReBindCardType(String reBindCardType) { this.reBindCardType = reBindCardType; }
}
