/*
 * Pairs the presenter and view of the fingerprint pay offer on top of BasePresenter and BaseView.
 * The view passes button taps and agreement changes to the presenter, together with whether the
 * page came from the counter's pay settings. The presenter then fills the title, button, logo,
 * descriptions, protocol, bottom text and progress.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/** The page that offers fingerprint pay (after a pay, or from the pay settings). */
public interface GuideFingerprintPayContract {

    interface Presenter extends BasePresenter {
        boolean isPaySuccessGuide();

        void updateViewData();

        String getProtocolUrlDesc();

        boolean isPayBottomDescNonEmpty();

        String payBottomDesc();

        /**
         * The first flag is true when the page was opened from the pay settings; the second is the
         * opened state last given to showButton.
         */
        void clickOnSetButton(boolean isCachierInvoking, boolean isOpened);

        void onNotSetClick();

        void onControlButtonClick(ControlInfo control, CheckErrorInfo errorInfo);

        /**
         * Called whenever the agreement check box changes, including when the view sets it itself.
         */
        void onAgreementChange(boolean isCachierInvoking, boolean isChecked);
    }

    interface View extends BaseView<Presenter> {
        void showTitleBar(String title, String notSetInfo);

        CPActivity getActivityContext();

        boolean isFullScreen();

        void showButton(String text, boolean opened);

        void showLogo(String logoUrl);

        void showMainDesc(String desc);

        void showSubDesc(String desc);

        void showProtocolDescription(String desc, String protocolUrl, boolean checked);

        void showNotSetButton(String text);

        void hideBottomLogo();

        void showBottomLogo(String text);

        void showProgress();

        void dismissProgress();

        CPFragment getFragment();
    }
}
