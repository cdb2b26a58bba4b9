/*
 * Builds and carries the data of one pay. The static factories start from a channel's default pay
 * info, where CPPayChannel.getDefaultPayInfo has already picked the plan and coupon, and then put
 * the order's business type into the extras. The copy constructor and clonePayInfo share copyTo.
 * That method gives the copy its own CPPayExtraInfo but shares the channel, bank card and address
 * objects. setCouponPayInfoForBusinessType fills in the default coupon only when none is chosen
 * yet, and getVerifyType reports which password was entered.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/**
 * What one pay sends: the chosen channel, its plan/coupon extras, the password or other proofs the
 * checks produced, and the risk data.
 */
public class CPPayInfo implements Serializable {
    public CPPayChannel payChannel;
    /**
     * Created with the object, but as a public field it can be set to null;
     * setBusinessTypeToPayParam and copyTo both handle that.
     */
    public CPPayExtraInfo extraInfo = new CPPayExtraInfo();
    public String tdSignedData;
    public String payWayType;
    /**
     * getVerifyType reads mobilePayPwd and pcPwd, and the short password wins when both are set.
     */
    public String mobilePayPwd;
    public String pcPwd;
    public BankCardInfo bankCardInfo;
    private String confirmRealNameTag;
    private boolean bizMethodNoSplice;
    private String fidoSignedData;
    private String faceToken;
    private String faceBusinessId;
    private String faceRequestId;
    private String smsSerialNo;
    private String signResult;
    private String externalRiskCheck;
    private String cardInfo;
    private AddressInfo addressInfo;

    /** A pay info for this channel with the business type of the order. */
    public static CPPayInfo getPayInfoFromPayChannel(PayData payData, CPPayChannel channel) {
        // A null channel gives a bare pay info with no channel, plan or coupon; otherwise the
        // channel fills in its default plan and coupon.
        CPPayInfo payInfo = channel == null ? new CPPayInfo() : channel.getDefaultPayInfo();
        if (payData != null) {
            // setBusinessTypeToPayParam recreates extraInfo if it is null, so missing extras
            // cannot cause a failure here.
            payInfo.setBusinessTypeToPayParam(payData.getBusinessType());
        }
        return payInfo;
    }

    /** A pay info for the default channel of the order's pay config, or null without one. */
    public static CPPayInfo getPayInfoWithDefaultPayChannel(PayData payData) {
        // Returns null rather than a bare pay info, unlike getPayInfoFromPayChannel, so callers
        // can tell that there is no default channel.
        if (payData == null || payData.getPayConfig() == null) {
            return null;
        }
        CPPayChannel channel = payData.getPayConfig().getDefaultChannel();
        // Null when defaultPayChannel is empty or names no channel in the list.
        if (channel == null) {
            return null;
        }
        return getPayInfoFromPayChannel(payData, channel);
    }

    /**
     * Leaves every field at its default except extraInfo, which the field initializer creates.
     */
    public CPPayInfo() {
    }

    /** A copy of another pay info (its extras copied too). */
    public CPPayInfo(CPPayInfo other) {
        // A null source leaves the new object as the no-argument constructor would.
        if (other != null) {
            other.copyTo(this);
        }
    }

    /** A copy of this pay info (its extras copied too) the password page fills in. */
    public CPPayInfo clonePayInfo() {
        CPPayInfo copy = new CPPayInfo();
        copyTo(copy);
        return copy;
    }

