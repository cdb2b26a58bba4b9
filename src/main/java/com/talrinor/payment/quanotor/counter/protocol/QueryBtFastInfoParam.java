package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class QueryBtFastInfoParam extends CPPayParam {
    public String token;
    public String bizMethod;
    public BankCardInfo bankCard;
    private CPOrderPayParam orderInfo;
    private CPPayChannel payChannelInfo;
    public void setOrderInfo(CPOrderPayParam orderInfo) { this.orderInfo = orderInfo; }
    public void setPayChannelInfo(CPPayChannel payChannelInfo) { this.payChannelInfo = payChannelInfo; }
}
