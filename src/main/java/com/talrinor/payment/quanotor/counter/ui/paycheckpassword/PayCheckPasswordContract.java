/*
 * Declares how the password check page and its presenter share a pay. The view reads the entered
 * PC password, mobile password or CVV2. It shows the matching inputs, the loading, check and
 * success states, error dialogs, tips and the bottom description. The presenter starts the pay
 * through payAction, payWithTDString or payWithoutTDString, abandons or finishes it, closes the
 * SDK and handles the buttons of error dialogs.
 */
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
        void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);
        boolean isPaySuccess();
        void onPasswordInput();
        boolean useShortPassword();
    }
    public interface View {
        void initView();
        void requestFocus();
        void resetView();
        String getResourceString(int resId);
        void loadingShowOrAnimationStart(boolean isloading);
        void loadingCloseOrAnimationStop(boolean isColse);
        void showErrorDialog(String errorMsg, ControlInfo controlInfo);
        /**
         * Unlike the other loading calls, the success state also receives the pay answer.
         */
        void loadingOkOrAnimationOk(boolean isloading, CPPayResponse cpPayResponse);
        void loadingShowCheck(String message, String hint);
        void loadingCheckOk(String desc);
        /**
         * Same listener type the birthday page registers for the end of its success state.
         */
        void setCircleFinishListener(IJdPayCircleListener iJdPayCircleListener);
        void initBury(CPPayInfo model);
        void showPcPwd(String forgetUrl);
        void showMobilePwd(boolean isDacUn, String forgetPwdUrl);
        void setTitle(String title);
        void clickBlankSpaceHideKeyboard();
        String getPcPwd();
        String getMobilePwd();
        String getCVV2();
        void hideKeyboard();
        void setSureButtonEnable(boolean enable);
        void setAnimationOk();
        void setAnimationStop();
        void clearPwd();
        void setBottomDesc(String desc);
        void hideBottomLogo();
        void setPresenter(PayCheckPasswordContract.Presenter presenter);
        void dismissUINetProgress();
        boolean showUINetProgress(String mess);
        boolean isViewAdded();
        /**
         * getParentActivity and getActivityContext both return a CPActivity, and getFragment and
         * getFragmentContext both return a CPFragment.
         */
        CPActivity getParentActivity();
        void showCvv();
        void showSureButton(String sureTitleToShow);
        void setSureButtonClick();
        void setCommonTipView(String tips);
        CPActivity getActivityContext();
        void setBackgroundDark();
        CPFragment getFragment();
        CPFragment getFragmentContext();
    }
}
