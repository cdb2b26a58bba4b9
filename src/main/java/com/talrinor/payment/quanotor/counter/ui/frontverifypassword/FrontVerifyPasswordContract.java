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
        void finishPay(CPPayResponse p0);
        void abandonPay();
        void onControlButtonClick(ControlInfo p0, CheckErrorInfo p1);
    }
    public interface View {
        void setPresenter(FrontVerifyPasswordContract.Presenter p0);
        void initView();
        void setScreenHeight(float p0);
        void setTitle();
        void showMobilePwd();
        void setCommonTipView(String p0);
        void hideKeyboard();
        String getMobilePwd();
        void clearPwd();
        void showErrorDialog(String p0, ControlInfo p1);
        void clickBlankSpaceHideKeyboard();
        CPActivity getParentActivity();
        void loadingShowOrAnimationStart();
        void loadingCloseOrAnimationStop();
        void payLoadingOk(CPPayResponse p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        CPFragment getFragment();
    }
}
