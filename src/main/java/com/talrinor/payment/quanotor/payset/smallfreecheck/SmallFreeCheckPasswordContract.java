/*
 * Pairs the presenter and view of the password check page: the view shows either a PC or a mobile
 * password entry, and shows progress while the presenter checks the password.
 */
package com.talrinor.payment.quanotor.payset.smallfreecheck;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.quanotor.payment.generalflow.widget.input.CPXPasswordInput;

public class SmallFreeCheckPasswordContract {
    public interface Presenter {
        void start();
        void updatePassword();
        boolean isPCPassword();
        boolean isMobilePassword();
        boolean isEmptyPayWayResultData();
        void checkPassword();
        void forgetMobilePwd();
        void updateMobilePassword();
        /**
         * Takes the PC entry view itself, while the mobile password is read through
         * View.getMobilePwd.
         */
        void updatePcPassword(CPXPasswordInput pcPwdInputView);
        void clearPwd();
    }
    public interface View {
        void showSmallFreeCheckPasswordTitleBar();
        void showSmallFreeCheckPasswordView();
        void showPCPassword();
        void showMobilePassword();
        String getMobilePwd();
        void clearPwd();
        CPActivity getActivityContext();
        /**
         * The view is given its presenter here, because this contract uses no BaseView.
         */
        void setPresenter(SmallFreeCheckPasswordContract.Presenter presenter);
        void dismissUINetProgress();
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        void updateBottomLogo(String text);
        void showProgress();
        void dismissProgress();
    }
}
