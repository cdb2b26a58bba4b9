/*
 * Describes one pay way entry: a type, descriptions, a check type, two URLs, a token key and seven
 * flags. The flags are open, show, switchShouldCheck, canUse, canSwitch, refreshList and
 * sDKWebView. Every field has a getter, and remark is the only field with a setter.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayWayInfo implements Serializable {
    private String payWayType;
    private String desc;
    private String checkType;
    private String protocolUrl;
    private String remark;
    private String bizTokenKey;
    private String payWayDesc;
    private boolean open;
    private boolean show;
    private boolean switchShouldCheck;
    private boolean canUse;
    private boolean canSwitch;
    private String webUrl;
    private boolean refreshList;
    private boolean sDKWebView;
    public String getPayWayType() { return payWayType; }
    public String getDesc() { return desc; }
    public String getCheckType() { return checkType; }
    public String getProtocolUrl() { return protocolUrl; }
    public String getRemark() { return remark; }
    public String getBizTokenKey() { return bizTokenKey; }
    public String getPayWayDesc() { return payWayDesc; }
    public boolean isOpen() { return open; }
    public boolean isShow() { return show; }
    public boolean isSwitchShouldCheck() { return switchShouldCheck; }
    public boolean isCanUse() { return canUse; }
    public boolean isCanSwitch() { return canSwitch; }
    public String getWebUrl() { return webUrl; }
    public boolean isRefreshList() { return refreshList; }
    public boolean isSDKWebView() { return sDKWebView; }
    /**
     * Replaces the remark of this item in place. PaySetResultData shares items across its list
     * copies, so the change appears wherever the same item is held.
     */
    public void setRemark(String remark) { this.remark = remark; }
}
