/*
 * Holds the state of the bind-a-new-card page around a PayData. Every lookup of the order's
 * add-card channel goes through addNewCardChannel, which resolves the channel afresh on each call
 * instead of keeping it. The constructor takes a one-time snapshot of the default card's
 * certificate number and mobile, and isCertNumChanged and isMobileChanged later compare user input
 * against it. The rest is state set by its users: the typed card number and name, the recognised
 * card, the credit quick-pay response, and progress flags.
 */
package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.H5Url;
import com.talrinor.payment.quanotor.counter.entity.QuickToCardResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/**
 * The bind-a-new-card page: the "add a card" channel of the order, what the user typed so far
 * (card number, name, certificate), the card the server recognised, the quick-bind banks.
 */
public class CardOptimizeModel implements Serializable {
    /**
     * Final and never replaced. The channel, token, hint and quick-bind answers are all read
     * through it, and a null payData makes them null or false.
     */
    private final PayData payData;
    private String title;
    /**
     * Built once in the constructor from the channel resolved at that time. It does not follow
     * later changes to payData unless setPayInfo replaces it.
     */
    private CPPayInfo payInfo;
    private String btnText;
    private String cardNum;
    private String name;
    /**
     * Starts as the very object held by the default card, not a copy, so edits made through
     * getCertInfo reach that card too.
     */
    private CertInfo certInfo;
    private BankCardInfo bankCardInfo;
    private H5Url cardBinH5Url;
    /**
     * Kept as text; isCheckProtocol reads it as true only for "1" or "true" in any letter case.
     */
    private String checkProtocol;
    private boolean hasReturn;
    private boolean hasOcrInvoke;
    private boolean hasCheckCardNum;
    private boolean creditCardInstallment;
    /**
     * The credit quick-pay result. isNeedAddress and getDefaultBankCard read it and treat null as
     * no data.
     */
    private BtFastResultDataResponse response;
    private BankCardInfoQueryBtFastResponse defaultCardInfo;
    private String defaultCardId;
    /**
     * Snapshots taken once in the constructor; they are null when the order has no default card.
     */
    private final String originCertNum;
    private final String originMobile;

    public CardOptimizeModel(PayData payData, String title) {
        this.payData = payData;
        this.title = title;
        CPPayChannel channel = addNewCardChannel();
        this.payInfo = CPPayInfo.getPayInfoFromPayChannel(payData, channel);
        BankCardInfo info = getDefaultBankCardInfo();
        // With no default card, certInfo and both snapshots stay null. isCertNumChanged(null) is
        // then false, and any typed number counts as a change.
        this.certInfo = info == null ? null : info.certInfo;
        this.originCertNum = certInfo == null ? null : certInfo.certNum;
        this.originMobile = info == null ? null : info.telephone;
    }

    /** A model the page can show: an order with an "add a card" channel. */
    public static boolean checkModelData(CardOptimizeModel model) {
        return model != null && model.payData != null && model.payData.getPayConfig() != null
                && model.addNewCardChannel() != null;
    }

    private CPPayChannel addNewCardChannel() {
        if (payData == null || payData.getPayConfig() == null) {
            return null;
        }
        CPPayConfig config = payData.getPayConfig();
        // When the id is empty or null, or the config's channel for it is null, the config's own
        // add-new-card channel is returned instead.
        CPPayChannel channel = TextUtils.isEmpty(payData.comBankCardChannelid) ? null
                : config.getPayChannel(payData.comBankCardChannelid);
        return channel != null ? channel : config.getAddNewCardChannel();
    }

    /** The card the order already knows (a card bound before, to complete). */
    public BankCardInfo getDefaultBankCardInfo() {
        // Resolves the channel again on each call, so it reflects payData as it is now rather than
        // at construction.
        CPPayChannel channel = addNewCardChannel();
        return channel == null ? null : channel.bankCardInfo;
    }

    public String getDefaultPayChannel() {
        return payData == null || payData.getPayConfig() == null ? null : payData.getPayConfig().getDefaultPayChannel();
    }

    public String getToken() {
        CPPayChannel channel = addNewCardChannel();
        return channel == null ? null : channel.token;
    }

    public String getBindCardDis() {
        CPPayChannel channel = addNewCardChannel();
        return channel == null ? null : channel.getBindCardContent();
    }

    public String getCardNoHint() {
        CPPayChannel channel = addNewCardChannel();
        return channel == null ? null : channel.remark;
    }

    /**
     * Returns the same field as getCardBinH5Url.
     */
    public H5Url getH5Url() {
        return cardBinH5Url;
    }

