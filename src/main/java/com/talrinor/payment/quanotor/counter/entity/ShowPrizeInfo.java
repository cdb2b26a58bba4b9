/*
 * Holds one prize's amount, name, description and jump text; url is a boolean flag, separate from
 * the prizeUrl string.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class ShowPrizeInfo implements Serializable {
    private String prizeAmount;
    private String prizeName;
    private String prizeDesc;
    private boolean url;
    private String jumpDesc;
    private String prizeUrl;
    public String getPrizeAmount() { return prizeAmount; }
    public String getPrizeName() { return prizeName; }
    public String getPrizeDesc() { return prizeDesc; }
    public boolean isUrl() { return url; }
    public String getJumpDesc() { return jumpDesc; }
    public String getPrizeUrl() { return prizeUrl; }
}
