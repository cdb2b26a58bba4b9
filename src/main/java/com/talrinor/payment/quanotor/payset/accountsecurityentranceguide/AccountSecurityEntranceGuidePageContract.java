/*
 * Pairs the account-security page's presenter with its view.
 * AccountSecurityEntranceGuidePageFragment is the View here: it starts the presenter once its
 * views exist and asks the Presenter for state when clicked.
 */
package com.talrinor.payment.quanotor.payset.accountsecurityentranceguide;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The account-security entrance: password-free payment on or off, with its protocol. */
public interface AccountSecurityEntranceGuidePageContract {

    interface Presenter extends BasePresenter {
        void updateViewData();

        void onClickProtocol();

        /**
         * Read only once, by the fragment's initView, to show or hide the protocol button.
         */
        boolean isPayWayResultDataProtocolUrlNonEmpty();

        /**
         * The fragment's switch button calls closeSmallFree when this is true and openSmallFree
         * otherwise, reading it at click time.
         */
        boolean smallFreeIsOpen();

        void openSmallFree();

        void closeSmallFree();

        boolean isCloseShouldCheckPassword();
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        void initTitleBar();

        void initView();

        void initOpenSmallFreeViewData(String logo, String mainDesc);

        void initCloseSmallFreeViewData(String logo, String mainDesc);

        void initRemark(String remark);

        void hideBottomLogo();

        void updateBottomLogo(String url);

        void onProtocol(String url);

        void showProgress();

        void dismissProgress();

        void showDialog();
    }
}
