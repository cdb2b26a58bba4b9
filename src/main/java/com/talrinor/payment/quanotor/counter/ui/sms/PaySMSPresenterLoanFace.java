/*
 * Runs the SMS-code step of a quick payment that follows a face verification. It fills the view
 * from an SMSModel, asks the counter processor to resend the code, and sends the typed code
 * together with the face token, business id and request id to NetService. start must run first: it
 * checks PayData and its counterProcessor, builds the view, then copies the current channel and
 * pay info out of the model. Each resend stores the new BTQuickSendSMSResponse back in the model,
 * so its token and auth order info feed the next confirm request. A confirm success either goes to
 * server-guided navigation or plays the success animation and finishes the payment, while failures
 * show a toast, log, and re-allow back navigation through the shared PayData.canBack flag.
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
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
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
 * a presenter for pay by sms
 */

public class PaySMSPresenterLoanFace implements PaySMSContract.Presenter {

    /**
     * View driven by this presenter; the constructor registers the presenter on it as its last
     * step.
     */
    protected final PaySMSContract.View mView;
    /**
     * Shared payment state; the callbacks below write its mPayStatus, canBack and smsMessage, and
     * start stops early if it or its counterProcessor is null.
     */
    protected PayData mPayData;
    /**
     * SMS step data; its QuickSendSMSResponse is replaced on every successful resend, so later
     * requests use the newest token.
     */
    protected SMSModel mSmsModel;
    /**
     * Both values are copied from mSmsModel in initViewData, while the requests read the pay info
     * straight from mSmsModel.
     */
    protected CPPayInfo mPayInfo;
    protected CPPayChannel mCurrentChannel;
    protected String PAY_CODE = null;
    /**
     * Face verification results passed to the confirm request; getBTQuickPayConfirmParam refuses
     * to build it when the token or the business id is empty, but accepts an empty request id.
     */
    private String mFaceBusinessId;
    private String mFaceToken;
    private String mFaceRequestId;
    /**
     * Card placed on the PayBizData of both the resend and the confirm request.
     */
    private BankCardInfo mBankCardInfo;

    public PaySMSPresenterLoanFace(PaySMSContract.View view, PayData payData, SMSModel smsModel,String faceBusinessId, String faceToken, String faceRequestId, BankCardInfo bankCardInfo) {
        mView = view;
        mPayData = payData;
        mSmsModel = smsModel;
        mFaceBusinessId=faceBusinessId;
        mFaceToken=faceToken;
        mFaceRequestId=faceRequestId;
        mBankCardInfo=bankCardInfo;
        view.setPresenter(this);
    }

