package com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype;

import java.io.Serializable;

public class QuickToCardSelectCardTypeMode implements Serializable {
    private String bottomDesc;
    public void setBottomDesc(String bottomDesc) { this.bottomDesc = bottomDesc; }
}
