package com.quanotor.payment.generalflow.counter.module.addcard;

import com.quanotor.payment.generalflow.counter.bankcard.cardinfo.BankCardUpdateParam;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CardDisplayConfig;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;

/**
 * A new card for the order: the page starts with an empty, editable card number.
 */
public class AddCardModel {

    private final PayUiData uiData;
    private final BankCardUpdateParam updateParam;

    public AddCardModel(PayUiData uiData, String title) {
        this.uiData = uiData;
        CardDisplayConfig config = new CardDisplayConfig();
        config.isShowCardNo = true;
        config.isEditCardNo = true;
        updateParam = new BankCardUpdateParam(new BankCardInfo2(), config, title, null);
    }

    /** A card can be added only to an order the host gave. */
    public static boolean isValid(AddCardModel model) {
        return model != null && model.uiData != null && model.uiData.getOrderPayParam() != null;
    }

    public BankCardUpdateParam getUpdateParam() {
        return updateParam;
    }
}
