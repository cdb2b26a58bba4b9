/*
 * Describes the state of one pay way setting. It holds whether the way is open, the check it
 * needs, switch and close flags, texts and URLs, a nested PaySetInfo and a list of SmallFreeInfo
 * choices. Every field has a getter, and needCheckPassword derives a yes or no from checkType.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class PayWayResultData implements Serializable {
    private PaySetInfo paySetInfo;
    private boolean open;
    private String protocolUrl;
    private String bizTokenKey;
    private boolean safeKeyboard;
    private boolean isCanSwitch;
    private String remark;
    private boolean closeShouldCheck;
    private String nextStep;
    private String checkType;
    private String modifyPwdUrl;
    private String modifyPcPwdUrl;
    private List<SmallFreeInfo> smallFreeInfo;
    private String openSmallFreeId;
    private boolean switchShouldCheck;
    public PaySetInfo getPaySetInfo() { return paySetInfo; }
    public boolean isOpen() { return open; }
    public String getProtocolUrl() { return protocolUrl; }
    public String getBizTokenKey() { return bizTokenKey; }
    /**
     * Matches checkType, ignoring case, against three strings: "pwd", "PCPWD" and "MOBILEPWD". A
     * null checkType gives false, because equalsIgnoreCase returns false for null. "Pwd" and
     * "pcpwd" give true, and any other value gives false.
     */
    public boolean needCheckPassword() { return "pwd".equalsIgnoreCase(checkType) || "PCPWD".equalsIgnoreCase(checkType) || "MOBILEPWD".equalsIgnoreCase(checkType); }
    public boolean isSafeKeyboard() { return safeKeyboard; }
    public boolean getIsCanSwitch() { return isCanSwitch; }
    public String getRemark() { return remark; }
    public boolean isCloseShouldCheck() { return closeShouldCheck; }
    public String getNextStep() { return nextStep; }
    public String getCheckType() { return checkType; }
    public String getModifyPwdUrl() { return modifyPwdUrl; }
    public String getModifyPcPwdUrl() { return modifyPcPwdUrl; }
    public List<SmallFreeInfo> getSmallFreeInfo() { return smallFreeInfo; }
    /**
     * openSmallFreeId is the only field with a setter, so a caller can record a chosen id on a
     * filled object and read it back with getOpenSmallFreeId.
     */
    public void setOpenSmallFreeId(String openSmallFreeId) { this.openSmallFreeId = openSmallFreeId; }
    public String getOpenSmallFreeId() { return openSmallFreeId; }
    public boolean isSwitchShouldCheck() { return switchShouldCheck; }
}
