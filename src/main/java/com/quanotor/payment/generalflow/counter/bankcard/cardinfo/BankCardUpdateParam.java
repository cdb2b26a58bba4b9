package com.quanotor.payment.generalflow.counter.bankcard.cardinfo;

import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CardDisplayConfig;

import java.io.Serializable;

/**
 * What the card-info screen shows and edits: the card, which number parts show, the texts
 * (title, tip, protocol link, next button) and the link to the supported banks.
 */
public class BankCardUpdateParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The page listing the banks a card may be of. */
    public static class SupportBankInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String supportBankUrl;
    }

    private BankCardInfo2 bankCardInfo;
    private CardDisplayConfig displayConfig;
    private String title;
    private String tipText;
    private String protocolText;
    private String protocolUrl;
    private SupportBankInfo supportBankInfo;
    private String nextText;
    private String bankCardNum;

    public BankCardUpdateParam(BankCardInfo2 bankCardInfo, CardDisplayConfig displayConfig, String title, String nextText) {
        this.bankCardInfo = bankCardInfo;
        this.displayConfig = displayConfig;
        this.title = title;
        this.nextText = nextText;
        if (bankCardInfo != null) {
            this.bankCardNum = bankCardInfo.bankCardNum;
        }
    }

    public BankCardInfo2 getBankCardInfo() {
        return bankCardInfo;
    }

    public CardDisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public String getTitle() {
        return title;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getProtocolText() {
        return protocolText;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocol(String text, String url) {
        this.protocolText = text;
        this.protocolUrl = url;
    }

    public SupportBankInfo getSupportBankInfo() {
        return supportBankInfo;
    }

    public void setSupportBankInfo(SupportBankInfo supportBankInfo) {
        this.supportBankInfo = supportBankInfo;
    }

    public String getNextText() {
        return nextText;
    }

    /** The number the card is known by so far (typed, or on file). */
    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }
}
