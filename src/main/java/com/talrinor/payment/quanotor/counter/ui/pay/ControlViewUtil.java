/*
 * Carries the counter's page-control flags and texts as plain fields, each with a getter and a
 * setter. Nothing is checked or derived, so each value is exactly what was last set. The class is
 * declared Serializable, so an instance can travel with Java serialization.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import java.io.Serializable;

/** Where the counter was entered from and what its pages show (full view, set button, remarks). */
public class ControlViewUtil implements Serializable {
    /**
     * Null until set; clearPayType puts it back to null.
     */
    private String payType;
    /**
     * All flags start as false and all texts as null, the Java defaults for fields.
     */
    private boolean comePayGuide;
    private boolean useFullView;
    private boolean showSetBtn;
    private boolean fromPaymentSetting;
    private boolean preParePayFreshData;
    private boolean comeAccountSecurityEntrance;
    private boolean comePaySet;
    private boolean needQueryChannelCouponList;
    /**
     * The three remark texts are independent; setting one leaves the other two as they were.
     */
    private String payWayInfoFreeRemark;
    private String payWayInfoFacePayRemark;
    private String payWayInfoFingerprintRemark;

    /**
     * Has the same effect as setPayType(null).
     */
    public void clearPayType() { payType = null; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public boolean isComePayGuide() { return comePayGuide; }
    public void setComePayGuide(boolean comePayGuide) { this.comePayGuide = comePayGuide; }
    public boolean isUseFullView() { return useFullView; }
    public void setUseFullView(boolean useFullView) { this.useFullView = useFullView; }
    public boolean isShowSetBtn() { return showSetBtn; }
    public void setShowSetBtn(boolean showSetBtn) { this.showSetBtn = showSetBtn; }
    public boolean isFromPaymentSetting() { return fromPaymentSetting; }
    public void setFromPaymentSetting(boolean fromPaymentSetting) { this.fromPaymentSetting = fromPaymentSetting; }
    public boolean isPreParePayFreshData() { return preParePayFreshData; }
    public void setPreParePayFreshData(boolean preParePayFreshData) { this.preParePayFreshData = preParePayFreshData; }
    public boolean isComeAccountSecurityEntrance() { return comeAccountSecurityEntrance; }
    /**
     * Plain assignment like the other setters; no other flag changes with it.
     */
    public void setComeAccountSecurityEntrance(boolean value) { this.comeAccountSecurityEntrance = value; }
    public boolean isComePaySet() { return comePaySet; }
    public void setComePaySet(boolean comePaySet) { this.comePaySet = comePaySet; }
    public boolean isNeedQueryChannelCouponList() { return needQueryChannelCouponList; }
    public void setNeedQueryChannelCouponList(boolean value) { this.needQueryChannelCouponList = value; }
    public String getPayWayInfoFreeRemark() { return payWayInfoFreeRemark; }
    public void setPayWayInfoFreeRemark(String remark) { this.payWayInfoFreeRemark = remark; }
    public String getPayWayInfoFacePayRemark() { return payWayInfoFacePayRemark; }
    public void setPayWayInfoFacePayRemark(String remark) { this.payWayInfoFacePayRemark = remark; }
    public String getPayWayInfoFingerprintRemark() { return payWayInfoFingerprintRemark; }
    public void setPayWayInfoFingerprintRemark(String remark) { this.payWayInfoFingerprintRemark = remark; }
}
