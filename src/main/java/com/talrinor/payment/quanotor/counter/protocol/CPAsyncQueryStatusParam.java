/*
 * A status query request. It carries a check result param, appId, payParam and business type as
 * public fields, plus a PollQueryInfo set through its setter. PollQueryInfo cannot be changed
 * after construction, because its five fields are final.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class CPAsyncQueryStatusParam extends CPRequestParam {
    public String checkResultParam;
    public String appId;
    public String payParam;
    public String businessType;
    private PollQueryInfo pollQueryInfo;
    public void setPollQueryInfo(PollQueryInfo pollQueryInfo) { this.pollQueryInfo = pollQueryInfo; }

    /** How this status query came about: the poll config's time stamp, the push time, the retry and the times. */
    public static class PollQueryInfo implements java.io.Serializable {
        public final String timestamp;
        public final long momqSendTimestamp;
        public final int retryCount;
        public final long queryTimestamp;
        public final long payCost;

        /**
         * The arguments are positional: a String, then a long, an int, a long and a long. Swapping
         * momqSendTimestamp, queryTimestamp or payCost still compiles, so keep the order
         * timestamp, momqSendTimestamp, retryCount, queryTimestamp, payCost.
         */
        public PollQueryInfo(String timestamp, long momqSendTimestamp, int retryCount, long queryTimestamp, long payCost) {
            this.timestamp = timestamp;
            this.momqSendTimestamp = momqSendTimestamp;
            this.retryCount = retryCount;
            this.queryTimestamp = queryTimestamp;
            this.payCost = payCost;
        }
    }
}
