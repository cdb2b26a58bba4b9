/*
 * Holds the data for one face-pay verification. PayData and the fast-pay response come in through
 * the constructor, and the pay info is passed to the inherited setPayInfo. Card, address, default
 * card and the face token, business id and request id start null and are filled through setters.
 * isCheckBtFastFail reports missing input before use.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import com.talrinor.payment.quanotor.BaseDataModel;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;

public class VerifyFacePayMode extends BaseDataModel {

    /**
     * Replaceable through setPayData. It is one of the two inputs that isCheckBtFastFail requires.
     */
    private PayData mPayData;
    private BtFastResultDataResponse mBtFastResponse;

    private BankCardInfo mBankCardInfo;

    private AddressInfo mAddressInfo;

    private BankCardInfoQueryBtFastResponse mDefaultCardInfo;

    /**
     * The face fields are null until the caller sets them after verification.
     */
    private String faceToken;

    private String faceBusinessId;

    private String faceRequestId;

    /**
     * The response may be null here; isCheckBtFastFail reports it as a failure.
     */
    public VerifyFacePayMode(PayData payData, CPPayInfo payInfo, BtFastResultDataResponse fastResponse) {
        this.mPayData = payData;
        this.mBtFastResponse = fastResponse;
        setPayInfo(payInfo);
    }

    /**
     * Returns true and logs an exception entry when either PayData or the fast-pay response is
     * null. It does not inspect the response contents.
     */
    public boolean isCheckBtFastFail() {
        // 接口返回数据不应该为空
        if (mPayData == null || mBtFastResponse == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "快捷接口返回数据异常");
            return true;
        }
        return false;
    }


    public BtFastResultDataResponse getBtFastResponse() {
        return mBtFastResponse;
    }

    public void setBtFastResponse(BtFastResultDataResponse data) {
        this.mBtFastResponse = data;
    }

    public PayData getPayData() {
        return mPayData;
    }

    public void setPayData(PayData payData) {
        this.mPayData = payData;
    }

    public BankCardInfo getBankCardInfo() {
        return mBankCardInfo;
    }

    public void setBankCardInfo(BankCardInfo mBankCardInfo) {
        this.mBankCardInfo = mBankCardInfo;
    }

    public AddressInfo getAddressInfo() {
        return mAddressInfo;
    }

    public void setAddressInfo(AddressInfo mAddressInfo) {
        this.mAddressInfo = mAddressInfo;
    }

    public BankCardInfoQueryBtFastResponse getDefaultCardInfo() {
        return mDefaultCardInfo;
    }

    public void setDefaultCardInfo(BankCardInfoQueryBtFastResponse defaultCard) {
        this.mDefaultCardInfo = defaultCard;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public String getFaceBusinessId() {
        return faceBusinessId;
    }

    public void setFaceBusinessId(String faceBusinessId) {
        this.faceBusinessId = faceBusinessId;
    }

    public String getFaceRequestId() {
        return faceRequestId;
    }

    public void setFaceRequestId(String faceRequestId) {
        this.faceRequestId = faceRequestId;
    }
}
