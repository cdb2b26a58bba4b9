package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.Md5Util;

/**
 * The parameters of a pay request (pay, verify, confirm): the chosen channel and what the user's
 * checks produced, copied from the page's CPPayInfo; the order's appId and payParam; the request
 * signature.
 */
public class CPPayParam extends CPRequestParam {
    public String payChannelId;
    public String payEnum;
    public String channelSign;
    public String token;
    public String bizMethod;
    public CPPayExtraInfo extraInfo;
    public String tdSignedData;
    public String payWayType;
    public String appId;
    public String payParam;
    public String signResult;
    public String businessType;
    public String signData;
    /** The signing key of the pay requests (hidden in this copy, as at the pay call). */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    public String nonceStr;
    public String timeStamp;
    private String confirmRealNameTag;
    private String sdkToken;
    private String fidoSignedData;
    private String faceVerifyToken;
    private String faceBusinessId;
    private String faceRequestId;
    private String smsSerialNo;
    private String externalRiskCheck;
    private String cardInfo;
    private String sign;
    private CPPayChannel payChannelInfo;
    private CPOrderPayParam orderInfo;
    private CPPayExtraInfo couponExtraInfo;
    private CPPayExtraInfo commonCouponExtraInfo;
    public void setConfirmRealNameTag(String confirmRealNameTag) { this.confirmRealNameTag = confirmRealNameTag; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setFidoSignedData(String fidoSignedData) { this.fidoSignedData = fidoSignedData; }
    public void setFaceVerifyToken(String faceVerifyToken) { this.faceVerifyToken = faceVerifyToken; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public void setFaceRequestId(String faceRequestId) { this.faceRequestId = faceRequestId; }
    public void setSmsSerialNo(String smsSerialNo) { this.smsSerialNo = smsSerialNo; }
    public void setExternalRiskCheck(String externalRiskCheck) { this.externalRiskCheck = externalRiskCheck; }
    public void setCardInfo(String cardInfo) { this.cardInfo = cardInfo; }
    public void setSign(String sign) { this.sign = sign; }
    public void setPayChannelInfo(CPPayChannel payChannelInfo) { this.payChannelInfo = payChannelInfo; }
    public void setOrderInfo(CPOrderPayParam orderInfo) { this.orderInfo = orderInfo; }
    public void setBizMethod(String bizMethod) { this.bizMethod = bizMethod; }
    public void setCouponExtraInfo(CPPayExtraInfo couponExtraInfo) { this.couponExtraInfo = couponExtraInfo; }
    public void setCommonCouponExtraInfo(CPPayExtraInfo commonCouponExtraInfo) { this.commonCouponExtraInfo = commonCouponExtraInfo; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }

    /**
     * The channel of the pay info (id, kind, sign, token and, unless told not to, its bizMethod)
     * and its coupon/plan choice.
     */
    public void clonePayParamByPayInfoNecessary(CPPayInfo info) {
        if (info == null) {
            return;
        }
        if (info.payChannel != null) {
            payChannelId = info.payChannel.id;
            payEnum = info.payChannel.payEnum;
            channelSign = info.payChannel.channelSign;
            token = info.payChannel.token;
            if (!info.isBizMethodNoSplice()) {
                bizMethod = info.payChannel.bizMethod;
            }
        }
        if (info.extraInfo != null) {
            extraInfo = info.extraInfo;
        }
    }

    /**
     * Everything of the pay info a pay request carries; blank values keep what is set.
     */
    public void clonePayParamByPayInfo(CPPayInfo info) {
        if (info == null) {
            return;
        }
        clonePayParamByPayInfoNecessary(info);
        if (info.tdSignedData != null) {
            tdSignedData = info.tdSignedData;
        }
        if (info.payWayType != null) {
            payWayType = info.payWayType;
        }
        if (!TextUtils.isEmpty(info.getFidoSignedData())) {
            fidoSignedData = info.getFidoSignedData();
        }
        if (!TextUtils.isEmpty(info.getFaceToken())) {
            faceVerifyToken = info.getFaceToken();
        }
        if (!TextUtils.isEmpty(info.getFaceBusinessId())) {
            faceBusinessId = info.getFaceBusinessId();
        }
        if (!TextUtils.isEmpty(info.getFaceRequestId())) {
            faceRequestId = info.getFaceRequestId();
        }
        if (!TextUtils.isEmpty(info.getSmsSerialNo())) {
            smsSerialNo = info.getSmsSerialNo();
        }
        if (!TextUtils.isEmpty(info.getSignResult())) {
            signResult = info.getSignResult();
        }
        if (!TextUtils.isEmpty(info.getExternalRiskCheck())) {
            externalRiskCheck = info.getExternalRiskCheck();
        }
        if (!TextUtils.isEmpty(info.getCardInfo())) {
            cardInfo = info.getCardInfo();
        }
        if ("1".equals(info.getConfirmRealNameTag())) {
            confirmRealNameTag = info.getConfirmRealNameTag();
        }
    }

    /**
     * The channel and the risk data of a risk re-check.
     */
    public void clonPayParamForRiskVerify(CPPayInfo info) {
        if (info == null) {
            return;
        }
        clonePayParamByPayInfoNecessary(info);
        if (info.tdSignedData != null) {
            tdSignedData = info.tdSignedData;
        }
        if (info.payWayType != null) {
            payWayType = info.payWayType;
        }
    }

    /**
     * The channel and the new card's data of a credit quick pay with a new card.
     */
    public void clonePayParamForBTQuickNewCard(CPPayInfo info) {
        if (info == null) {
            return;
        }
        clonePayParamByPayInfoNecessary(info);
        if (!TextUtils.isEmpty(info.getCardInfo())) {
            cardInfo = info.getCardInfo();
        }
    }

    /**
     * The SMS sign result: the one the user's code produced, else the one the server sent.
     */
    public void setSignResult(String fromUser, String fromServer) {
        signResult = !TextUtils.isEmpty(fromUser) ? fromUser : fromServer;
    }

    /**
     * The order's appId and payParam, and a fresh nonce and time for the signature.
     */
    public void updatePayParam() {
        if (orderInfo != null) {
            if (TextUtils.isEmpty(appId)) {
                appId = orderInfo.appId;
            }
            if (TextUtils.isEmpty(payParam)) {
                payParam = orderInfo.payParam;
            }
        }
        if (TextUtils.isEmpty(nonceStr)) {
            nonceStr = StringUtils.randomString(16);
        }
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * Signs channel, pay way, nonce and time (nonce and time are made when missing).
     */
    public void setSignData() {
        if (TextUtils.isEmpty(nonceStr)) {
            nonceStr = StringUtils.randomString(16);
        }
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = String.valueOf(System.currentTimeMillis());
        }
        signData = Md5Util.md5Lower32(SIGN_KEY, payChannelId + (payWayType == null ? "" : payWayType) + nonceStr + timeStamp, "");
    }
}
