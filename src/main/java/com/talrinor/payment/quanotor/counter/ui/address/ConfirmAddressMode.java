package com.talrinor.payment.quanotor.counter.ui.address;

import com.talrinor.payment.quanotor.bury.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import java.io.Serializable;

public class ConfirmAddressMode implements Serializable {
    private boolean needDefaultAddress;
    private String provinceId;
    private String cityId;
    private String areaId;
    private boolean bindCardPayVerify;
    private PayInfo payInfo;
    private String faceToken;
    private String faceBusinessId;
    private String faceRequestId;
    private BankCardInfo bankCardInfo;
    private String townId;
    private DefaultCardInfo defaultCardInfo;
    private boolean checkFail;
    public PayData getmPaydata() { return null; }
    public boolean isNeedDefaultAddress() { return needDefaultAddress; }
    public void setNeedDefaultAddress(boolean needDefaultAddress) { this.needDefaultAddress = needDefaultAddress; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public void setTownId(String townId) { this.townId = townId; }
    public String getProvinceId() { return provinceId; }
    public String getCityId() { return cityId; }
    public String getAreaId() { return areaId; }
    public MResponse getmResponse() { return null; }
    public boolean needTdSigned() { return false; }
    public boolean isBindCardPayVerify() { return bindCardPayVerify; }
    public PayInfo getPayInfo() { return payInfo; }
    public String getFaceToken() { return faceToken; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public String getFaceRequestId() { return faceRequestId; }
    public BankCardInfo getBankCardInfo() { return bankCardInfo; }
    public String getTownId() { return townId; }
    public DefaultCardInfo getDefaultCardInfo() { return defaultCardInfo; }
    public void setBindCardPayVerify(boolean bindCardPayVerify) { this.bindCardPayVerify = bindCardPayVerify; }
    public void setFaceToken(String faceToken) { this.faceToken = faceToken; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public void setFaceRequestId(String faceRequestId) { this.faceRequestId = faceRequestId; }
    public boolean isCheckFail() { return checkFail; }
    public void setDefaultCardInfo(DefaultCardInfo defaultCardInfo) { this.defaultCardInfo = defaultCardInfo; }
    public void setBankCardInfo(BankCardInfo bankCardInfo) { this.bankCardInfo = bankCardInfo; }
    public static class DefaultCardInfo implements Serializable {
        private String cardInfo;
        public String getCardInfo() { return cardInfo; }
    }
    public static class PayInfo implements Serializable {
        public PayChannel payChannel;
        private String tdSignedData;
        private String businessTypeToPayParam;
        private AddressInfo addressInfo;
        private boolean bizMethodNoSplice;
        private String cardInfo;
        public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
        public void setBusinessTypeToPayParam(String businessTypeToPayParam) { this.businessTypeToPayParam = businessTypeToPayParam; }
        public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
        public void setBizMethodNoSplice(boolean bizMethodNoSplice) { this.bizMethodNoSplice = bizMethodNoSplice; }
        public void setCardInfo(String cardInfo) { this.cardInfo = cardInfo; }
        public PayChannel getPayChannel() { return payChannel; }
    }
    public static class MResponse implements Serializable {
        private String commendPayWay;
        private boolean faceSms;
        private String token;
        public String getCommendPayWay() { return commendPayWay; }
        public boolean isFaceSms() { return faceSms; }
        public String getToken() { return token; }
    }
}
