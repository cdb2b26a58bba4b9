/*
 * Holds the texts and flags a pay response gives for display. These are the amount and should-pay
 * texts, the channel and order texts, the goods lines, the auth name and result, the success page
 * choice (native or H5 with its data type and data), pay setting info, password and confirm button
 * texts, and a protocol list. All fields are private and read through getters, and only needSet
 * and commonTip can be changed after the object is built. The NonEmpty helpers let callers test a
 * field before showing it.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class DisplayData implements Serializable {
    private String payChannelDes;
    private PaySetInfo paySetInfo;
    private boolean needPopup;
    private String amount;
    private boolean needSet;
    private String authName;
    private String authDesc;
    private String feedbackUrl;
    private String orderPayDesc;
    private List<GoodsInfo> goodsInfo;
    private String title;
    private String commonTip;
    private boolean authResult;
    private boolean needAuthPage;
    private boolean needSucPage;
    private boolean h5SucPage;
    private String h5DataType;
    private String h5PageData;
    private String shouldPay;
    private String discountDesc;
    private String planDesc;
    private String shouldPayDesc;
    private String inputBoxDesc;
    private String turnToPasswordDesc;
    private String confirmPayBtnDesc;
    private List<JPProtocol> szumsProtocols;
    public String getPayChannelDes() { return payChannelDes; }
    public PaySetInfo getPaySetInfo() { return paySetInfo; }
    public boolean isNeedPopup() { return needPopup; }
    /**
     * Only tests paySetInfo for null, so an object whose contents are all empty still counts as
     * non-empty.
     */
    public boolean isPaySetInfoNonEmpty() { return !(paySetInfo == null); }
    public String getAmount() { return amount; }
    /**
     * Uses TextUtils.isEmpty, so both null and an empty string give false.
     */
    public boolean isOrderPayDescNonEmpty() { return !android.text.TextUtils.isEmpty(orderPayDesc); }
    /**
     * False for a null list and for an empty one. A list that holds only null entries still counts
     * as non-empty.
     */
    public boolean isGoodsInfoNonEmpty() { return !(goodsInfo == null || goodsInfo.isEmpty()); }
    public boolean isNeedSet() { return needSet; }
    public boolean isAuthDescNonEmpty() { return !android.text.TextUtils.isEmpty(authDesc); }
    public String getAuthName() { return authName; }
    public String getAuthDesc() { return authDesc; }
    public String getFeedbackUrl() { return feedbackUrl; }
    public String getOrderPayDesc() { return orderPayDesc; }
    public List<GoodsInfo> getGoodsInfo() { return goodsInfo; }
    /**
     * Lets callers replace the server's needSet value in place, and isNeedSet then reports the new
     * value.
     */
    public void setNeedSet(boolean needSet) { this.needSet = needSet; }
    public String getTitle() { return title; }
    public String getCommonTip() { return commonTip; }
    public boolean isAuthResult() { return authResult; }
    public boolean isNeedAuthPage() { return needAuthPage; }
    public boolean isNeedSucPage() { return needSucPage; }
    public boolean isH5SucPage() { return h5SucPage; }
    public String getH5DataType() { return h5DataType; }
    public String getH5PageData() { return h5PageData; }
    public String getShouldPay() { return shouldPay; }
    public String getDiscountDesc() { return discountDesc; }
    /**
     * commonTip can also be replaced in place, and getCommonTip returns the latest value.
     */
    public void setCommonTip(String commonTip) { this.commonTip = commonTip; }
    public String getPlanDesc() { return planDesc; }
    public String getShouldPayDesc() { return shouldPayDesc; }
    public String getInputBoxDesc() { return inputBoxDesc; }
    public String getTurnToPasswordDesc() { return turnToPasswordDesc; }
    public String getConfirmPayBtnDesc() { return confirmPayBtnDesc; }
    public List<JPProtocol> getSzumsProtocols() { return szumsProtocols; }
}
