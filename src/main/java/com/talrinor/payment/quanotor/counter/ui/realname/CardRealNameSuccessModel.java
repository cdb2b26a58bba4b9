package com.talrinor.payment.quanotor.counter.ui.realname;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The page after a pay that also verified the user's real name: whose name and what it means. */
public class CardRealNameSuccessModel implements Serializable {
    private final PayData payData;
    private final DisplayData displayData;

    private CardRealNameSuccessModel(PayData payData) {
        this.payData = payData;
        this.displayData = payData.mPayResponse.getDisplayData();
    }

    /** The page can be shown: the pay's answer says whose name was verified. */
    public static boolean checkCardRealNameSuccessModel(PayData payData) {
        return payData != null && payData.mPayResponse != null && payData.mPayResponse.getDisplayData() != null
                && payData.mPayResponse.getDisplayData().isAuthResult();
    }

    public static CardRealNameSuccessModel getCardRealNameSuccessModel(PayData payData) {
        return new CardRealNameSuccessModel(payData);
    }

    public String getTitle() { return displayData.getTitle(); }
    public String getAuthName() { return displayData.getAuthName(); }
    public String getAuthDesc() { return displayData.getAuthDesc(); }
    public PayData getPayData() { return payData; }
    public CPPayResponse getPayResponse() { return payData.mPayResponse; }
}
