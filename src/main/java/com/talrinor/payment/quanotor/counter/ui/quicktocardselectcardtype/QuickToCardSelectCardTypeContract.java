package com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The card type choice (debit or credit) of a quick bind at one bank. */
public interface QuickToCardSelectCardTypeContract {

    interface Presenter extends BasePresenter {
        void selectCardType(String cardType);
    }

    interface View extends BaseView<Presenter> {
        void showBank(String bankDesc, String bottomDesc);

        CPActivity getActivityContext();
    }
}
