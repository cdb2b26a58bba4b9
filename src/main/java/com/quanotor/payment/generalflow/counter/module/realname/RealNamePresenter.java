package com.quanotor.payment.generalflow.counter.module.realname;

import com.quanotor.payment.generalflow.counter.bankcard.cardinfo.BaseCardInfoPresenter;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.BindCardResponse;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;

/**
 * The card update of a pay channel: the holder confirms the card's phone (and date and CVV for a
 * credit card); the update then goes through authBindCard with the channel's update token, and
 * the holder's name is the flow's real name.
 */
public class RealNamePresenter extends BaseCardInfoPresenter {

    private final RealNameModel model;

    public RealNamePresenter(RealNameFragment fragment, PayUiData uiData, RealNameModel model) {
        super(fragment, uiData, model.getUpdateParam());
        this.model = model;
    }

    @Override
    protected PayChannelInfo getPayChannelInfo() {
        return model.getPayChannelInfo();
    }

    /** The token of the update that modifyBankCardInfo gave (the flow keeps it in uiData). */
    @Override
    protected String getToken(PayChannelInfo channel) {
        return uiData.token;
    }

    @Override
    protected void onCardBound(PayChannelInfo channel, BankCardInfo2 info, BindCardResponse response) {
        if (model.getCertInfo() != null) {
            uiData.authName = model.getCertInfo().fullName;
        }
        super.onCardBound(channel, info, response);
    }
}
