/*
 * Public polling settings: pollFrequency, pollTotal, a long pollFirst, five mo-prefixed values and
 * a timestamp string.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayResultPollConfig implements Serializable {
    public int pollFrequency;
    public int pollTotal;
    public long pollFirst;
    public String moUri;
    public String moId;
    public String moName;
    public String moPassword;
    public int moTimeout;
    public String timestamp;
}
