package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class CPPayConfirmParam extends CPPayParam {
    public String bizMethod;
    public String signResult;
    public String birthDay;
    public BankCardInfo bankCard;
    public CPPayExtraInfo extraInfo;
    public String payEnum;
    public String payChannelId;
    public String channelSign;
    public String token;
    private String tdSignedData;
    private CPPayChannel payChannelInfo;
    private CPOrderPayParam orderInfo;
    private String sdkToken;
    private String faceVerifyToken;
    private String faceBusinessId;
    private String faceRequestId;
    private String sign;
    private boolean upMsgConfirm;
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setPayChannelInfo(CPPayChannel payChannelInfo) { this.payChannelInfo = payChannelInfo; }
    public void setOrderInfo(CPOrderPayParam orderInfo) { this.orderInfo = orderInfo; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setFaceVerifyToken(String faceVerifyToken) { this.faceVerifyToken = faceVerifyToken; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public void setFaceRequestId(String faceRequestId) { this.faceRequestId = faceRequestId; }
    public void setSign(String sign) { this.sign = sign; }
    public void setUpMsgConfirm(boolean upMsgConfirm) { this.upMsgConfirm = upMsgConfirm; }
}
