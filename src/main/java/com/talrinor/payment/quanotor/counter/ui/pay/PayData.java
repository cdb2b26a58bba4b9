/*
 * Holds the state one counter session passes between its pages and presenters: the processor with
 * the entry's order parameters, the prepared pay config, the last pay answer and the status
 * reported when the counter closes. The business type is read from the pay config first and falls
 * back to the order parameters, and getOrderPayParamWithBusinessType writes the config's value
 * into those parameters. The pay status starts as cancel and each setter overwrites it, so the
 * last call before closing decides. The SMS tip is copied from smsMessage only when
 * setSmsCommonTip runs, so saveServerGuideInfo has to come first for a guided message to show.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPCardBinInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ExternalGuideInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPVisitControlReturnModel;
import com.talrinor.payment.quanotor.counter.entity.PaySetResultData;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.QuickToCardResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;

import java.io.Serializable;

/**
 * The state of one counter session: the processor of the entry (order parameters), the prepared
 * pay config, the last pay answer, the pay status the result reports, and what the pages share.
 */
public class PayData extends UIData implements Serializable {
    /**
     * The four values mPayStatus takes through the setters below; code can also assign other
     * strings directly, as QuickPaySetVerifyPresenter does on failure.
     */
    public static final String JDP_PAY_SUCCESS = "JDP_PAY_SUCCESS";
    public static final String JDP_PAY_FAIL = "JDP_PAY_FAIL";
    public static final String JDP_PAY_CANCEL = "JDP_PAY_CANCEL";
    public static final String JDP_PAY_PARTIAL_SUCCESS = "JDP_PAY_PARTIAL_SUCCESS";

    /**
     * Source of the order parameters; while it is null, getOrderPayParam returns null and
     * getBusinessType has no fallback.
     */
    public CounterProcessor counterProcessor;
    public CPPayCombinationResponse combinationResponse;
    public BankCardInfo bankCardInfo;
    public CPCardBinInfo cardBinInfo;
    public boolean isClearCardNo;
    /**
     * Channel id and token of the card the combined payment bound; clearComBankCard resets both
     * together.
     */
    public String comBankCardChannelid;
    public String comBankCardToken;
    /**
     * Text of the message saved with the last guided answer; setSmsCommonTip copies it into
     * smsCommonTip.
     */
    public String smsMessage;
    /**
     * Last pay answer: saveServerGuideInfo sets it on every call, initDataWhenGuideByServer only
     * in a guided flow, and nextStepNeedPayConfirm reads it.
     */
    public CPPayResponse mPayResponse;
    public boolean isComeFromBankCardView;
    /** What the counter reports when it closes; cancelled until something else happens. */
    public String mPayStatus = JDP_PAY_CANCEL;
    public boolean canBack = true;
    /**
     * Only setQueryStatusFail sets this here, so it is either null or the fail value.
     */
    public String queryStatus;
    public JDPVisitControlReturnModel jdpVisitControlResultData;
    /**
     * errorCode and errorMessage are filled together by setErrorInfo.
     */
    public String errorCode;
    public String errorMessage;
    /** The quick-bind banks the server listed for this order. */
    public QuickToCardResultData quickToCardResultData;

    /**
     * Null until setPayConfig or setPayWayResultDataPayConfig runs; isPayConfigEmpty and each
     * config-based check in this class test for that first.
     */
    private CPPayConfig payConfig;
    private PaySetResultData paySetResultData;
    private AddressInfo addressInfo;
    /**
     * Created with the session and never replaced, so the three remark checks at the end never see
     * a null helper.
     */
    private final ControlViewUtil controlViewUtil = new ControlViewUtil();
    /**
     * While true, initDataWhenGuideByServer keeps the answer it is given; while false it ignores
     * it.
     */
    private boolean guideByServer;
    private boolean modifyBankCardinfo;
    private CPFreeCheckParam requestParam;
    private ExternalGuideInfo externalGuideInfo;
    private String confirmRealNameTag;
    private String brandByPaySetting;
    private String smsCommonTip;
    private String pwdCommonTip;

    public CPPayConfig getPayConfig() { return payConfig; }
    public void setPayConfig(CPPayConfig payConfig) { this.payConfig = payConfig; }
    public boolean isPayConfigEmpty() { return payConfig == null; }
    public CounterProcessor getCounterProcessor() { return counterProcessor; }

    /**
     * Returns null when no processor is attached, rather than throwing.
     */
    public CPOrderPayParam getOrderPayParam() {
        return counterProcessor == null ? null : counterProcessor.getCPOrderPayParam();
    }

    /** The order parameters with the business type of the prepared order. */
    public CPOrderPayParam getOrderPayParamWithBusinessType() {
        // The parameters keep their own business type when the config is missing or its type is
        // empty; for example, an empty config type with a parameter type X returns X unchanged.
        CPOrderPayParam param = getOrderPayParam();
        if (param != null && payConfig != null && !TextUtils.isEmpty(payConfig.getBusinessType())) {
            param.setBusinessType(payConfig.getBusinessType());
        }
        return param;
    }

    /**
     * An empty config type counts as absent, so the order parameters' value, which may be null, is
     * returned instead.
     */
    public String getBusinessType() {
        if (payConfig != null && !TextUtils.isEmpty(payConfig.getBusinessType())) {
            return payConfig.getBusinessType();
        }
        CPOrderPayParam param = getOrderPayParam();
        return param == null ? null : param.getBusinessType();
    }

