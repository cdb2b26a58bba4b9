package com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The credit quick pay page: the server's answer (bound cards, masks) and the card chosen. */
public class ReceiptLoanShortCutModel implements Serializable {
    private final PayData payData;
    private final BtFastResultDataResponse response;
    private final CPPayInfo payInfo;
    private final String defaultCardId;
    private BankCardInfoQueryBtFastResponse defaultCardInfo;

    public ReceiptLoanShortCutModel(PayData payData, BtFastResultDataResponse response, CPPayInfo payInfo, String defaultCardId) {
        this.payData = payData;
        this.response = response;
        this.payInfo = payInfo;
        this.defaultCardId = defaultCardId;
        if (response != null && response.isBankListNonEmpty()) {
            BankCardInfoQueryBtFastResponse card = getDefaultBankCard(defaultCardId);
            defaultCardInfo = card != null ? card : response.getBankCardList().get(0);
        }
    }

    /** The page cannot be shown without the order, the answer and the pay info. */
    public boolean isCheckFail() {
        return payData == null || response == null || payInfo == null;
    }

    public BankCardInfoQueryBtFastResponse getDefaultBankCard(String cardId) {
        if (response == null || response.getBankCardList() == null || cardId == null) {
            return null;
        }
        for (BankCardInfoQueryBtFastResponse card : response.getBankCardList()) {
            if (card != null && cardId.equals(card.getBankCardId())) {
                return card;
            }
        }
        return null;
    }

    /** An address is needed before the pay when the order has none and the face check asks for it. */
    public boolean isNeedAddress() {
        return payData != null && payData.getAddressInfo() == null && response != null && response.isFaceSms();
    }

    public boolean needTdSigned() {
        return payInfo != null && payInfo.getPayChannel() != null && payInfo.getPayChannel().needTdSigned;
    }

    /** The face check's SMS goes without the sealed card data (no card chosen). */
    public boolean isFaceSmsWithoutEncodeDara() {
        return response != null && response.isFaceSms() && defaultCardInfo == null;
    }

    public BtFastResultDataResponse getResponse() { return response; }
    public PayData getPayData() { return payData; }
    public CPPayInfo getPayInfo() { return payInfo; }
    public String getDefaultCardId() {
        return !TextUtils.isEmpty(defaultCardId) || defaultCardInfo == null ? defaultCardId : defaultCardInfo.getBankCardId();
    }
    public BankCardInfoQueryBtFastResponse getDefaultCardInfo() { return defaultCardInfo; }
    public void setDefaultCardInfo(BankCardInfoQueryBtFastResponse info) { this.defaultCardInfo = info; }
}
