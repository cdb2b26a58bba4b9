/*
 * Holds the order the server prepared for payment and answers questions about it. Each channel
 * lookup walks payChannelList in order and returns the first match: getPayChannel by id,
 * getDefaultChannel by defaultPayChannel, and getAddNewCardChannel by the channel's own
 * add-new-card test. The is...NotEmpty helpers fold the null checks on orderDisInfo and url into
 * one call. isEncryptSupport compares encryptSign with the request's nonce and time stamp. The
 * nested OrderDisInfo, SignTemplateInfo and UrlInfo hold the order display, the withhold agreement
 * and the web page links.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The order as the server prepared it (preparePay): its pay channels and the default one, what the
 * pay info page shows of the order, the user's account facts and the page switches.
 */
public class CPPayConfig implements Serializable {
    /**
     * May be null; each lookup below checks it before looping.
     */
    private List<CPPayChannel> payChannelList;
    /**
     * Matched against CPPayChannel.id only, never against payEnum.
     */
    private String defaultPayChannel;
    /**
     * Null when the server sends no order display; every isOrder...NotEmpty helper and
     * isGoodInfoNotEmpty treat null as absent.
     */
    private OrderDisInfo orderDisInfo;
    private AccountInfo accountInfo;
    /**
     * Read by needShowCrossBorderProtocol and isHelpUrlNotEmpty, and both treat a null url as
     * absent.
     */
    private UrlInfo url;
    private RecommendData recommendData;
    private PayWayResultData payWayResultData;
    private String businessType;
    private String newBottomDesc;
    private String payTopDesc;
    private String toastMsg;
    private String serverPin;
    private String disablePaychannelDesc;
    private String faceBusinessId;
    private String faceToken;
    private String buryData;
    private String logLevel;
    /**
     * Kept as text, not as a number.
     */
    private String quickBindCardTimeout;
    /**
     * Private and read only by isEncryptSupport, which expects it as the nonce and time stamp
     * joined by a bar.
     */
    private String encryptSign;
    /**
     * This boolean and the ones after it are false unless the server sets them.
     */
    private boolean payFinishTag;
    private boolean safeKeyboard;
    private boolean supportOCR;
    private boolean crossBorderNeedRealName;
    private boolean crossBorderNeedCheckProtocol;
    private boolean toChannelListPage;
    private boolean supQuickBindCard;
    private boolean needFetchMore;
    private boolean qrCodeLimit;

    public List<CPPayChannel> getPayChannelList() { return payChannelList; }
    public void setPayChannelList(List<CPPayChannel> payChannelList) { this.payChannelList = payChannelList; }
    public String getDefaultPayChannel() { return defaultPayChannel; }
    public void setDefaultPayChannel(String defaultPayChannel) { this.defaultPayChannel = defaultPayChannel; }
    /**
     * TextUtils.isEmpty counts both null and a zero-length id as empty.
     */
    public boolean isDefaultPayChannelEmpty() { return TextUtils.isEmpty(defaultPayChannel); }

