/*
 * The contract between the credit quick pay page and its presenter. The presenter decides what is
 * shown and handles choosing a card, next and leaving. The view shows the card, the masked holder
 * data and the agreement, and returns what the user typed.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;

/** The credit quick pay page: the bound card to pay with and the user's (masked) data. */
public interface ReceiptLoanShortCutContract {

    interface Presenter extends BasePresenter {
        void toChooseBank();

        boolean isShowCardInfo();

        void onNext();

        boolean isShowArrow();

        void finishReceiptLoanShortCut();
    }

    interface View extends BaseView<Presenter> {
        void initTitleBar();

        void initView();

        void initProtocol(boolean agreementSeconds, boolean checkProtocol, String protocolUrl);

        void showCardInfo();

        void hiddenCardInfo();

        /**
         * editable decides whether the user types this value, with mask shown as a hint, or only
         * sees mask in a locked field.
         */
        void showNameMask(boolean editable, String mask);

        void showCertNumMask(boolean editable, String mask);

        void showMobileMask(boolean editable, String mask);

        void showCardLogo(String logo);

        void hiddenCardLogo();

        void showCardNumMask(String mask);

        void hiddenCardNumMask();

        void hideCertNumMask();

        void hideNameMask();

        void showArrow();

        void hiddenArrow();

        void onChannelBankClick();

        void hiddenMobileMask();

        CPActivity getActivityContext();

        /**
         * The fragment returns trimmed typed text here, or an empty string for a locked field.
         */
        String getPhoneNum();

        String getCertNum();

        String getName();

        CPFragment getFragmentContext();
    }
}
