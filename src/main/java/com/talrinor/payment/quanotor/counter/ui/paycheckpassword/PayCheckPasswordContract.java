package com.talrinor.payment.quanotor.counter.ui.paycheckpassword;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

public class PayCheckPasswordContract {
    public interface Presenter {
        void start();
        void onCreate();
        void onDestroy();
        void payAction();
        void payWithTDString();
        void payWithoutTDString();
        void abandonPay();
        void closeSDK();
        void finishPay();
        void onControlButtonClick(ControlInfo p0, CheckErrorInfo p1);
        boolean isPaySuccess();
        void onPasswordInput();
        boolean useShortPassword();
    }
    public interface View {
        void initView();
        void requestFocus();
        void resetView();
        String getResourceString(int p0);
        void loadingShowOrAnimationStart(boolean p0);
        void loadingCloseOrAnimationStop(boolean p0);
        void showErrorDialog(String p0, ControlInfo p1);
        void loadingOkOrAnimationOk(boolean p0, CPPayResponse p1);
        void loadingShowCheck(String p0, String p1);
        void loadingCheckOk(String p0);
        void setCircleFinishListener(IJdPayCircleListener p0);
        void initBury(CPPayInfo p0);
        void showPcPwd(String p0);
        void showMobilePwd(boolean p0, String p1);
        void setTitle(String p0);
        void clickBlankSpaceHideKeyboard();
        String getPcPwd();
        String getMobilePwd();
        String getCVV2();
        void hideKeyboard();
        void setSureButtonEnable(boolean p0);
        void setAnimationOk();
        void setAnimationStop();
        void clearPwd();
        void setBottomDesc(String p0);
        void hideBottomLogo();
        void setPresenter(PayCheckPasswordContract.Presenter p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        CPActivity getParentActivity();
        void showCvv();
        void showSureButton(String p0);
        void setSureButtonClick();
        void setCommonTipView(String p0);
        CPActivity getActivityContext();
        void setBackgroundDark();
        CPFragment getFragment();
        CPFragment getFragmentContext();
    }
}
