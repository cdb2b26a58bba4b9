/*
 * Declares the two sides of the SMS page that also signs agreements. The presenter handles the
 * page's lifecycle and clicks, can move the user to password pay, keeps whether back is allowed,
 * and finishes the pay with its answer. The view shows the amounts, the code box, the agreement
 * list and the loading and success animations.
 */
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
    /**
     * The events the page forwards, plus the back rule and the pay's end.
     */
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
        /**
         * setCanBack stores the value that canBack later returns.
         */
        void setCanBack(boolean canBack);
        boolean canBack();
        /**
         * Ends the pay with the answer passed in.
         */
        void finishPay(CPPayResponse response);
        void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo currentCheckError);
    }
    /**
     * What the presenter may drive on this page.
     */
    public interface View {
        void setPresenter(PayProtocolSMSContract.Presenter presenter);
        void initView();
        void initTitleBar();
        void initListener();
        void setTitle(String title);
        void setShouldPayDesc(String shouldPayDesc);
        void setRealPayDesc(String realPayDesc);
        void initCommonTips(String commonTip);
        void initSMSWidget(String checkMobile);
        void setInputBoxHint(String hint);
        void clearSMSInput();
        void startCheckSMSCode();
        String getCheckCode();
        void initSMSInput();
        /**
         * showPwdPay takes the card name for the password-pay offer; hidePwdPay removes the offer.
         */
        void showPwdPay(String cardName);
        void hidePwdPay();
        void initNotReceiveSmsCode();
        void setSureButtonDisabled();
        void setSureButtonEnabled();
        void setSureButtonText(String sureButtonText);
        void hideSureImage();
        void startLoadingAnimation();
        /**
         * Unlike PaySMSContract.View, the success animation takes the pay's answer.
         */
        void startOkAnimation(CPPayResponse payResponse);
        void stopLoadingAnimation();
        void setCircleFinishListener(IJdPayCircleListener listener);
        /**
         * initProtocol takes the agreements to list; hideProcotol hides that part of the page.
         */
        void initProtocol(List<JPProtocol> protocols);
        void hideProcotol();
        void setBottomLogo(String brandName);
        void hideBottomLogo();
        void hideCustomKeyboard();
        boolean hasKeyBoard();
        CPActivity getActivityContext();
        void showErrorDialog(String message, ControlInfo control);
        void dismissUINetProgress();
        /**
         * Returns a boolean, like the same method in PaySMSContract.View.
         */
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        CPFragment getFragmentContext();
    }
}