    public boolean isSupQuickBindCard() {
        return payData != null && payData.getPayConfig() != null && payData.getPayConfig().isSupQuickBindCard();
    }

    public QuickToCardResultData getQuickToCardResultData() {
        return payData == null ? null : payData.quickToCardResultData;
    }

    public boolean needTdSigned() {
        CPPayChannel channel = addNewCardChannel();
        return channel != null && channel.needTdSigned;
    }

    public boolean isNeedAddress() {
        // True only when all four conditions hold: payData exists, it has no address yet, a
        // response is set, and response.isFaceSms() is true.
        return payData != null && payData.getAddressInfo() == null && response != null && response.isFaceSms();
    }

    /** The typed certificate number differs from the one the order had. */
    public boolean isCertNumChanged(String certNum) {
        // TextUtils.equals counts two nulls as equal. Example: a snapshot of "A1" with input "A1"
        // gives false, while input "A2" or null gives true.
        return !TextUtils.equals(originCertNum, certNum);
    }

    public boolean isMobileChanged(String mobile) {
        return !TextUtils.equals(originMobile, mobile);
    }

    /** Keeps what the user typed as the certificate of the card info. */
    public void saveCertInfo() {
        // Does nothing unless both are set. When it acts, the card info receives the same CertInfo
        // object, not a copy.
        if (bankCardInfo != null && certInfo != null) {
            bankCardInfo.certInfo = certInfo;
        }
    }

    /** The bound card of the credit quick pay with this id, or null. */
    public BankCardInfoQueryBtFastResponse getDefaultBankCard(String cardId) {
        if (response == null || response.getBankCardList() == null || cardId == null) {
            return null;
        }
        // Scans the list in order: null entries are skipped, and with duplicate ids the first
        // match is returned.
        for (BankCardInfoQueryBtFastResponse card : response.getBankCardList()) {
            if (card != null && cardId.equals(card.getBankCardId())) {
                return card;
            }
        }
        return null;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public CPPayInfo getPayInfo() { return payInfo; }
    public void setPayInfo(CPPayInfo payInfo) { this.payInfo = payInfo; }
    public String getBtnText() { return btnText; }
    public void setBtnText(String btnText) { this.btnText = btnText; }
    public String getCardNum() { return cardNum; }
    public void setCardNum(String cardNum) { this.cardNum = cardNum; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public CertInfo getCertInfo() { return certInfo; }
    public void setCertInfo(CertInfo certInfo) { this.certInfo = certInfo; }
    public BankCardInfo getBankCardInfo() { return bankCardInfo; }
    public void setBankCardInfo(BankCardInfo bankCardInfo) { this.bankCardInfo = bankCardInfo; }
    public H5Url getCardBinH5Url() { return cardBinH5Url; }
    public void setCardBinH5Url(H5Url url) { this.cardBinH5Url = url; }
    /**
     * Null and any other text, such as "0" or "yes", give false.
     */
    public boolean isCheckProtocol() { return "1".equals(checkProtocol) || "true".equalsIgnoreCase(checkProtocol); }
    public void setCheckProtocol(String checkProtocol) { this.checkProtocol = checkProtocol; }
    public boolean isHasReturn() { return hasReturn; }
    public void setHasReturn(boolean hasReturn) { this.hasReturn = hasReturn; }
    public boolean isHasOcrInvoke() { return hasOcrInvoke; }
    public void setHasOcrInvoke(boolean hasOcrInvoke) { this.hasOcrInvoke = hasOcrInvoke; }
    public boolean isHasCheckCardNum() { return hasCheckCardNum; }
    public void setHasCheckCardNum(boolean hasCheckCardNum) { this.hasCheckCardNum = hasCheckCardNum; }
    public boolean isCreditCardInstallment() { return creditCardInstallment; }
    public void setCreditCardInstallment(boolean value) { this.creditCardInstallment = value; }
    public BtFastResultDataResponse getResponse() { return response; }
    public void setResponse(BtFastResultDataResponse response) { this.response = response; }
    public BankCardInfoQueryBtFastResponse getDefaultCardInfo() { return defaultCardInfo; }
    public void setDefaultCardInfo(BankCardInfoQueryBtFastResponse info) { this.defaultCardInfo = info; }
    public String getDefaultCardId() { return defaultCardId; }
    public void setDefaultCardId(String defaultCardId) { this.defaultCardId = defaultCardId; }
    public String getOriginCertNum() { return originCertNum; }
    public String getOriginMobile() { return originMobile; }
}
