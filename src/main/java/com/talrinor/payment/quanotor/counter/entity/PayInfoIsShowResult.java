/*
 * Holds one pay way entry with the same thirteen fields, in the same order, as the first thirteen
 * fields of PayWayInfo. Unlike PayWayInfo, it is write-only: each field has a setter and no
 * getter. It carries a type, texts, a check type, two URLs, a token key and five flags (open,
 * show, switchShouldCheck, canUse and canSwitch).
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayInfoIsShowResult implements Serializable {
    private String payWayType;
    private String desc;
    private String checkType;
    private String protocolUrl;
    private String remark;
    private String bizTokenKey;
    private String payWayDesc;
    /**
     * The five booleans default to false, so a flag that is never set stays false.
     */
    private boolean open;
    private boolean show;
    private boolean switchShouldCheck;
    private boolean canUse;
    private boolean canSwitch;
    private String webUrl;
    /**
     * Each setter stores its value as given, with no check for null or empty input.
     */
    public void setPayWayType(String payWayType) { this.payWayType = payWayType; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setCheckType(String checkType) { this.checkType = checkType; }
    public void setProtocolUrl(String protocolUrl) { this.protocolUrl = protocolUrl; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setBizTokenKey(String bizTokenKey) { this.bizTokenKey = bizTokenKey; }
    public void setPayWayDesc(String payWayDesc) { this.payWayDesc = payWayDesc; }
    public void setOpen(boolean open) { this.open = open; }
    public void setShow(boolean show) { this.show = show; }
    public void setSwitchShouldCheck(boolean switchShouldCheck) { this.switchShouldCheck = switchShouldCheck; }
    public void setCanUse(boolean canUse) { this.canUse = canUse; }
    public void setCanSwitch(boolean canSwitch) { this.canSwitch = canSwitch; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
}
