package com.talrinor.payment.quanotor.netnew.bean.response;

import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import java.io.Serializable;

public class Response implements Serializable {
    private CPPayConfig resultData;
    private String resultMsg;
    private String reBindCardType;
    private String signResult;
    public CPPayConfig getResultData() { return resultData; }
    public String getResultMsg() { return resultMsg; }
    public String getReBindCardType() { return reBindCardType; }
    public String getSignResult() { return signResult; }
}
