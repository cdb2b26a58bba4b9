/*
 * Groups the presenter and view interfaces of the face pay guide page. Neither extends
 * BasePresenter or BaseView, so the presenter declares its own start and the view its own
 * setPresenter, progress and attachment calls. A presenter such as BtFaceVerifyPresenter fills the
 * page with the title, description, protocol, identity button and bottom text calls, then ends the
 * check through exitFaceVerify. The view's activity and fragment getters give presenters the
 * context for strings, the face check and the pay.
 */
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
        /**
         * Its flag is the protocol check state; BtFaceVerifyPresenter names it
         * mergeProtocolCheckBoxOn and does not read it.
         */
        void clickOnSetButton(boolean isOpen);
        void onBackPressed();
        void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);
        void guideOpenFacePay();
    }
    public interface View {
        void setPresenter(GuideOpenFacePayContract.Presenter presenter);
        /**
         * The view is told whether it is showing a face check rather than an offer to open face
         * pay.
         */
        void setVerifyFacePay(boolean isVerifyFacePay);
        void exitFaceVerify();
        void dismissUINetProgress();
        boolean showUINetProgress(String text);
        boolean isViewAdded();
        CPActivity getActivityContext();
        CPFragment getFragmentContext();
        void checkCameraPermission();
        void showTitleNoRightbtn(String normalTitle);
        void showTitleBar(String title, String normalTitle);
        void showBottomLogo(String brandDesc);
        void hideBottomLogo();
        void showMainDesc(String text);
        void showSubDesc(String text);
        void closeProtocolLayout();
        void showProtocolDescription(String protocolText, String protocolUrl, boolean protocolHasCheeked);
        void showLogo(String setPwdLogo);
        void showIdentityButton(String normalDesc);
        void showButton(String buttonTxt, boolean isModify);
        void showNotSetButton(String buttonTxt);
        boolean isFullScreen();
        void showErrorDialog(String message, ControlInfo control);
        void showProgress();
        void dismissProgress();
        boolean canCommitTransaction();
    }
}
