/*
 * Runs a payment step in which the user enters an SMS code, can ask for the code again and then
 * confirms the payment. start() fills the view from the SMS model: tips, logo, title, amount and
 * plan. The resend path goes through the counter processor and stores the returned send-SMS
 * response in the model. The confirm path reads that response's token and auth order info and
 * sends them with the typed code through NetService. A successful confirm either passes control to
 * a server-guided next step or plays a finish animation and then ends the payment. Both paths
 * write shared state on PayData, mainly mPayStatus and canBack.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPBTQuickPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

import java.io.Serializable;

/**
 * Implements the whole presenter contract, but only start, the click handlers and the request
 * callbacks do any work here; the other contract methods have empty bodies or return null.
 */
public class PaySMSPresenterLoan implements PaySMSContract.Presenter {
    protected final PaySMSContract.View mView;
    protected PayData mPayData;
    /**
     * Holds the send-SMS response whose token is replaced on every successful resend and then read
     * by the next confirm, so resend and confirm share this object.
     */
    protected SMSModel mSmsModel;
    protected CPPayChannel mCurrentChannel;
    protected CPPayInfo mPayInfo;
    //交易码
    protected String PAY_CODE = null;

    /**
     * Registers itself on the view in the constructor, so the view can call back at once; nothing
     * is shown until start() runs.
     */
    public PaySMSPresenterLoan(final PaySMSContract.View mView, PayData data, SMSModel model) {
        this.mView = mView;
        this.mPayData = data;
        this.mSmsModel = model;

        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // With no counterProcessor the screen is left uninitialised; onSureButtonListenerClick
        // repeats this check before it sends a confirm.
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");

            return;
        }

