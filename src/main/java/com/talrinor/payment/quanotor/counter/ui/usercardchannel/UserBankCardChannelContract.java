/*
 * Declares the card list page for the credit quick pay: the view shows the cards with a card id,
 * and the presenter gets the chosen position and the back press.
 */
package com.talrinor.payment.quanotor.counter.ui.usercardchannel;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;

import java.util.List;

/** The list of the user's bank cards for the credit quick pay. */
public interface UserBankCardChannelContract {

    interface Presenter extends BasePresenter {
        void selectItem(int position);

        void onBackPressed();
    }

    interface View extends BaseView<Presenter> {
        /**
         * Gets the cards to show together with a card id.
         */
        void showChannelList(List<BankCardInfoQueryBtFastResponse> list, String cardId);

        void initTitleBar();

        void initView();

        CPActivity getActivityContext();
    }
}
