package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class CPBTQuickPayConfirmParam extends CPPayParam {
    public String payChannelId;
    public String token;
    public String activeCode;
    private CPPayChannel payChannelInfo;
    private CPOrderPayParam orderInfo;
    private String authOrderInfo;
    private String cardInfo;
    private String sdkToken;
    private String faceVerifyToken;
    private String faceBusinessId;
    private String faceRequestId;
    private String btQuickCode;
    public void setPayChannelInfo(CPPayChannel payChannelInfo) { this.payChannelInfo = payChannelInfo; }
    public void setOrderInfo(CPOrderPayParam orderInfo) { this.orderInfo = orderInfo; }
    public void setAuthOrderInfo(String authOrderInfo) { this.authOrderInfo = authOrderInfo; }
    public void setCardInfo(String cardInfo) { this.cardInfo = cardInfo; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setFaceVerifyToken(String faceVerifyToken) { this.faceVerifyToken = faceVerifyToken; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public void setFaceRequestId(String faceRequestId) { this.faceRequestId = faceRequestId; }
    public void setBtQuickCode(String btQuickCode) { this.btQuickCode = btQuickCode; }
}
