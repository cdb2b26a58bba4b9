package com.talrinor.payment.quanotor.counter.ui.sms;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

public class PaySMSContract {
    public interface Presenter {
        void onCreate();
        void onDestroy();
        void onInput();
        void start();
        boolean isUseFullView();
        void onReSendSmsListenerClick();
        void onSureButtonListenerClick();
        void onNotReceiveSmsCodeListenerClick();
        void getTDSignRiskCodeSuccess(String p0);
        PayBizData fillReSmsParamAndGetBizData(CPPayParam p0);
        PayBizData fillParamAndGetBizData(CPPayConfirmParam p0);
        void closeSms(boolean p0);
        void onAbandonPayDialogCancelListenerClick();
        void onErrorDialogMainClick(ControlInfo p0, CheckErrorInfo p1);
        void clearSmsTip();
    }
    public interface View {
        void initCommonTips(String p0);
        void initView(boolean p0);
        void setPayAccount(String p0);
        void setPayAccountSize(float p0);
        void setPayAccountPosition();
        void setPayTargetDesc(String p0);
        void setPayTargetDescPosition();
        void setShouldPay(String p0);
        void setFenQi(String p0);
        void hideShouldPay();
        void setShouldPayDesc(String p0);
        void hideOrderPayDesc();
        void setBottomLogo(String p0);
        void hideBottomLogo();
        void initListener();
        String getStringResources(int p0);
        CPActivity getActivityContext();
        void setAnimationLoading();
        void setAnimationLoading(String p0);
        void clearSMSInput();
        void startCountDown();
        void initSMSInput();
        void hideCustomKeyboard();
        boolean hasKeyBoard();
        void setCircleFinishListener(IJdPayCircleListener p0);
        void setAnimationStop();
        void setAnimationStop(String p0);
        void startAnimationOk();
        void startLoadingAnimation();
        void stopLoadingAnimation();
        void startAnimationOk(String p0);
        void startLoadingAnimation(String p0);
        void stopLoadingAnimation(String p0);
        void setSureButtonDisabled();
        void setSureButtonEnabled();
        void initSMSWidget(String p0);
        void setInputBoxHint(String p0);
        void hideNotReceiveSmsCode();
        void setCheckSMSCodeOnClickListener(android.view.View.OnClickListener p0);
        void startCheckSMSCode();
        String getCheckCode();
        void setPresenter(PaySMSContract.Presenter p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        void dismissCustomUINetProgress();
        boolean showCustomUINetProgress(String p0);
        boolean isViewAdded();
        void waitingForCloseLoadingDialog();
        boolean abandonPayDialog();
        void showErrorDialog(String p0, ControlInfo p1);
        void hideSureImage();
        void setSureButtonText(String p0);
        void setTitle(String p0);
        void setBackgroundDark();
        CPFragment getFragmentContext();
    }
}
