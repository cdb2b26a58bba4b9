package com.talrinor.payment.quanotor.counter.ui.paycheckpassword;

import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * The pay password of a credit quick pay: the password page's pay, sent with the quick pay's
 * token instead of the channel's.
 */
public class ReceiptLoanShortCutPayPasswordPresenter extends PayCheckPasswordPresenter {

    public ReceiptLoanShortCutPayPasswordPresenter(PayCheckPasswordContract.View view, PayCheckPasswordModel model,
                                                   PayData payData, String token) {
        super(view, prepared(model, token), payData);
    }

    private static PayCheckPasswordModel prepared(PayCheckPasswordModel model, String token) {
        model.setToken(token);
        model.setExterBtQuick(true);
        return model;
    }
}
