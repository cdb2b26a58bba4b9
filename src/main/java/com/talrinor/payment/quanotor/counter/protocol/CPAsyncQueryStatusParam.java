package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class CPAsyncQueryStatusParam extends CPRequestParam {
    public String checkResultParam;
    public String appId;
    public String payParam;
    public String businessType;
    private String pollQueryInfo;
    public void setPollQueryInfo(String pollQueryInfo) { this.pollQueryInfo = pollQueryInfo; }
    public static class PollQueryInfo implements Serializable {
    }
}
