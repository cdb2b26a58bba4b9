/*
 * Groups the presenter and view interfaces of a front password check page in one class. Neither
 * interface extends BasePresenter or BaseView, so the view declares its own setPresenter, progress
 * and attachment calls. The presenter reads the entered password through getMobilePwd and reports
 * back through the tip, error dialog, loading and clear calls.
 */
package com.talrinor.payment.quanotor.counter.ui.frontverifypassword;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public class FrontVerifyPasswordContract {
    public interface Presenter {
        boolean isOneKeySet();
        void start();
        void onCreate();
        void verifyAction();
        void forgetMobilePwd();
        /**
         * Takes the pay response, which the view's payLoadingOk also receives.
         */
        void finishPay(CPPayResponse response);
        void abandonPay();
        void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo buttonInfo);
    }
    public interface View {
        void setPresenter(FrontVerifyPasswordContract.Presenter presenter);
        void initView();
        void setScreenHeight(float height);
        void setTitle();
        void showMobilePwd();
        void setCommonTipView(String message);
        void hideKeyboard();
        /**
         * The presenter's way to read the entered password; clearPwd empties it again.
         */
        String getMobilePwd();
        void clearPwd();
        void showErrorDialog(String msg, ControlInfo control);
        void clickBlankSpaceHideKeyboard();
        CPActivity getParentActivity();
        void loadingShowOrAnimationStart();
        void loadingCloseOrAnimationStop();
        void payLoadingOk(CPPayResponse payReponse);
        void dismissUINetProgress();
        boolean showUINetProgress(String msg);
        boolean isViewAdded();
        CPFragment getFragment();
    }
}
