/*
 * Declares the two sides of the SMS confirm page. Presenter takes the page's lifecycle, input and
 * click events, and fills the param objects for the resend and confirm requests. View exposes the
 * widgets, tips, progress and animations the presenter drives. Neither side extends the shared
 * BasePresenter or BaseView, so the view declares setPresenter itself.
 */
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
    /**
     * The events the page forwards and the request data it asks for.
     */
    public interface Presenter {
        void onCreate();
        void onDestroy();
        void onInput();
        void start();
        boolean isUseFullView();
        void onReSendSmsListenerClick();
        void onSureButtonListenerClick();
        void onNotReceiveSmsCodeListenerClick();
        void getTDSignRiskCodeSuccess(String riskCode);
        /**
         * Both fill methods take the request param and return the PayBizData for it: one for a
         * resend request, one for the confirm.
         */
        PayBizData fillReSmsParamAndGetBizData(CPPayParam payParam);
        PayBizData fillParamAndGetBizData(CPPayConfirmParam confirmParam);
        /**
         * The boolean is passed along with the close request; its meaning lives in the
         * implementation.
         */
        void closeSms(boolean clearNeedSet);
        void onAbandonPayDialogCancelListenerClick();
        /**
         * Gets the control info and the check error of the error dialog whose main button was
         * pressed.
         */
        void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);
        void clearSmsTip();
    }
    /**
     * What the presenter may drive on the page.
     */
    public interface View {
        void initCommonTips(String tips);
        void initView(boolean useFullView);
        void setPayAccount(String payAccount);
        void setPayAccountSize(float size);
        void setPayAccountPosition();
        void setPayTargetDesc(String payTargetDesc);
        void setPayTargetDescPosition();
        void setShouldPay(String payAccount);
        void setFenQi(String fenQi);
        void hideShouldPay();
        void setShouldPayDesc(String shouldPayDesc);
        void hideOrderPayDesc();
        void setBottomLogo(String bottomLogo);
        void hideBottomLogo();
        void initListener();
        String getStringResources(int rid);
        CPActivity getActivityContext();
        /**
         * Several animations come in pairs: a form without text and a form that takes a tip to
         * show.
         */
        void setAnimationLoading();
        void setAnimationLoading(String loadingTip);
        void clearSMSInput();
        void startCountDown();
        void initSMSInput();
        void hideCustomKeyboard();
        boolean hasKeyBoard();
        /**
         * The listener is called back by the circle animation.
         */
        void setCircleFinishListener(IJdPayCircleListener listener);
        void setAnimationStop();
        void setAnimationStop(String tip);
        void startAnimationOk();
        void startLoadingAnimation();
        void stopLoadingAnimation();
        void startAnimationOk(String okTip);
        void startLoadingAnimation(String loadingTip);
        void stopLoadingAnimation(String tip);
        void setSureButtonDisabled();
        void setSureButtonEnabled();
        void initSMSWidget(String defaultHint);
        void setInputBoxHint(String boxHint);
        void hideNotReceiveSmsCode();
        /**
         * Uses the platform View.OnClickListener by full name, because View here is this
         * contract's own interface.
         */
        void setCheckSMSCodeOnClickListener(android.view.View.OnClickListener listener);
        void startCheckSMSCode();
        String getCheckCode();
        void setPresenter(PaySMSContract.Presenter presenter);
        void dismissUINetProgress();
        /**
         * The show methods return a boolean, which a net callback's onStart can return directly,
         * as SetMobilePayPasswordPresenter does with its view.
         */
        boolean showUINetProgress(String msg);
        void dismissCustomUINetProgress();
        boolean showCustomUINetProgress(String msg);
        boolean isViewAdded();
        void waitingForCloseLoadingDialog();
        /**
         * Returns a boolean to the caller instead of taking a listener.
         */
        boolean abandonPayDialog();
        void showErrorDialog(String message, ControlInfo control);
        void hideSureImage();
        void setSureButtonText(String text);
        void setTitle(String title);
        void setBackgroundDark();
        CPFragment getFragmentContext();
    }
}
