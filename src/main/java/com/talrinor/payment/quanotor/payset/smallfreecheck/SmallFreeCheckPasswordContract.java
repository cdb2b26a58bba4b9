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
        void updatePcPassword(CPXPasswordInput p0);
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
        void setPresenter(SmallFreeCheckPasswordContract.Presenter p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        void updateBottomLogo(String p0);
        void showProgress();
        void dismissProgress();
    }
}
