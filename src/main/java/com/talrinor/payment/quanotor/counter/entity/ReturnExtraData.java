/*
 * Public strings: logo, title, subtitle, channel id, single and day limits, phone end, bank code.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class ReturnExtraData implements Serializable {
    public String logo;
    public String title;
    public String subTitle;
    public String channelID;
    public String singleLimit;
    public String dayLimit;
    public String phoneEnd;
    public String bankCodeEn;
}
