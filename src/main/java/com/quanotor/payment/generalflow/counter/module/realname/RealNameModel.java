package com.quanotor.payment.generalflow.counter.module.realname;

import com.quanotor.payment.generalflow.counter.bankcard.cardinfo.BankCardUpdateParam;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CardDisplayConfig;
import com.quanotor.payment.generalflow.counter.entity.CertInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;

/**
 * The update of a channel's card: the card on file, its holder, the page's title and the text
 * of its finish button. The card number is on file, so the page does not show it.
 */
public class RealNameModel {

    private final BankCardInfo2 bankCardInfo;
    private final CertInfo certInfo;
    private final PayChannelInfo payChannelInfo;
    private final BankCardUpdateParam updateParam;

    public RealNameModel(BankCardInfo2 bankCardInfo, CertInfo certInfo, String title, String finishTitle, PayChannelInfo payChannelInfo) {
        this.bankCardInfo = bankCardInfo;
        this.certInfo = certInfo;
        this.payChannelInfo = payChannelInfo;
        CardDisplayConfig config = new CardDisplayConfig();
        config.isShowCardNo = false;
        config.isEditCardNo = false;
        updateParam = new BankCardUpdateParam(bankCardInfo, config, title, finishTitle);
        if (certInfo != null) {
            updateParam.setTipText(certInfo.fullName);
        }
    }

    /** A model with a card, its holder and its channel. */
    public static boolean isValid(RealNameModel model) {
        return model != null && model.bankCardInfo != null && model.certInfo != null
                && model.payChannelInfo != null && model.payChannelInfo.getPayChannel() != null;
    }

    public BankCardUpdateParam getUpdateParam() {
        return updateParam;
    }

    public PayChannelInfo getPayChannelInfo() {
        return payChannelInfo;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }
}
