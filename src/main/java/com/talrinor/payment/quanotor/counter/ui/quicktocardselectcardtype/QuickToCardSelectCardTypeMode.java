package com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype;

import com.talrinor.payment.quanotor.counter.entity.QuickCardSupportBank;

import java.io.Serializable;

/** The bank chosen for a quick bind, and the text under the card type choice. */
public class QuickToCardSelectCardTypeMode implements Serializable {
    private final QuickCardSupportBank bank;
    private String bottomDesc;

    public QuickToCardSelectCardTypeMode(QuickCardSupportBank bank) {
        this.bank = bank;
    }

    public QuickCardSupportBank getBank() { return bank; }
    public String getBottomDesc() { return bottomDesc; }
    public void setBottomDesc(String bottomDesc) { this.bottomDesc = bottomDesc; }
}