    public PaySetResultData getPaySetResultData() { return paySetResultData; }
    public void setPaySetResultData(PaySetResultData data) { this.paySetResultData = data; }
    public AddressInfo getAddressInfo() { return addressInfo; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
    public ControlViewUtil getControlViewUtil() { return controlViewUtil; }
    public boolean isGuideByServer() { return guideByServer; }
    public void setGuideByServer(boolean guideByServer) { this.guideByServer = guideByServer; }
    public boolean isModifyBankCardinfo() { return modifyBankCardinfo; }
    public void setModifyBankCardinfo(boolean value) { this.modifyBankCardinfo = value; }
    public CPFreeCheckParam getRequestParam() { return requestParam; }
    public void setRequestParam(CPFreeCheckParam requestParam) { this.requestParam = requestParam; }
    public void setExternalGuideInfo(ExternalGuideInfo info) { this.externalGuideInfo = info; }
    public ExternalGuideInfo getExternalGuideInfo() { return externalGuideInfo; }
    public String getConfirmRealNameTag() { return confirmRealNameTag; }
    public void setConfirmRealNameTag(String tag) { this.confirmRealNameTag = tag; }
    public void setBrandByPaySetting(String brand) { this.brandByPaySetting = brand; }
    public String getBrandByPaySetting() { return brandByPaySetting; }
    public CPPayResponse getPayResponse() { return mPayResponse; }
    public void setJdpVisitControlResultData(JDPVisitControlReturnModel data) { this.jdpVisitControlResultData = data; }

    public boolean isPayBottomDescNonEmpty() {
        return payConfig != null && !TextUtils.isEmpty(payConfig.getNewBottomDesc());
    }

    /**
     * Each setter replaces the status outright; a fail after a success leaves fail.
     */
    public void setPayStatusSuccess() { mPayStatus = JDP_PAY_SUCCESS; }
    public void setPayStatusFail() { mPayStatus = JDP_PAY_FAIL; }
    public void setPayStatusCancel() { mPayStatus = JDP_PAY_CANCEL; }
    public void setPayStatusPartialSuccess() { mPayStatus = JDP_PAY_PARTIAL_SUCCESS; }
    public void setQueryStatusFail() { queryStatus = JDP_PAY_FAIL; }

    public void setErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Keeps the answer and message of a step the server guides. */
    public void saveServerGuideInfo(CPPayResponse response, Serializable message) {
        // Overwrites the last answer on every call, unlike initDataWhenGuideByServer; a null
        // message clears smsMessage rather than keeping the old text.
        mPayResponse = response;
        smsMessage = message == null ? null : message.toString();
    }

    public void initDataWhenGuideByServer(CPPayResponse response) {
        // Outside a guided flow the call does nothing and the previous answer stays.
        if (guideByServer) {
            mPayResponse = response;
        }
    }

    /** The step the server asked for is a pay confirmation (payConfirm), not a new pay. */
    public boolean nextStepNeedPayConfirm() {
        // Case is ignored, so PAYCONFIRM also matches; a missing answer or a null next method
        // gives false.
        return mPayResponse != null && "payConfirm".equalsIgnoreCase(mPayResponse.getNextMethod());
    }

    /** Forgets the card the combined payment bound. */
    public void clearComBankCard() {
        comBankCardChannelid = null;
        comBankCardToken = null;
    }

    /** The SMS page shows the message of the last answer as its tip. */
    public void setSmsCommonTip() { smsCommonTip = smsMessage; }
    /**
     * Returns the message as it was at the last setSmsCommonTip call, not the current smsMessage.
     */
    public String getSmsCommonTip() { return smsCommonTip; }
    public void clearPwdCommonTip() { pwdCommonTip = null; }
    public String getPwdCommonTip() { return pwdCommonTip; }

    /**
     * False when the config, its pay-way data or the key is missing, or when the key is empty.
     */
    public boolean isBizTokenKeyNonEmpty() {
        return payConfig != null && payConfig.getPayWayResultData() != null
                && !TextUtils.isEmpty(payConfig.getPayWayResultData().getBizTokenKey());
    }

    /** A pay-way answer of the settings becomes the pay config the setting pages read. */
    public void setPayWayResultDataPayConfig(PayWayResultData data) {
        // Creates an empty config when none was prepared, so the settings pages work without a
        // prepared order; an existing config keeps its other values.
        if (payConfig == null) {
            payConfig = new CPPayConfig();
        }
        payConfig.setPayWayResultData(data);
    }

    public boolean isPayWayResultDataProtocolUrlNonEmpty() {
        return payConfig != null && payConfig.getPayWayResultData() != null
                && !TextUtils.isEmpty(payConfig.getPayWayResultData().getProtocolUrl());
    }

    /**
     * These three checks read the shared ControlViewUtil, not the pay config.
     */
    public boolean isPayWayInfoFreeRemarkNonEmpty() { return !TextUtils.isEmpty(controlViewUtil.getPayWayInfoFreeRemark()); }
    public boolean isPayWayInfoFacePayRemarkNonEmpty() { return !TextUtils.isEmpty(controlViewUtil.getPayWayInfoFacePayRemark()); }
    public boolean isPayWayInfoFingerprintRemarkNonEmpty() { return !TextUtils.isEmpty(controlViewUtil.getPayWayInfoFingerprintRemark()); }
}