    private void copyTo(CPPayInfo copy) {
        copy.payChannel = payChannel;
        // A fresh CPPayExtraInfo means changing the plan or coupon on the copy leaves the source
        // alone, and the copy has extras even when the source's were null.
        copy.extraInfo = new CPPayExtraInfo();
        if (extraInfo != null) {
            copy.extraInfo.planId = extraInfo.planId;
            copy.extraInfo.planPayInfo = extraInfo.planPayInfo;
            copy.extraInfo.couponId = extraInfo.couponId;
            copy.extraInfo.combinId = extraInfo.combinId;
            copy.extraInfo.businessType = extraInfo.businessType;
            copy.extraInfo.setCouponPayInfo(extraInfo.getCouponPayInfo());
        }
        // Strings are immutable, so sharing them has the same effect as copying them.
        copy.tdSignedData = tdSignedData;
        copy.payWayType = payWayType;
        copy.mobilePayPwd = mobilePayPwd;
        copy.pcPwd = pcPwd;
        // Falls back to the channel's card, then to a new empty BankCardInfo, so the copy never
        // has a null card; the card object that is chosen is shared, not duplicated.
        copy.bankCardInfo = bankCardInfo != null ? bankCardInfo
                : (payChannel != null && payChannel.bankCardInfo != null ? payChannel.bankCardInfo : new BankCardInfo());
        copy.confirmRealNameTag = confirmRealNameTag;
        copy.bizMethodNoSplice = bizMethodNoSplice;
        copy.fidoSignedData = fidoSignedData;
        copy.faceToken = faceToken;
        copy.faceBusinessId = faceBusinessId;
        copy.faceRequestId = faceRequestId;
        copy.smsSerialNo = smsSerialNo;
        copy.signResult = signResult;
        copy.externalRiskCheck = externalRiskCheck;
        copy.cardInfo = cardInfo;
        // addressInfo, like payChannel, is a shared reference, so edits to it through the copy
        // also show in the source.
        copy.addressInfo = addressInfo;
    }

    public CPPayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(CPPayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public boolean isPayChannelNonEmpty() {
        return payChannel != null;
    }

    /**
     * False only after a caller has set the public extraInfo to null.
     */
    public boolean hasExtraInfo() {
        return extraInfo != null;
    }

    public void setBusinessTypeToPayParam(String businessType) {
        if (extraInfo == null) {
            extraInfo = new CPPayExtraInfo();
        }
        extraInfo.businessType = businessType;
    }

    /** The channel's default coupon as the coupon of this pay (one that names none yet), with the business type. */
    public void setCouponPayInfoForBusinessType(CPPayChannel channel, String businessType) {
        // After this call extraInfo is non-null, so the lines below can use it without a check.
        setBusinessTypeToPayParam(businessType);
        if (channel != null && channel.couponInfo != null && !TextUtils.isEmpty(channel.couponInfo.defaultCouponId)
                && TextUtils.isEmpty(extraInfo.couponId)) {
            extraInfo.couponId = channel.couponInfo.defaultCouponId;
            // The coupon is matched against the current planId. If it is missing or does not apply
            // to that plan, couponId stays set and couponPayInfo keeps its earlier value;
            // CPPayChannel.getDefaultPayInfo handles that case differently.
            ChannelCoupon coupon = channel.getChannelCoupon(channel.couponInfo.defaultCouponId, extraInfo.planId);
            if (coupon != null) {
                extraInfo.setCouponPayInfo(coupon.couponPayInfo);
            }
        }
    }

    /** 1: the short (mobile) pay password was entered, 2: the long one, 0: none. */
    public int getVerifyType() {
        // Example: a non-empty mobilePayPwd gives 1 whatever pcPwd holds; only pcPwd set gives 2;
        // both null or empty give 0.
        if (!TextUtils.isEmpty(mobilePayPwd)) {
            return 1;
        }
        if (!TextUtils.isEmpty(pcPwd)) {
            return 2;
        }
        return 0;
    }

    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public String getConfirmRealNameTag() { return confirmRealNameTag; }
    public void setConfirmRealNameTag(String confirmRealNameTag) { this.confirmRealNameTag = confirmRealNameTag; }
    public boolean isBizMethodNoSplice() { return bizMethodNoSplice; }
    public void setBizMethodNoSplice(boolean bizMethodNoSplice) { this.bizMethodNoSplice = bizMethodNoSplice; }
    public String getFidoSignedData() { return fidoSignedData; }
    public void setFidoSignedData(String fidoSignedData) { this.fidoSignedData = fidoSignedData; }
    public String getFaceToken() { return faceToken; }
    public void setFaceToken(String faceToken) { this.faceToken = faceToken; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public String getFaceRequestId() { return faceRequestId; }
    public void setFaceRequestId(String faceRequestId) { this.faceRequestId = faceRequestId; }
    public String getSmsSerialNo() { return smsSerialNo; }
    public String getSignResult() { return signResult; }
    public void setSignResult(String signResult) { this.signResult = signResult; }
    public String getExternalRiskCheck() { return externalRiskCheck; }
    public void setExternalRiskCheck(String externalRiskCheck) { this.externalRiskCheck = externalRiskCheck; }
    public String getCardInfo() { return cardInfo; }
    public void setCardInfo(String cardInfo) { this.cardInfo = cardInfo; }
    public AddressInfo getAddressInfo() { return addressInfo; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
}
