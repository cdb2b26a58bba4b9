/*
 * Holds the state of the address page for a credit quick pay. The pay data, the quick pay answer
 * and the pay info are fixed when it is built: isCheckFail reports if any of them is missing, and
 * needTdSigned reads the chosen channel's flag. Everything else can change: the area ids picked so
 * far, whether a default address is still needed, the bind-card flag, the face results and two
 * card holders. Each of these is set and read back unchanged.
 */
package com.talrinor.payment.quanotor.counter.ui.address;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/**
 * The address page of a credit quick pay: the pay it belongs to, the quick pay answer, the area
 * chosen so far and the card and face data the pay goes on with.
 */
public class ConfirmAddressMode implements Serializable {
    private final PayData mPaydata;
    private final BtFastResultDataResponse mResponse;
    private final CPPayInfo payInfo;
    /**
     * The only flag that starts true; bindCardPayVerify starts false.
     */
    private boolean needDefaultAddress = true;
    /**
     * Four area ids, from province down to town, all null until set. Nothing links them, so
     * changing the province leaves the city, area and town as they were.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    private String townId;
    private boolean bindCardPayVerify;
    /**
     * Face token, business id and request id are plain holders, each set on its own and none
     * checked here.
     */
    private String faceToken;
    private String faceBusinessId;
    private String faceRequestId;
    /**
     * Two card holders of different types, set independently; neither one is derived from
     * mResponse here.
     */
    private BankCardInfo bankCardInfo;
    private BankCardInfoQueryBtFastResponse defaultCardInfo;

    public ConfirmAddressMode(PayData payData, BtFastResultDataResponse response, CPPayInfo payInfo) {
        this.mPaydata = payData;
        this.mResponse = response;
        this.payInfo = payInfo;
    }

    public PayData getmPaydata() { return mPaydata; }
    public BtFastResultDataResponse getmResponse() { return mResponse; }
    public CPPayInfo getPayInfo() { return payInfo; }

    /** The page cannot work without the pay and the quick pay answer. */
    public boolean isCheckFail() {
        // All three constructor values are required, so a null payInfo on its own is enough to
        // fail the check.
        return mPaydata == null || mResponse == null || payInfo == null;
    }

    public boolean needTdSigned() {
        // Returns false when payInfo or its channel is missing, and otherwise returns the
        // channel's needTdSigned flag.
        return payInfo != null && payInfo.getPayChannel() != null && payInfo.getPayChannel().needTdSigned;
    }

    public boolean isNeedDefaultAddress() { return needDefaultAddress; }
    public void setNeedDefaultAddress(boolean needDefaultAddress) { this.needDefaultAddress = needDefaultAddress; }
    public String getProvinceId() { return provinceId; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public String getTownId() { return townId; }
    public void setTownId(String townId) { this.townId = townId; }
    public boolean isBindCardPayVerify() { return bindCardPayVerify; }
    public void setBindCardPayVerify(boolean bindCardPayVerify) { this.bindCardPayVerify = bindCardPayVerify; }
    public String getFaceToken() { return faceToken; }
    public void setFaceToken(String faceToken) { this.faceToken = faceToken; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public String getFaceRequestId() { return faceRequestId; }
    public void setFaceRequestId(String faceRequestId) { this.faceRequestId = faceRequestId; }
    public BankCardInfo getBankCardInfo() { return bankCardInfo; }
    public void setBankCardInfo(BankCardInfo bankCardInfo) { this.bankCardInfo = bankCardInfo; }
    public BankCardInfoQueryBtFastResponse getDefaultCardInfo() { return defaultCardInfo; }
    public void setDefaultCardInfo(BankCardInfoQueryBtFastResponse info) { this.defaultCardInfo = info; }
}
