package com.talrinor.payment.quanotor.counter.ui.sms.protocolsms;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.netnew.bean.response.Response;
import java.io.Serializable;

public class PayProtocolSMSMode implements Serializable {
    private CPPayInfo payInfo;
    private CPPayChannel currentPayChannel;
    private DisplayData displayData;
    private String smsMessage;
    private String payBottomDesc;
    private CPOrderPayParam orderPayParam;
    private Response response;
    private boolean useFullView;
    private String reBindCardType;
    public CPPayInfo getPayInfo() { return payInfo; }
    public CPPayChannel getCurrentPayChannel() { return currentPayChannel; }
    public DisplayData getDisplayData() { return displayData; }
    public String getSmsMessage() { return smsMessage; }
    public String getPayBottomDesc() { return payBottomDesc; }
    public CPOrderPayParam getOrderPayParam() { return orderPayParam; }
    public Response getResponse() { return response; }
    public boolean isUseFullView() { return useFullView; }
    public void setReBindCardType(String reBindCardType) { this.reBindCardType = reBindCardType; }
}