        // The view is laid out for full or compact mode before any data is pushed into it, and
        // listeners are attached only after the SMS widget and the code check are set up.
        mView.initView(isUseFullView());
        initViewData();
        mView.initListener();
    }

    private void initViewData() {
        mCurrentChannel = mSmsModel.getCurrentPayChannel();
        mPayInfo = mSmsModel.getPayInfo();

        initCommonTips();
        setBottomLogo();
        initDisplayData();
        mView.initSMSWidget(mSmsModel.getSmsMessage());
        mView.startCheckSMSCode();
        // Runs after the widget is set up, so every start() begins with no cached code, even when
        // the presenter is started again.
        PAY_CODE = null; // 清空缓存交易码
        mView.waitingForCloseLoadingDialog();
    }

    private void initDisplayData() {
        // Title, amount and plan are shown only in full view, and each only when its text is
        // non-empty, so blank server fields leave whatever the view already shows.
        if (mSmsModel.getQuickSendSMSResponse() == null) {
            return;
        }

        if ((isUseFullView()) && (TextUtils.isEmpty(mSmsModel.getQuickSendSMSResponse().getTitle()) == false)) {
            mView.setPayTargetDesc(mSmsModel.getQuickSendSMSResponse().getTitle());
            mView.setPayTargetDescPosition();
        }

        // The amount comes from the "JDP_BAITIAOQUICK" channel in the pay config, not from the
        // send-SMS response; a missing config or channel skips it without error.
        if ((isUseFullView()) && (mPayData.getPayConfig() != null) &&
                (mPayData.getPayConfig().getPayChannel("JDP_BAITIAOQUICK") != null) &&
                (TextUtils.isEmpty(mPayData.getPayConfig().getPayChannel("JDP_BAITIAOQUICK").realAmount) == false)) {
            mView.setPayAccount(mPayData.getPayConfig().getPayChannel("JDP_BAITIAOQUICK").realAmount);
            mView.setPayAccountPosition();
        }

        // The non-null check on the response repeats the early return above, so only the full-view
        // and empty-text checks decide this branch.
        if (((isUseFullView()) && (mSmsModel.getQuickSendSMSResponse() != null)) && (TextUtils.isEmpty(mSmsModel.getQuickSendSMSResponse().getPlanDesc()) == false)) {
            mView.setFenQi(mSmsModel.getQuickSendSMSResponse().getPlanDesc());
        }
    }

    private void initCommonTips() {
        if (mSmsModel.getQuickSendSMSResponse() == null) {
            return;
        }

        if (!TextUtils.isEmpty(mSmsModel.getQuickSendSMSResponse().getCommonTip())) {
            mView.initCommonTips(mSmsModel.getQuickSendSMSResponse().getCommonTip());
        }
    }

    private void setBottomLogo() {
        // The two checks are independent; when the brand is hidden and a bottom description
        // exists, both calls are made, hide first.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }

        if (!TextUtils.isEmpty(mSmsModel.getPayBottomDesc())) {
            mView.setBottomLogo(mSmsModel.getPayBottomDesc());
        }
    }

    private boolean initPayDataFail() {
        return mPayData.counterProcessor == null;
    }

    @Override
    public void clearSmsTip() {

    }

    @Override
    public void onInput() {

    }

    @Override
    public void closeSms(boolean closeSms) {

    }

    @Override
    public void onNotReceiveSmsCodeListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }

        // The dialog reads the model, so the rebind card type is copied into it before the dialog
        // is built; getResponse() must not be null here.
        mSmsModel.setReBindCardType(mSmsModel.getResponse().getReBindCardType());
        NotReceiveSmsCodeDialog dialog = new NotReceiveSmsCodeDialog(mView.getActivityContext());
        dialog.setSmsModel(mSmsModel);
        dialog.show();

        // The dialog can set the model's close flag; if it does, this fragment is removed and the
        // back stack popped right away, and commitAllowingStateLoss lets the removal go through
        // even after state has been saved.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (mView.getActivityContext() == null) {
                    return;
                }

                if (mSmsModel.isCloseSms()) {
                    mView.getActivityContext().getSupportFragmentManager().beginTransaction().remove(mView.getFragmentContext()).commitAllowingStateLoss();
                    mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public boolean isUseFullView() {
        return mSmsModel.isUseFullView();
    }

    @Override
    public void onReSendSmsListenerClick() {
        // The input is cleared before the request, so a code typed for the previous SMS is not
        // left in the field.
        mView.clearSMSInput();
        repeatSendSMS();
    }

    @Override
    public void onSureButtonListenerClick() {
        // Only the compact view uses the custom keyboard, so it is hidden there before the confirm
        // starts.
        if (!mSmsModel.isUseFullView()) {
            if (mView.hasKeyBoard()) {
                mView.hideCustomKeyboard();
            }
        }

        if (mPayData.counterProcessor == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
            return;
        }

        // The PayBizData for this request is created inside btQuickPayConfirm and filled by the
        // param builder.
        btQuickPayConfirm();
    }

    private void repeatSendSMS(){
        // Builds the resend request from the model's pay info. A local mark channel id, when
        // present, overrides the channel id, and card info, the previous token and the biometric
        // token are added only when available.
        QueryBtFastSendSmsParam param=new QueryBtFastSendSmsParam();
        param.setPayChannelInfo(mSmsModel.getPayInfo().getPayChannel());
        if (!TextUtils.isEmpty(mSmsModel.getLocalMarkChannelId())) {
            param.payChannelId = mSmsModel.getLocalMarkChannelId();
        }
        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        param.setSignData();
        param.setOrderInfo(mSmsModel.getOrderPayParam());

        if(mSmsModel.getBankCardInfoQueryBtFastResponse()!=null){
            param.setCardInfo(mSmsModel.getBankCardInfoQueryBtFastResponse().getCardInfo());
        }

        if(mSmsModel.getQuickSendSMSResponse()!=null){
            param.token=mSmsModel.getQuickSendSMSResponse().getToken();
        }
        String token = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(token)) {
            param.setSdkToken(token);
        }

        // The parameters are built before this check, so a missing activity just drops the built
        // request.
        if (mView.getActivityContext() == null) {
            return;
        }

        PayBizData data=null;
        // With a local mark channel id the request needs the bank card on PayData; if it is
        // missing, a toast and a log entry replace the request and nothing is sent.
        if(!TextUtils.isEmpty(mSmsModel.getLocalMarkChannelId())){
            if(mPayData!=null&& mPayData.bankCardInfo==null){
                String errorTip=mView.getStringResources(R.string.error_pay_exception);
                ToastUtil.showText(errorTip);
                BuryManager.getJPBury().e("PaySMSPresenterLoan_repeatSendSMS_ERROR","PaySMSPresenterLoan repeatSendSMS 252 "+errorTip);
                return;
            }
            data =new PayBizData();
            if(mPayData.bankCardInfo!=null){
                data.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
            }
        }

        mPayData.counterProcessor.btQuickPaySendSMS(mView.getActivityContext(),param,data,new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Returns false when the activity is gone or there is no network; the countdown
                // starts only after both checks pass.
                if (mView.getActivityContext() == null) {
                    return false;
                }

                if (!mView.getActivityContext().checkNetWork()) {
                    return false;
                }

                mView.startCountDown();

                return true;
            }

            @Override
            public void onVerifyFailure(String code, String token, Object control) {
                // Both failure callbacks mark the payment as JDP_PAY_FAIL, show the message
                // argument as a toast and reset the SMS input; the second argument is logged as
                // the error code.
                mPayData.mPayStatus = "JDP_PAY_FAIL";

                ToastUtil.showText(code);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenterLoan_onVerifyFailure_ERROR","PaySMSPresenterLoan onVerifyFailure 287 "+" message=" + code + " errorCode=" + token + " control=" + control+" ");
            }

            @Override
            public void onFailure(int requestCode, String code, String token) {
                mPayData.mPayStatus = "JDP_PAY_FAIL";

                ToastUtil.showText(code);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenterLoan_onFailure_ERROR","PaySMSPresenterLoan onFailure 304 "+" resultCode=" + requestCode + " message=" + code + " errorCode=" + token+" ");
            }

            @Override
            public void onSuccess(Object responseData, Serializable message) {
                // A null body is only recorded as an event; the model keeps the earlier response,
                // so the next confirm uses the old token.
                if(responseData==null){
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","btQuickPaySendSMS");
                    return;
                }
                mSmsModel.setQuickSendSMSResponse((BTQuickSendSMSResponse) responseData);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSMS(Object o, Serializable s) {
                // onSMS also stores its payload as the new send-SMS response, with an unchecked
                // cast just like onSuccess.
                mSmsModel.setQuickSendSMSResponse((BTQuickSendSMSResponse) o);
            }
        });
    }

    private void btQuickPayConfirm() {
        // The data object must exist before the builder runs, because the builder writes the bank
        // card into it; a null result means the bank card was missing and the toast has already
        // been shown.
        PayBizData data =new PayBizData();
        CPBTQuickPayConfirmParam param = getBTQuickPayConfirmParam(data);
        if (param == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
            return;
        }

        if (mView.getActivityContext() == null) {
            return;
        }

        NetService.getInstance().btQuickPayConfirm(param,data, new NetCtrlCallback<CPPayResponse, ControlInfo>() {
            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null) {
                    return false;
                }

                if (!mView.getActivityContext().checkNetWork()) {
                    return false;
                }

                // The button is disabled here and enabled again in onFinish, which prevents a
                // second confirm while a request is running.
                mView.setSureButtonDisabled();
                mView.startLoadingAnimation();

                return true;
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSMS(CPPayResponse result, String message, ControlInfo control) {

            }

            @Override
            public void onSuccess(final CPPayResponse payResponse, String message, ControlInfo control) {
                // If the fragment is no longer added, the result is dropped and neither the pay
                // status nor the message is written.
                if (!mView.isViewAdded()) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                    return;
                }

                mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                // A null message is stored as an empty string.
                mPayData.smsMessage = (message == null)?"":message;

                onRequestSuccess(payResponse, message);
            }

            // NetCtrlCallback passes the error code before the message.
            @Override
            public void onFailure(int resultCode, String errorCode, String resultMessage, ControlInfo control) {
                // This failure path and onInternalVerifyFailure pass only the message on; only
                // onVerifyFailure passes the control info that can open a dialog.
                onRequestFailure(resultMessage);
            }

            @Override
            public void onVerifyFailure(String errorCode, String resultMessage, ControlInfo control) {
                onRequestVerifyFailure(resultMessage, errorCode, control);
            }

            @Override
            public void onInternalVerifyFailure(String errorCode, String resultMessage) {
                onRequestFailure(resultMessage);
            }
        });
    }

    private CPBTQuickPayConfirmParam getBTQuickPayConfirmParam(PayBizData data) {
        CPBTQuickPayConfirmParam param = new CPBTQuickPayConfirmParam();

        // Reads the send-SMS response and the bank card query response without null checks, so
        // both must be in the model before a confirm.
        param.setPayChannelInfo(mSmsModel.getPayInfo().getPayChannel());
        if (!TextUtils.isEmpty(mSmsModel.getLocalMarkChannelId())) {
            param.payChannelId = mSmsModel.getLocalMarkChannelId();
        }

        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        param.setOrderInfo(mPayData.getOrderPayParam());
        // The token and auth order info come from the latest send-SMS response, which is why a
        // resend changes what this request carries.
        param.token = mSmsModel.getQuickSendSMSResponse().getToken();
        // Signing runs after the channel, pay info, order info and token are set, and before the
        // auth order info, card info, check code and biometric token are added.
        param.setSignData();

        param.setAuthOrderInfo(mSmsModel.getQuickSendSMSResponse().getAuthOrderInfo());
        param.setCardInfo(mSmsModel.getBankCardInfoQueryBtFastResponse().getCardInfo());

        // activeCode is the code currently typed in the view.
        param.activeCode = mView.getCheckCode();

        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            param.setSdkToken(token);
        }
        if (!TextUtils.isEmpty(mSmsModel.getLocalMarkChannelId())) {
            if(mPayData!=null&& mPayData.bankCardInfo==null){
                String errorTip=mView.getActivityContext().getString(R.string.error_pay_exception);
                ToastUtil.showText(errorTip);
                BuryManager.getJPBury().e("PaySMSPresenterLoan_getBTQuickPayConfirmParam_ERROR","PaySMSPresenterLoan getBTQuickPayConfirmParam 421 "+errorTip);
                return null;
            }
            // The bank card goes into the biz data only in the local-mark case; otherwise the
            // caller sends an empty PayBizData.
            data.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        }
        return param;
    }

    protected void onRequestSuccess(final CPPayResponse payResponse, final Serializable message) {
        // Back is blocked while the result is handled. In the server-guided branch it is enabled
        // again once the next step is opened, and in the animation branch after finishPay.
        mPayData.canBack = false;
        // In server-guided mode the loading animation stops at once and the response both sets up
        // PayData and decides the next fragment.
        if (mPayData.isGuideByServer()) {
            mView.stopLoadingAnimation();

            mPayData.initDataWhenGuideByServer(payResponse);
            guideByServer(payResponse);
            mPayData.canBack = true;
        } else {
            mView.startAnimationOk();
            // In animation mode finishPay runs only when the success circle reports it has
            // finished; if the activity is gone by then, canBack stays false.
            mView.setCircleFinishListener(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean isFinished) {
                    if (mView.getActivityContext() == null) {
                        return;
                    }

                    ((CounterActivity) mView.getActivityContext()).finishPay(payResponse);
                    mPayData.canBack = true;
                }
            });
        }
    }

    /**
     * Unlike the send-SMS failures, this path leaves mPayStatus unchanged; it only stops loading,
     * allows back again and shows the message.
     */
    protected void onRequestFailure(String message) {
        mView.stopLoadingAnimation();
        mPayData.canBack = true;

        ToastUtil.showText(message);
        BuryManager.getJPBury().e("PaySMSPresenterLoan_onRequestFailure_ERROR","PaySMSPresenterLoan onRequestFailure 460 "+" message=" + message+" ");
    }

    protected void onRequestVerifyFailure(String message, String errorCode, Object control) {
        mView.stopLoadingAnimation();

        // For example, a ControlInfo with two entries in controlList opens the error dialog, while
        // an empty list, a null list or a control of another type ends in a toast of the message.
        if (control != null) {
            showControlDialog(message, control);
        } else {
            ToastUtil.showText(message);
        }

        mPayData.canBack = true;

        BuryManager.getJPBury().e("PaySMSPresenterLoan_onRequestVerifyFailure_ERROR","PaySMSPresenterLoan onRequestVerifyFailure 473 "+" message=" + message + " errorCode=" + errorCode + " control=" + control+" ");
    }

    private void showControlDialog(String message, Object control) {
        if (control instanceof ControlInfo) {
            ControlInfo controlInfo = (ControlInfo) control;
            if (ListUtil.isEmpty(controlInfo.controlList) == false) {
                mView.showErrorDialog(message, controlInfo);
            } else {
                ToastUtil.showText(message);
            }
        } else {
            ToastUtil.showText(message);
        }
        BuryManager.getJPBury().e("PaySMSPresenterLoan_showControlDialog_ERROR","PaySMSPresenterLoan showControlDialog 494 "+" message=" + message + " control=" + control+" ");
    }

    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }

        // Sets the cancel status before payStatusFinish, which is called with two nulls.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";

        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    protected void guideByServer(CPPayResponse data) {
        // The guide info carries the response's next step, an empty error message, back-stack
        // addition and the current fragment; the model's pay info is passed to toGuideFragment
        // alongside it.
        ServerGuideInfo info = new ServerGuideInfo();
        info.setContext(mView.getActivityContext());
        info.setPayData(mPayData);
        info.setErrorMessage("");
        info.setNextStep(data.getNextStep());
        info.setAddBackStack(true);
        info.setData(data);
        info.setFragment(mView.getFragmentContext());
        GuideByServerUtil.toGuideFragment(info, mSmsModel.getPayInfo());
    }

    @Override
    public void getTDSignRiskCodeSuccess(String code) {

    }

    @Override
    public PayBizData fillParamAndGetBizData(CPPayConfirmParam payConfirmParam) {
        return null;
    }

    @Override
    public PayBizData fillReSmsParamAndGetBizData(CPPayParam payParam) {
        return null;
    }

    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo control) {
        // Hands the dialog's main button click to the control info together with the current
        // fragment, pay data and the model's pay info.
        controlInfo.onButtonClick(mView.getFragmentContext(), control, mPayData, mSmsModel.getPayInfo());
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