    /** The channel with this id, or null. */
    public CPPayChannel getPayChannel(String id) {
        // A null id returns null rather than matching a channel whose id is null.
        if (payChannelList == null || id == null) {
            return null;
        }
        // The first match wins, so a duplicate id later in the list is never returned; null
        // entries are skipped.
        for (CPPayChannel channel : payChannelList) {
            if (channel != null && id.equals(channel.id)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * A null or unknown defaultPayChannel gives null through getPayChannel's checks.
     */
    public CPPayChannel getDefaultChannel() { return getPayChannel(defaultPayChannel); }

    /** The "add a new card" channel of the list, or null. */
    public CPPayChannel getAddNewCardChannel() {
        if (payChannelList == null) {
            return null;
        }
        // isAddNewCardChannel matches either by id or by payEnum, and only the first such entry is
        // returned.
        for (CPPayChannel channel : payChannelList) {
            if (channel != null && channel.isAddNewCardChannel()) {
                return channel;
            }
        }
        return null;
    }

    public AccountInfo getAccountInfo() { return accountInfo; }
    public String getBusinessType() { return businessType; }
    public PayWayResultData getPayWayResultData() { return payWayResultData; }
    public void setPayWayResultData(PayWayResultData data) { this.payWayResultData = data; }
    public UrlInfo getUrl() { return url; }
    public boolean isPayFinishTag() { return payFinishTag; }
    public String getToastMsg() { return toastMsg; }
    public boolean isSafeKeyboard() { return safeKeyboard; }
    public boolean isSupportOCR() { return supportOCR; }
    public OrderDisInfo getOrderDisInfo() { return orderDisInfo; }
    public void setOrderDisInfo(OrderDisInfo orderDisInfo) { this.orderDisInfo = orderDisInfo; }
    public boolean isCrossBorderNeedRealName() { return crossBorderNeedRealName; }
    public boolean isCrossBorderNeedCheckProtocol() { return crossBorderNeedCheckProtocol; }
    /**
     * Checks the link for null only, so an empty link still counts as present; isHelpUrlNotEmpty
     * also rejects empty text.
     */
    public boolean needShowCrossBorderProtocol() { return url != null && url.crossBorderProtocol != null; }
    public boolean isToChannelListPage() { return toChannelListPage; }
    public String getDisablePaychannelDesc() { return disablePaychannelDesc; }
    public boolean isSupQuickBindCard() { return supQuickBindCard; }
    public String getQuickBindCardTimeout() { return quickBindCardTimeout; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public String getFaceToken() { return faceToken; }
    public String getBuryData() { return buryData; }
    public String getLogLevel() { return logLevel; }
    public String getNewBottomDesc() { return newBottomDesc; }
    /**
     * True only when payTopDesc is non-null and has at least one character.
     */
    public boolean isPayTopDescNonEmpty() { return !TextUtils.isEmpty(payTopDesc); }
    public String getPayTopDesc() { return payTopDesc; }
    public boolean isHelpUrlNotEmpty() { return url != null && !TextUtils.isEmpty(url.helpUrl); }
    public RecommendData getRecommendData() { return recommendData; }
    public boolean isOrderPayDescNotEmpty() { return orderDisInfo != null && !TextUtils.isEmpty(orderDisInfo.orderPayDesc); }
    public boolean isOrderPayPromotionNotEmpty() { return orderDisInfo != null && !TextUtils.isEmpty(orderDisInfo.orderPromotionDesc); }
    public boolean isOrderForeignExchangeDescNotEmpty() { return orderDisInfo != null && !TextUtils.isEmpty(orderDisInfo.orderForeignExchangeDesc); }
    /**
     * Needs both a non-null goodsInfo list and at least one entry in it.
     */
    public boolean isGoodInfoNotEmpty() { return orderDisInfo != null && orderDisInfo.goodsInfo != null && !orderDisInfo.goodsInfo.isEmpty(); }
    public boolean isNeedFetchMore() { return needFetchMore; }
    public void setNeedFetchMore(boolean needFetchMore) { this.needFetchMore = needFetchMore; }
    public boolean isQrCodeLimit() { return qrCodeLimit; }
    public String getServerPin() { return serverPin; }

    /**
     * Whether the server takes sealed requests: it answers the request's nonce and time stamp as
     * encryptSign ("nonceStr|timeStamp").
     */
    public boolean isEncryptSupport(String nonceStr, String timeStamp) {
        // Example: nonceStr "abc" and timeStamp "123" need encryptSign to be exactly "abc|123". An
        // empty encryptSign or nonce gives false at once. timeStamp is not checked for emptiness,
        // so a null one is joined as the text "null".
        return !TextUtils.isEmpty(encryptSign) && !TextUtils.isEmpty(nonceStr)
                && encryptSign.equals(nonceStr + "|" + timeStamp);
    }

    /** What the pay info page shows of the order. */
    public static class OrderDisInfo implements Serializable {
        /**
         * Public fields with getters. Only goodsInfo has no getter, and the outer
         * isGoodInfoNotEmpty reads it directly.
         */
        public String tradeType;
        public String amount;
        public String orderPayDesc;
        public String orderPromotionDesc;
        public String orderForeignExchangeDesc;
        public String oneKeyBindCardSuccessDesc;
        /**
         * May be null; isGoodInfoNotEmpty treats null and empty alike.
         */
        public List<GoodsInfo> goodsInfo;
        public SignTemplateInfo signTemplateInfo;

        public String getTradeType() { return tradeType; }
        public String getAmount() { return amount; }
        public String getOrderPayDesc() { return orderPayDesc; }
        public String getOrderPromotionDesc() { return orderPromotionDesc; }
        public String getOrderForeignExchangeDesc() { return orderForeignExchangeDesc; }
        public String getOneKeyBindCardSuccessDesc() { return oneKeyBindCardSuccessDesc; }
        public SignTemplateInfo getSignTemplateInfo() { return signTemplateInfo; }
    }

    /** The withhold agreement of a sign-and-pay order. */
    public static class SignTemplateInfo implements Serializable {
        /**
         * Public fields, each with a getter, and all of them may be null.
         */
        public String merchantName;
        public String withholdContent;
        public String protocolName;
        public String protocolUrl;
        public String showDesc;

        public String getMerchantName() { return merchantName; }
        public String getWithholdContent() { return withholdContent; }
        public String getProtocolName() { return protocolName; }
        public String getProtocolUrl() { return protocolUrl; }
        public String getShowDesc() { return showDesc; }
    }

    /** The pages of the counter that are web pages. */
    public static class UrlInfo implements Serializable {
        /**
         * The outer class reads helpUrl and crossBorderProtocol directly; modifyPcPwdUrl has no
         * accessor here.
         */
        public String helpUrl;
        public String modifyPcPwdUrl;
        public String crossBorderProtocol;

        public String getCrossBorderProtocol() { return crossBorderProtocol; }
    }
}
