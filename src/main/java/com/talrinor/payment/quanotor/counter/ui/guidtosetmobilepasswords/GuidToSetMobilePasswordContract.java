/*
 * Declares the two sides of the page that invites a user, after paying, to set a mobile pay
 * password or small-free pay. The presenter answers the clicks and supplies the protocol link and
 * the texts. The view shows the title, logo, buttons, remarks and bottom text, and reports whether
 * it runs full screen.
 */
package com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The page after a pay that invites the user to set a mobile pay password (or small-free pay). */
public interface GuidToSetMobilePasswordContract {

    interface Presenter extends BasePresenter {
        void updateViewData();

        void onclickSmallFreeProtocol();

        String smallFreeProtocolUrl();

        String smallFreeProtocolUrlMacthingString();

        String smallFreeProtocolUrlDesc();

        String smallFreeGuideRemark();

        boolean isPayBottomDescNonEmpty();

        String payBottomDesc();

        /**
         * setType is the value the view was given through showSetPasswordButton and hands back on
         * click.
         */
        void clickOnSetButton(String setType);

        boolean isSmallFreeGuide();

        void onNotSetClick(boolean isFullScreen);
    }

    interface View extends BaseView<Presenter> {
        void showTitleBar(String title, String notSetInfo);

        void showSetPwdLogoImageView(String logoUrl);

        void showSetPasswordButton(String text, String setType);

        void showSetPasswordRemark(String remark);

        void initSmallFreeDesc(String desc, String matching);

        void showSetPasswordDescription(String remark, String protocolUrl);

        /**
         * Read from the fragment's arguments; in full screen the title bar's decline text is
         * replaced by null.
         */
        boolean isFullScreen();

        void showNotSetButton(String text);

        void hideBottomLogo();

        void showBottomLogo(String text);

        void onclickSmallFreeProtocolUrl(String url);

        CPActivity getActivityContext();

        void showProgress();

        void dismissProgress();
    }
}
