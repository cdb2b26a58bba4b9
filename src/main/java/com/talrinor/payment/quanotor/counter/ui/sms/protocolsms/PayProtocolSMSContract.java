package com.talrinor.payment.quanotor.counter.ui.sms.protocolsms;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.JPProtocol;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import java.util.List;

public class PayProtocolSMSContract {
    public interface Presenter {
        void start();
        void onCreate();
        void onDestroy();
        void onInput();
        void clearSmsTip();
        void onProtocolListener();
        void onReSendSmsListener();
        void onSureButtonListener();
        void onNotReceiveSmsCodeListener();
        void onUsePwdPayListener();
        void setCanBack(boolean p0);
        boolean canBack();
        void finishPay(CPPayResponse p0);
        void onErrorDialogMainClick(ControlInfo p0, CheckErrorInfo p1);
    }
    public interface View {
        void setPresenter(PayProtocolSMSContract.Presenter p0);
        void initView();
        void initTitleBar();
        void initListener();
        void setTitle(String p0);
        void setShouldPayDesc(String p0);
        void setRealPayDesc(String p0);
        void initCommonTips(String p0);
        void initSMSWidget(String p0);
        void setInputBoxHint(String p0);
        void clearSMSInput();
        void startCheckSMSCode();
        String getCheckCode();
        void initSMSInput();
        void showPwdPay(String p0);
        void hidePwdPay();
        void initNotReceiveSmsCode();
        void setSureButtonDisabled();
        void setSureButtonEnabled();
        void setSureButtonText(String p0);
        void hideSureImage();
        void startLoadingAnimation();
        void startOkAnimation(CPPayResponse p0);
        void stopLoadingAnimation();
        void setCircleFinishListener(IJdPayCircleListener p0);
        void initProtocol(List<JPProtocol> p0);
        void hideProcotol();
        void setBottomLogo(String p0);
        void hideBottomLogo();
        void hideCustomKeyboard();
        boolean hasKeyBoard();
        CPActivity getActivityContext();
        void showErrorDialog(String p0, ControlInfo p1);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        CPFragment getFragmentContext();
    }
}
