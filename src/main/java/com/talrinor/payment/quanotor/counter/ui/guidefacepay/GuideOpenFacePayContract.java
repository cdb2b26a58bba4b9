package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public class GuideOpenFacePayContract {
    public interface Presenter {
        boolean isComePayGuide();
        void start();
        void updateViewData();
        String getProtocolUrlDesc();
        boolean isPayBottomDescNonEmpty();
        String payBottomDesc();
        void onNotSetClick();
        void clickOnSetButton(boolean p0);
        void onBackPressed();
        void onErrorDialogMainClick(ControlInfo p0, CheckErrorInfo p1);
        void guideOpenFacePay();
    }
    public interface View {
        void setPresenter(GuideOpenFacePayContract.Presenter p0);
        void setVerifyFacePay(boolean p0);
        void exitFaceVerify();
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        CPActivity getActivityContext();
        CPFragment getFragmentContext();
        void checkCameraPermission();
        void showTitleNoRightbtn(String p0);
        void showTitleBar(String p0, String p1);
        void showBottomLogo(String p0);
        void hideBottomLogo();
        void showMainDesc(String p0);
        void showSubDesc(String p0);
        void closeProtocolLayout();
        void showProtocolDescription(String p0, String p1, boolean p2);
        void showLogo(String p0);
        void showIdentityButton(String p0);
        void showButton(String p0, boolean p1);
        void showNotSetButton(String p0);
        boolean isFullScreen();
        void showErrorDialog(String p0, ControlInfo p1);
        void showProgress();
        void dismissProgress();
        boolean canCommitTransaction();
    }
}