    /**
     * Order matters: initView builds the widgets before initViewData fills them and before
     * initListener attaches handlers, and a failed data check leaves the view untouched.
     */
    @Override
    public void start() {
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,"data is exception");
            return;
        }
        mView.initView(isUseFullView());
        initViewData();
        mView.initListener();
    }

    /**
     * Fills tips, logo and display text, then sets up the SMS widget with the model's message and
     * starts code checking; the loading dialog is released only after all of that is in place.
     */
    private void initViewData() {
        if (mSmsModel == null) {
            return;
        }
        mCurrentChannel = mSmsModel.getCurrentPayChannel();
        mPayInfo = mSmsModel.getPayInfo();
        initCommonTips();//初始化的时候获取服务器下发的提示语
        setBottomLogo();//初始化底部的logo
        initDisplayData();
        mView.initSMSWidget(mSmsModel.getSmsMessage());
        mView.startCheckSMSCode();
        PAY_CODE = null;
        mView.waitingForCloseLoadingDialog();
    }

    /**
     * Only the full view shows these texts, and each is shown only when non-empty; the amount is
     * the realAmount of the config channel under the key "JDP_BAITIAOQUICK", looked up once per
     * use.
     */
    private void initDisplayData(){
        if (mSmsModel == null || mSmsModel.getQuickSendSMSResponse()==null || mPayData == null || mPayData.getPayConfig() == null){
            return;
        }
        if (isUseFullView() && !TextUtils.isEmpty(mSmsModel.getQuickSendSMSResponse().getTitle())){
            mView.setPayTargetDesc(mSmsModel.getQuickSendSMSResponse().getTitle());
            mView.setPayTargetDescPosition();
        }
        if (isUseFullView() && mPayData.getPayConfig().getPayChannel("JDP_BAITIAOQUICK") != null
                && !TextUtils.isEmpty(mPayData.getPayConfig().getPayChannel("JDP_BAITIAOQUICK").realAmount)){
            mView.setPayAccount(mPayData.getPayConfig().getPayChannel("JDP_BAITIAOQUICK").realAmount);
            mView.setPayAccountPosition();
        }
        if (isUseFullView() && !TextUtils.isEmpty(mSmsModel.getQuickSendSMSResponse().getPlanDesc())){
            mView.setFenQi(mSmsModel.getQuickSendSMSResponse().getPlanDesc());
        }
    }

    private void initCommonTips(){
        if (mSmsModel == null || mSmsModel.getQuickSendSMSResponse()==null || TextUtils.isEmpty(mSmsModel.getQuickSendSMSResponse().getCommonTip())){
            return;
        }
        mView.initCommonTips(mSmsModel.getQuickSendSMSResponse().getCommonTip());
    }

    /**
     * The bottom description is applied only when non-empty, so an empty value leaves the view's
     * default.
     */
    private void setBottomLogo() {
        if (mSmsModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(mSmsModel.getPayBottomDesc())){
            mView.setBottomLogo(mSmsModel.getPayBottomDesc());
        }
    }

    /**
     * True when PayData or its counterProcessor is missing; onSureButtonListenerClick repeats the
     * same check before confirming.
     */
    private boolean initPayDataFail() {
        if (mPayData == null) {
            return true;
        }
        return mPayData.counterProcessor == null;
    }

    @Override
    public void onInput() {
        //不需要
    }

    /**
     * The rebind card type from the model's response is copied onto the model before the dialog is
     * built, so the dialog reads it from the model it is given.
     */
    @Override
    public void onNotReceiveSmsCodeListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }
        if (mSmsModel == null) {
            return;
        }
        mSmsModel.setReBindCardType(mSmsModel.getResponse().getReBindCardType());
        final NotReceiveSmsCodeDialog dgNotReceiveSMS = new NotReceiveSmsCodeDialog(mView.getActivityContext());
        dgNotReceiveSMS.setSmsModel(mSmsModel);
        dgNotReceiveSMS.show();
        dgNotReceiveSMS.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // The activity may be gone by the time the dialog is dismissed.
                if (mView.getActivityContext() == null) {
                    return;
                }

                // The dialog can set the close flag on the shared model; the fragment is then
                // removed and the back stack popped, using commitAllowingStateLoss so the removal
                // does not throw after the state is saved.
                if (mSmsModel.isCloseSms()) {
                    mView.getActivityContext().getSupportFragmentManager().beginTransaction().remove(mView.getFragmentContext()).commitAllowingStateLoss();
                    mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    /**
     * False without a model; the result chooses the layout in initView, gates the display texts
     * and decides whether the custom keyboard exists.
     */
    @Override
    public boolean isUseFullView() {
        if (mSmsModel == null) {
            return false;
        } else {
            return mSmsModel.isUseFullView();
        }
    }

    @Override
    public void onReSendSmsListenerClick() {
        // The typed code is cleared before a new one is requested.
        mView.clearSMSInput();
        repeatSendSMS();
    }

    @Override
    public void onSureButtonListenerClick() {
        if (mSmsModel == null) {
            return;
        }
        // The custom keyboard is used only outside the full view, so only there is it hidden
        // before confirming.
        if (!mSmsModel.isUseFullView()){
            if (mView.hasKeyBoard()) {
                mView.hideCustomKeyboard();
            }
        }
        if (mPayData == null || mPayData.counterProcessor == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,"data is null");
            return;
        }
        btQuickPayConfirm();
    }

    @Override
    public void clearSmsTip() {
    }

    /**
     * 重新发送验证码
     */
    private void repeatSendSMS() {
        // Nothing is sent without an activity, PayData, model or pay info.
        if (mView.getActivityContext() == null || mPayData == null || mSmsModel==null || mSmsModel.getPayInfo()==null) {
            return;
        }
        QueryBtFastSendSmsParam param = new QueryBtFastSendSmsParam();
        param.setPayChannelInfo(mSmsModel.getPayInfo().getPayChannel());
        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        param.setSignData();
        param.setOrderInfo(mSmsModel.getOrderPayParam());
        if (mSmsModel.getQuickSendSMSResponse() != null){
            // The token of the previous send response is sent back with the resend request.
            param.token = mSmsModel.getQuickSendSMSResponse().getToken();
        }
        // The agreement flag is always sent as "1", as in the confirm request.
        param.setBtQuickCode("1");//设置借款合同勾选1
        String sdkToken = BiometricHelper.getToken();
        // The biometric token is attached only when non-empty.
        if (!TextUtils.isEmpty(sdkToken)){
            param.setSdkToken(sdkToken);
        }
        PayBizData payBizData=new PayBizData();
        payBizData.setBankCard(mBankCardInfo);
        mPayData.counterProcessor.btQuickPaySendSMS(mView.getActivityContext(), param, payBizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // Returning false from onStart stops the request, so the countdown starts only
                // with a live activity and a network.
                if (mView.getActivityContext() == null) {
                    return false;
                } else {
                    if (!mView.getActivityContext().checkNetWork()) {
                        return false;
                    } else {
                        mView.startCountDown();
                        return true;
                    }
                }

            }

            @Override
            public void onFailure(int type, String message,String errorCode) {
                // A failed resend marks the payment as failed in PayData and resets the SMS input.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(message);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenterLoanFace_onFailure_ERROR","PaySMSPresenterLoanFace onFailure 311  resultCode="+type+" message="+message+" errorCode="+errorCode+" ");
            }

            @Override
            public void onSuccess(Object response, Serializable extra) {
                // A null response is only recorded as an event, and the model keeps its previous
                // response.
                if (response == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "btQuickPaySendSMS");
                    return;
                }
                mSmsModel.setQuickSendSMSResponse((BTQuickSendSMSResponse) response);
            }

            @Override
            public void onSMS(Object response, Serializable extra) {
                // SMS responses are stored the same way as successes, so the next confirm uses
                // their token.
                mSmsModel.setQuickSendSMSResponse((BTQuickSendSMSResponse) response);
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                // A failed verification is handled the same way as onFailure: failed status,
                // toast, input reset and log.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(message);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenterLoanFace_onVerifyFailure_ERROR","PaySMSPresenterLoanFace onVerifyFailure 293  message="+message+" errorCode="+errorCode+" control="+control+" ");
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * The PayBizData created here is filled by getBTQuickPayConfirmParam; a null param means the
     * request is dropped, after a toast when face data was missing.
     */
    private void btQuickPayConfirm() {
        PayBizData payBizData = new PayBizData();
        CPBTQuickPayConfirmParam payConfirmParam = getBTQuickPayConfirmParam(payBizData);
        if (payConfirmParam == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
            return;
        }

        if (mView.getActivityContext() == null) {
            return;
        }

        NetService.getInstance().btQuickPayConfirm(payConfirmParam, payBizData,new NetCtrlCallback<CPPayResponse, ControlInfo>() {
            @Override
            public boolean onStart() {
                // The sure button stays disabled with loading shown until onFinish re-enables it.
                if (mView.getActivityContext() == null) {
                    return false;
                } else {
                    if (!mView.getActivityContext().checkNetWork()) {
                        return false;
                    } else {
                        mView.setSureButtonDisabled();
                        mView.startLoadingAnimation();
                        return true;
                    }
                }
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSuccess(final CPPayResponse payResponse, final String tip, ControlInfo extra) {
                // The result is handled only while the fragment is still attached; a null tip is
                // stored as an empty string.
                if (mView.isViewAdded() && mPayData != null) {
                    mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                    mPayData.smsMessage = tip == null ? "" : tip;

                    onRequestSuccess(payResponse, tip);
                } else {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                }

            }

            // NetCtrlCallback passes the error code before the message.
            @Override
            public void onFailure(int resultCode, String type, String errMsg, ControlInfo extra) {
                // Only the message is used; the result code and type are dropped.
                onRequestFailure(errMsg);

            }

            @Override
            public void onVerifyFailure(String type, String errMsg, ControlInfo extra) {
                // The type value is passed on as the error code argument.
                onRequestVerifyFailure(errMsg, type, extra);
            }

            @Override
            public void onInternalVerifyFailure(String type, String errMsg) {
                // Internal verify failures take the same path as network failures.
                onRequestFailure(errMsg);
            }

            @Override
            public void onSMS(CPPayResponse payResponse, String mTip, ControlInfo extra) {
            }
        });
    }

    /**
     * Returns null when the model, its pay info or PayData is missing, or when face data is empty;
     * the order info comes from PayData here, while the resend takes it from the model.
     */
    private CPBTQuickPayConfirmParam getBTQuickPayConfirmParam(PayBizData payBizData) {
        if (mSmsModel == null || mSmsModel.getPayInfo() == null || mPayData == null) {
            return null;
        }

        CPBTQuickPayConfirmParam param = new CPBTQuickPayConfirmParam();
        param.setPayChannelInfo(mSmsModel.getPayInfo().getPayChannel());
        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        param.setOrderInfo(mPayData.getOrderPayParam());
        if (mSmsModel.getQuickSendSMSResponse() != null){
            param.token = mSmsModel.getQuickSendSMSResponse().getToken();
            param.setAuthOrderInfo(mSmsModel.getQuickSendSMSResponse().getAuthOrderInfo());
        }

        param.setSignData();
        // The code is read from the view at the moment of confirming.
        param.activeCode = mView.getCheckCode();

        // 设置生物支付token
        String data = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(data)){
            param.setSdkToken(data);
        }

        param.setFaceVerifyToken(mFaceToken);
        param.setFaceBusinessId(mFaceBusinessId);
        param.setFaceRequestId(mFaceRequestId);
        // The face check runs after the setters, so an empty token or business id stops the
        // request with the generic pay error toast and a log entry.
        if (TextUtils.isEmpty(mFaceToken) || TextUtils.isEmpty(mFaceBusinessId)){
            String errMsg = mView.getActivityContext().getString(R.string.error_pay_exception);
            ToastUtil.showText(errMsg);
            BuryManager.getJPBury().e("PaySMSPresenterLoanFace_getBTQuickPayConfirmParam_ERROR","PaySMSPresenterLoanFace getBTQuickPayConfirmParam 433 "+errMsg);
            return null;
        }

        //设置是否勾选协议
        param.setBtQuickCode("1");
        // The bank card is set on the caller's PayBizData only when a param is returned.
        payBizData.setBankCard(mBankCardInfo);
        return param;
    }


    protected void onRequestSuccess(final CPPayResponse payResponse, final Serializable extra) {
        if (mPayData == null) {
            return;
        }

        // Back is blocked while the result is handled. It is allowed again once the guided step is
        // opened, or after finishPay when the animation ends.
        mPayData.canBack = false;
        // Server guidance stops the loading, prepares PayData from the response and opens the next
        // step; otherwise the ok animation runs and finishing waits for it.
        if (mPayData.isGuideByServer()) {
            mView.stopLoadingAnimation();
            // PayData is updated from the response before guideByServer reads it.
            mPayData.initDataWhenGuideByServer(payResponse);
            guideByServer(payResponse);
            mPayData.canBack = true;
        } else {
            mView.startAnimationOk();
            // finishPay is called once the circle listener fires, whatever value finished has, and
            // only if the activity still exists.
            mView.setCircleFinishListener(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean finished) {
                    if (mView.getActivityContext() != null) {
                        ((CounterActivity) mView.getActivityContext()).finishPay(payResponse);
                        mPayData.canBack = true;
                    }
                }
            });
        }
    }

    /**
     * Shared by network and internal verify failures: stops loading, re-allows back and shows the
     * message.
     */
    protected void onRequestFailure(final String msg) {
        mView.stopLoadingAnimation();
        mPayData.canBack = true;
        ToastUtil.showText(msg);
        BuryManager.getJPBury().e("PaySMSPresenterLoanFace_onRequestFailure_ERROR","PaySMSPresenterLoanFace onRequestFailure 478  message="+msg+" ");
    }

    protected void onRequestVerifyFailure(final String msg, String errorCode, Object control) {
        mView.stopLoadingAnimation();

        // Even with control data, showControlDialog falls back to a toast unless it is a
        // ControlInfo with a non-empty controlList.
        if (control != null){
            showControlDialog(msg, control);
        } else {
            ToastUtil.showText(msg);
        }

        mPayData.canBack = true;
        BuryManager.getJPBury().e("PaySMSPresenterLoanFace_onRequestVerifyFailure_ERROR","PaySMSPresenterLoanFace onRequestVerifyFailure 491  message="+msg+" errorCode="+errorCode+" control="+control+" ");
    }

    private void showControlDialog(String msg, Object control) {
        if (control != null && control instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) control).controlList)) {
            mView.showErrorDialog(msg, (ControlInfo) control);
        } else {
            //弹普通框
            ToastUtil.showText(msg);
        }
        BuryManager.getJPBury().e("PaySMSPresenterLoanFace_showControlDialog_ERROR","PaySMSPresenterLoanFace showControlDialog 512  message="+msg+" control="+control+" ");
    }

    /**
     * Cancelling from the abandon dialog marks the payment as cancelled and passes null results to
     * payStatusFinish.
     */
    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * The response's next step chooses the guided fragment, which is added to the back stack with
     * an empty error message and the current fragment as origin.
     */
    protected void guideByServer(CPPayResponse response) {
        if (mSmsModel == null) {
            return;
        }

        ServerGuideInfo info = new ServerGuideInfo();
        info.setContext(mView.getActivityContext());
        info.setPayData(mPayData);
        info.setErrorMessage("");
        info.setNextStep(response.getNextStep());
        info.setAddBackStack(true);
        info.setData(response);
        info.setFragment(mView.getFragmentContext());

        GuideByServerUtil.toGuideFragment(info, mSmsModel.getPayInfo());
    }


    @Override
    public void closeSms(boolean close) {

    }

    /**
     * Returns null; this presenter builds its confirm params in getBTQuickPayConfirmParam.
     */
    @Override
    public PayBizData fillParamAndGetBizData(CPPayConfirmParam payParam) {
        return null;
    }

    /**
     * Returns null; resend params are built in repeatSendSMS.
     */
    @Override
    public PayBizData fillReSmsParamAndGetBizData(CPPayParam payParam) {
        return null;
    }

    /**
     * The error dialog's main button is handled by the ControlInfo itself, with the current
     * fragment, PayData and the model's pay info; nothing happens without a model.
     */
    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo errorInfo) {
        if (null == mSmsModel) {
            return;
        }
        controlInfo.onButtonClick(mView.getFragmentContext(), errorInfo, mPayData, mSmsModel.getPayInfo());
    }

    @Override
    public void getTDSignRiskCodeSuccess(String riskInitCode) {

    }
}
