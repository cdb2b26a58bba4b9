/*
 * Drives the SMS verification-code step of the payment counter. start fills the view from the
 * SMSModel. The confirm and resend clicks then build request params and pass them to
 * mPayData.counterProcessor, whose callbacks update the view. PAY_CODE records which action is
 * waiting for a risk code, so getTDSignRiskCodeSuccess can dispatch to repeatSendSMS or
 * useConfirm. signResultFromServer, refreshed by resend callbacks, is carried into every later
 * resend and confirm. A successful confirm either hands off to server-driven guidance or plays the
 * success animation and finishes the pay, and mPayData.canBack blocks back navigation while that
 * runs.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParamVerify;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

import java.io.Serializable;

/**
 * Presenter for the SMS page; every UI effect goes through mView, and every network call goes
 * through the counter processor held in mPayData.
 */
public class PaySMSPresenter implements PaySMSContract.Presenter {

    private final String TAG = "PaySMSPresenter";

    /**
     * Source of the activity and fragment contexts; most handlers re-read getActivityContext() at
     * call time and return early when it is null.
     */
    protected final PaySMSContract.View mView;

    /**
     * Shared pay state: this class reads counterProcessor and repeatParam, and writes
     * mPayResponse, mPayStatus and canBack.
     */
    protected PayData mPayData;

    protected SMSModel mSmsModel;

    /**
     * Set only in initViewData, so it stays null until start has run; the confirm and resend
     * clicks return early while it is null.
     */
    protected CPPayChannel mCurrentChannel;

    /**
     * Copied from the model in initViewData; fillReSmsParamAndGetBizData reads it, so resend also
     * depends on start having run.
     */
    protected CPPayInfo mPayInfo;
    /**
     * Face-verification values sent with every resend and confirm; they come from the model's pay
     * info or from the second constructor's arguments.
     */
    protected String mFaceBusinessId;
    protected String mFaceToken;
    protected String mFaceRequestId;
    /**
     * Set only by the first constructor, and sent on resend only when non-empty.
     */
    protected String mConfirmRealNameTag;
    /**
     * Last success response that was not a password-check downgrade; closeSms finishes the pay
     * with it and does nothing while it is null.
     */
    private CPPayResponse mTempPayResponse;

    /**
     * Latest sign result returned by a resend or repeat-code callback; null until one arrives, and
     * passed with the model response's own sign result into later params.
     */
    protected String signResultFromServer = null;
    /**
     * Marks the action waiting for the risk code, "JDPAY_REPEAT_SEND_SMS" or "JDPAY_COMMON_PAY";
     * cleared after dispatch and again in initViewData.
     */
    protected String PAY_CODE = null;

    /**
     * The three lifecycle and input hooks below only report page events, tagged with the fragment
     * class.
     */
    @Override
    public void onCreate() {
        BuryManager.getJPBury().onPage("PAY_MESSAGE_PAGE_OPEN", PaySMSFragment.class);
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onPage("PAY_MESSAGE_PAGE_CLOSE", PaySMSFragment.class);
    }

    @Override
    public void onInput() {
        BuryManager.getJPBury().onClick("PAY_MESSAGE_PAGE_INPUT", PaySMSFragment.class);
    }

    /**
     * Takes the face-verification values and real-name tag from the model's pay info, but only
     * when both the model and its pay info are non-null. Registering on the view is the last step,
     * so the view receives a presenter whose fields are already set.
     */
    public PaySMSPresenter(PaySMSContract.View view, PayData payData, SMSModel smsModel) {
        mView = view;
        mPayData = payData;
        mSmsModel = smsModel;
        if (smsModel != null && smsModel.getPayInfo() != null) {
            mFaceBusinessId = smsModel.getPayInfo().getFaceBusinessId();
            mFaceToken = smsModel.getPayInfo().getFaceToken();
            mFaceRequestId = smsModel.getPayInfo().getFaceRequestId();
            mConfirmRealNameTag = smsModel.getPayInfo().getConfirmRealNameTag();
        }
        view.setPresenter(this);
    }

    /**
     * Takes the face values from the arguments instead of the model; mConfirmRealNameTag stays
     * null, so resend leaves that param unset.
     */
    public PaySMSPresenter(PaySMSContract.View view, PayData payData, SMSModel smsModel, String businessId, String token, String requestId) {
        mView = view;
        mPayData = payData;
        mSmsModel = smsModel;
        mFaceBusinessId = businessId;
        mFaceToken = token;
        mFaceRequestId = requestId;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // With no counter processor, no request can be sent, so the view is left unbuilt.
        if (initPayDataFail()) {
            return;
        }

        // initView builds the widgets that initViewData writes to. Listeners are attached last, so
        // no click can arrive before mCurrentChannel and mPayInfo are set.
        mView.initView(isUseFullView());
        //数据显示
        initViewData();
        //事件监听
        mView.initListener();

    }

    private void initViewData() {
        // These two fields come first because the click handlers and fillReSmsParamAndGetBizData
        // read them later.
        mCurrentChannel = mSmsModel.getCurrentPayChannel();
        mPayInfo = mSmsModel.getPayInfo();
        initCommonTips();
        setBottomLogo();
        initDisplayData();

        mView.initSMSWidget(mSmsModel.getSmsMessage());
        initReceiveSmsCode();
        initInputBoxHint();

        // Drops any pending action so a late risk-code callback from an earlier round dispatches
        // nothing.
        PAY_CODE = null;
        mView.waitingForCloseLoadingDialog();
    }

    /**
     * Amount, pay description, should-pay and discount text are applied only in full view, while a
     * non-empty title is applied in either mode. In full view the should-pay row is hidden whether
     * or not a value was set, and the order description is hidden right after its text is set.
     */
    protected void initDisplayData() {
        if (null != mSmsModel.getDisplayData()) {
            //支付金额文本及描述
            if (isUseFullView() && !StringUtils.isEmpty(mSmsModel.getDisplayData().getAmount())) {
                mView.setPayAccount(mSmsModel.getDisplayData().getAmount());
            }
            if (isUseFullView() && !StringUtils.isEmpty(mSmsModel.getDisplayData().getOrderPayDesc())) {
                mView.setPayTargetDesc(mSmsModel.getDisplayData().getOrderPayDesc());
                mView.hideOrderPayDesc();
            }

            if (isUseFullView() && !StringUtils.isEmpty(mSmsModel.getDisplayData().getShouldPay())) {
                mView.setShouldPay(mSmsModel.getDisplayData().getShouldPay());
            }
            if (isUseFullView()) {
                mView.hideShouldPay();
            }

            if (isUseFullView() && !StringUtils.isEmpty(mSmsModel.getDisplayData().getDiscountDesc())) {
                mView.setShouldPayDesc(mSmsModel.getDisplayData().getDiscountDesc());
            }

            if (!StringUtils.isEmpty(mSmsModel.getDisplayData().getTitle())) {
                mView.setTitle(mSmsModel.getDisplayData().getTitle());
            }

        }
    }

    private void initCommonTips() {
        // Skipped when display data is missing or the tip is empty; clearSmsTip blanks this tip
        // before a server-guided handoff.
        if (mSmsModel.getDisplayData() != null && !TextUtils.isEmpty(mSmsModel.getDisplayData().getCommonTip())) {
            mView.initCommonTips(mSmsModel.getDisplayData().getCommonTip());
        }
    }

    private void initInputBoxHint() {
        mView.setInputBoxHint(mSmsModel.getSmsHintByServer());
    }

    private void initReceiveSmsCode() {
        // When isDownSMSvoice is true, an event is reported and the "not received" entry is
        // hidden.
        if (null != mSmsModel && mSmsModel.isDownSMSvoice()) {
            BuryWrapper.onEvent("HALF_MESSAGE10");
            mView.hideNotReceiveSmsCode();
        }
    }


    /**
     * The two checks are independent: a hidden brand hides the logo, but a non-empty bottom
     * description is still set afterwards.
     */
    public void setBottomLogo() {
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }
        if (!TextUtils.isEmpty(mSmsModel.getPayBottomDesc())) {
            mView.setBottomLogo(mSmsModel.getPayBottomDesc());
        }
    }

    /**
     * Returns true only when the counter processor is missing.
     */
    private boolean initPayDataFail() {
        if (mPayData.counterProcessor == null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isUseFullView() {
        return mSmsModel.isUseFullView();
    }

    /**
     * The input is cleared before the context check, so it is emptied even when nothing is sent.
     * The server-guided path resends with repeatParam from the stored pay response. The local path
     * tags PAY_CODE and sends either directly or after fetching a risk code.
     */
    @Override
    public void onReSendSmsListenerClick() {
        BuryManager.getJPBury().onClick("PAY_MESSAGE_PAGE_REGAIN", PaySMSFragment.class);
        mView.clearSMSInput();
        if (null == mView.getActivityContext()) {
            return;
        }

        if (mSmsModel.isGuideByServer()) {
            mPayData.counterProcessor.repeatActiveCode(mView.getActivityContext(), "", mPayData.mPayResponse.repeatParam, new CounterResultProcessor() {
                @Override
                public boolean onStart() {
                    // Returning false without network stops the request before it is sent;
                    // otherwise the resend countdown starts.
                    if (!mView.getActivityContext().checkNetWork()) {
                        return false;
                    }
                    mView.startCountDown();
                    return true;
                }


                @Override
                public void onSuccess(Object response, Serializable extra) {
                    // Only a non-empty sign result is kept; the rest of the response is ignored
                    // here.
                    if (response != null) {
                        CPPayResponse payResponse = (CPPayResponse) response;
                        if (!TextUtils.isEmpty(payResponse.getSignResult())) {
                            signResultFromServer = payResponse.getSignResult();
                        }

                    }
                }

                @Override
                public void onFailure(int resultCode, String message, String errorCode) {
                    // Marks the pay as failed and re-enables input so the user can type or retry.
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    ToastUtil.showText(message);
                    mView.initSMSInput();
                    BuryManager.getJPBury().e("PaySMSPresenter_onFailure_ERROR", "PaySMSPresenter onFailure 265  resultCode=" + resultCode + " message=" + message + " errorCode=" + errorCode + " ");
                }

                @Override
                public void onVerifyFailure(String message, String errorCode, Object control) {
                    ToastUtil.showText(message);
                    mView.initSMSInput();
                    BuryManager.getJPBury().e("PaySMSPresenter_onVerifyFailure_ERROR", "PaySMSPresenter onVerifyFailure 248  message=" + message + " errorCode=" + errorCode + " control=" + control + " ");
                }

                @Override
                public void onSMS(Object response, Serializable extra) {

                }


                @Override
                public void onFinish() {
                }
            });
        } else {
            // Tagged before the channel check so that getTDSignRiskCodeSuccess routes the risk
            // code to repeatSendSMS.
            PAY_CODE = "JDPAY_REPEAT_SEND_SMS";
            if (null == mCurrentChannel) {
                return;
            }
            // Channels flagged needTdSigned fetch a risk code first; the others resend with an
            // empty risk code.
            if (mCurrentChannel.needTdSigned) {//需要再次 风控验证
                riskTdSigned();
            } else {
                repeatSendSMS("");
            }

        }
    }

    @Override
    public void onSureButtonListenerClick() {
        BuryManager.getJPBury().onClick("PAY_MESSAGE_PAGE_PAY", PaySMSFragment.class);
        // The custom keyboard exists only in the non-full view, so it is hidden only there and
        // only when it is shown.
        if (!mSmsModel.isUseFullView() && mView.hasKeyBoard()) {
            mView.hideCustomKeyboard();
        }
        if (null == mPayData.counterProcessor) {
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onSureButtonListenerClick() mPayData.counterProcessor == null");
            return;
        }

        // Tagged so that the risk-code callback routes to useConfirm; the flow then splits as in
        // resend.
        PAY_CODE = "JDPAY_COMMON_PAY";
        if (null == mCurrentChannel) {
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onSureButtonListenerClick() mCurrentChannel == null");

            return;
        }
        if (mCurrentChannel.needTdSigned) {//需要 风控验证
            riskTdSigned();
        } else {
            useConfirm("");
        }

    }

    @Override
    public void onNotReceiveSmsCodeListenerClick() {
        if (null == mView.getActivityContext()) {
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onNotReceiveSmsCodeListenerClick() mView.getActivityContext() == null");

            return;
        }

        // Copies the rebind card type from the response into the model before the dialog reads the
        // model.
        mSmsModel.setReBindCardType(mSmsModel.getResponse().getReBindCardType());
        NotReceiveSmsCodeDialog dialog = new NotReceiveSmsCodeDialog(mView.getActivityContext());
        dialog.setSmsModel(mSmsModel);
        dialog.show();
        // After dismissal, if the dialog set the model's close flag, this fragment is removed and
        // the back stack is popped immediately.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null == mView.getActivityContext()) {
                    return;
                }
                if (mSmsModel.isCloseSms()) {
                    mView.getActivityContext().getSupportFragmentManager().beginTransaction().remove(mView.
                            getFragmentContext()).commitAllowingStateLoss();
                    mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public void getTDSignRiskCodeSuccess(String riskCode) {

        // Only one tag can match. For example, PAY_CODE "JDPAY_COMMON_PAY" calls
        // useConfirm(riskCode) and then becomes null, so a repeated callback does nothing.
        if ("JDPAY_REPEAT_SEND_SMS".equals(PAY_CODE)) {
            BuryManager.getJPBury().i("PAYSMSPRESENTER_INFO", "PaySMSPresenter getTDSignRiskCodeSuccess() JDPAY_REPEAT_SEND_SMS");
            repeatSendSMS(riskCode);

        }
        if ("JDPAY_COMMON_PAY".equals(PAY_CODE)) {
            BuryManager.getJPBury().i("PAYSMSPRESENTER_INFO", "PaySMSPresenter getTDSignRiskCodeSuccess() JDPAY_COMMON_PAY");

            useConfirm(riskCode);
        }
        PAY_CODE = null;
    }

    /**
     * The risk code is passed on in onFinal whatever resultCode is, so an unsuccessful fetch still
     * continues the pending action with the returned code.
     */
    void riskTdSigned() {
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String riskCode) {
                getTDSignRiskCodeSuccess(riskCode);
            }
        });
    }

    /**
     * Adds the channel and, when pay info has extra info, attaches it as coupon extra info for a
     * BaiTiao channel or as common coupon extra info otherwise. It returns null, so repeatSendSMS
     * sends no biz data unless the model supplies some.
     */
    @Override
    public PayBizData fillReSmsParamAndGetBizData(CPPayParam param) {
        param.setPayChannelInfo(mCurrentChannel);

        if (null != mCurrentChannel && mPayInfo.hasExtraInfo()) {
            CPPayExtraInfo extraInfo = mPayInfo.extraInfo;
            if (mCurrentChannel.isBaiTiaoChannel()) {
                param.setCouponExtraInfo(extraInfo);
            } else {
                param.setCommonCouponExtraInfo(extraInfo);
            }
        }

        return null;
    }

    protected void repeatSendSMS(String riskCode) {
        CPPayParam param = new CPPayParam();
        param.setTdSignedData(riskCode);
        // A risk-verify model clones the risk-verify subset of pay info; otherwise only the
        // necessary fields are cloned.
        if (mSmsModel.isRiskVerify()) {
            param.clonPayParamForRiskVerify(mSmsModel.getPayInfo());
        } else {
            param.clonePayParamByPayInfoNecessary(mSmsModel.getPayInfo());
        }
        // Sign results are attached only in face-verify mode; confirm attaches them every time.
        if (mSmsModel.isFaceVerify()) {
            param.setSignResult(signResultFromServer, mSmsModel.getResponse().getSignResult());
        }
        param.setFaceVerifyToken(mFaceToken);
        param.setFaceBusinessId(mFaceBusinessId);
        param.setFaceRequestId(mFaceRequestId);
        if (!TextUtils.isEmpty(mConfirmRealNameTag)) {
            param.setConfirmRealNameTag(mConfirmRealNameTag);
        }
        PayBizData bizData = fillReSmsParamAndGetBizData(param);
        param.setOrderInfo(mSmsModel.getOrderPayParam());
        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            param.setSdkToken(token);
        }
        // Biz data from the model replaces the null returned above.
        if(mSmsModel.getBizData() != null){
            bizData = mSmsModel.getBizData();
        }
        if (mPayData == null){
            return;
        }
        if (null == mView.getActivityContext()) {
            return;
        }
        mPayData.counterProcessor.reSendSmsPay(mView.getActivityContext(), param, bizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // Returning false cancels the resend when the context is gone or there is no
                // network; otherwise the view starts the SMS code check.
                if (null == mView.getActivityContext()) {
                    BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter reSendSmsPay() mView.getActivityContext() == null");

                    return false;
                }
                if (!mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter reSendSmsPay() net error ");

                    return false;
                }
                mView.startCheckSMSCode();
                return true;
            }

            @Override
            public void onSuccess(Object response, Serializable extra) {
                CPPayResponse payResponse = (CPPayResponse) response;
                // 免密降级响应 JDP_CHECKPWD
                if ("JDP_CHECKPWD".equals(payResponse.getNextStep())) {
                    mPayData.mPayResponse = payResponse;
                    mView.stopLoadingAnimation();
                    BuryManager.getJPBury().i("PAYSMSPRESENTER_INFO", "PaySMSPresenter reSendSmsPay() onSuccess() 免密降级  Constants.JDP_CHECKPWD");

                    ((CounterActivity) mView.getActivityContext()).toPayCheck(mPayInfo, true);
                }
                // 风控下行短信或语音响应时更新签名结果
                if ("InputRiskDownSMS".equals(payResponse.getNextStep())
                        || "InputRiskDownVoice".equals(payResponse.getNextStep())) {
                    if (!TextUtils.isEmpty(payResponse.getSignResult())) {
                        signResultFromServer = payResponse.getSignResult();
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter reSendSmsPay() onFailure()  resultCode=" + resultCode + " message=" + message + " ");

                mView.initSMSInput();
            }

            @Override
            public void onSMS(Object response, Serializable extra) {
                // SMS callbacks may also carry a refreshed sign result; a null response is
                // ignored.
                if (null != response) {
                    CPPayResponse payResponse = (CPPayResponse) response;
                    if (!TextUtils.isEmpty(payResponse.getSignResult())) {
                        signResultFromServer = payResponse.getSignResult();
                        BuryManager.getJPBury().i("PAYSMSPRESENTER_INFO", "PaySMSPresenter reSendSmsPay() onSMS() signResultFromServer  ");
                    }
                }

            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                ToastUtil.showText(message);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenter_onFailure_ERROR", "PaySMSPresenter onFailure 469  resultCode=" + resultCode + " message=" + message + " errorCode=" + errorCode + " ");
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                ToastUtil.showText(message);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenter_onVerifyFailure_ERROR", "PaySMSPresenter onVerifyFailure 484  message=" + message + " errorCode=" + errorCode + " control=" + control + " ");
            }

            @Override
            public void onFinish() {
            }
        });
    }


    private void useConfirm(String riskCode) {
        if (null == mView.getActivityContext()) {
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter useConfirm() mView.getActivityContext() == null ");
            return;
        }
        // The new server-controlled path needs both the model's guide flag and the pay data's
        // confirm step; if either is missing, the local path is used.
        if (mSmsModel.isGuideByServer() && mPayData.nextStepNeedPayConfirm()) {
            newPayMethod(riskCode);
        } else {
            oldPayMethod(riskCode);
        }
    }

    /**
     * Fills the shared confirm param and builds biz data carrying the address and the typed check
     * code. When a cert exists, the param is signed with the encrypted cert JSON; an empty
     * encryption result turns certExists off in the biz data instead. The sign result and sign
     * data are set after that step, and bankCard is cleared.
     */
    @Override
    public PayBizData fillParamAndGetBizData(CPPayConfirmParam param) {
        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        param.setFaceVerifyToken(mFaceToken);
        param.setFaceBusinessId(mFaceBusinessId);
        param.setFaceRequestId(mFaceRequestId);
        param.setOrderInfo(mSmsModel.getOrderPayParam());
        PayBizData bizData = new PayBizData();
        bizData.setAddressInfo(mSmsModel.getAddressInfo());
        bizData.setActiveCode(mView.getCheckCode());
        boolean certExists = RunningContext.CERT_EXISTS;
        bizData.setCertExists(certExists);
        if (certExists) {//走加密流程，需要传相关参数
            PayCertJson payCertJson = PayCertJson.getPayCertJson(param);
            String encryptJson = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(encryptJson)) {
                param.setSign(encryptJson);
            } else {
                bizData.setCertExists(false);
            }
        }
        param.setSignResult(signResultFromServer, mSmsModel.getResponse().getSignResult());
        param.setSignData();
        param.bankCard = null;
        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            param.setSdkToken(token);
        }
        return bizData;
    }

    /**
     * 新版(后台流程控制)支付方法
     *
     * @param riskcode 风控码
     */
    private void newPayMethod(final String riskcode) {
        if (mPayData == null) {
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter newPayMethod() mView.getActivityContext() == null ");
            return;
        }

        // The verify param is passed to fillParamAndGetBizData, so it is a CPPayConfirmParam and
        // gets the same shared fields as the local path.
        CPPayParamVerify param = new CPPayParamVerify();
        param.setTdSignedData(riskcode);

        param.setPayChannelInfo(mCurrentChannel);

        // The channel's bizMethod is sent only when the payment is not an external BaiTiao quick
        // pay.
        if (null != mSmsModel && !mSmsModel.isExterBtQuick()) {//非外部白条快捷支付时带上渠道的 bizMethod
            param.bizMethod = mCurrentChannel.bizMethod;
        }

        PayBizData bizData = fillParamAndGetBizData(param);

        mPayData.counterProcessor.payVerify(mView.getActivityContext(), param, bizData, new CounterResultProcessor() {
            // The button stays disabled and loading runs from onStart until onFinish; the outcome
            // callbacks delegate to the shared handlers below.
            @Override
            public boolean onStart() {
                mView.setSureButtonDisabled();
                mView.startLoadingAnimation();
                return true;
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSuccess(Object response, Serializable extra) {
                onRequestSuccess(response, extra);
                BuryManager.getJPBury().onMethodSuccess("PAY_MESSAGE_PAGE_SUCC", "下行短信");

            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                onRequestFailure(message);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "下行短信", errorCode, message);
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                onRequestVerifyFailure(message, errorCode, control);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "下行短信", errorCode, message);
            }

            // The single-argument failure has no code or control, so onRequestVerifyFailure falls
            // back to a toast and "-1" is reported as the code.
            @Override
            public void onVerifyFailure(String message) {
                onRequestVerifyFailure(message, null, null);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "下行短信", "-1", message);

            }

            @Override
            public void onSMS(Object obj, Serializable extra) {

            }
        });
    }

    /**
     * 旧版(本地流程控制)支付方法
     *
     * @param riskcode 风控码
     */
    private void oldPayMethod(final String riskcode) {
        // The local path always sends a fresh, empty extra info and the channel's bizMethod, and
        // confirms through confirmNewPay.
        CPPayConfirmParam param = new CPPayConfirmParam();
        param.extraInfo = new CPPayExtraInfo();
        param.setTdSignedData(riskcode);//京东风控
        param.setPayChannelInfo(mCurrentChannel);
        param.bizMethod = mCurrentChannel.bizMethod;

        PayBizData bizData = fillParamAndGetBizData(param);
        mPayData.counterProcessor.confirmNewPay(mView.getActivityContext(), param, bizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                mView.setSureButtonDisabled();
                mView.startLoadingAnimation();
                return true;
            }

            // Unlike the server-controlled path, this path also clears the SMS input when the
            // request ends.
            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
                mView.clearSMSInput();
            }

            @Override
            public void onSuccess(Object response, Serializable extra) {
                onRequestSuccess(response, extra);
                BuryManager.getJPBury().onMethodSuccess("PAY_MESSAGE_PAGE_SUCC", "下行短信");

            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                onRequestFailure(message);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "下行短信", errorCode, message);

            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                onRequestVerifyFailure(message, errorCode, control);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "下行短信", errorCode, message);

            }

            @Override
            public void onVerifyFailure(String message) {
                onRequestVerifyFailure(message, null, null);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "下行短信", "-1", message);
            }

            @Override
            public void onSMS(Object response, Serializable extra) {

            }

        });
    }

    protected void onRequestSuccess(Object response, Serializable extra) {
        // server 返回数据错误
        if (null == response) {
            BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_SMS", "onRequestSuccess");
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onRequestSuccess() data == null ");

            mView.stopLoadingAnimation();
            return;
        }
        final CPActivity context = mView.getActivityContext();
        final CPPayResponse data = (CPPayResponse) response;
        // A password-check downgrade stores the response and switches to password verification
        // without setting mTempPayResponse, so closeSms ignores this case.
        if ("JDP_CHECKPWD".equals(data.getNextStep())) {
            mPayData.mPayResponse = data;
            mView.stopLoadingAnimation();
            BuryManager.getJPBury().i("PAYSMSPRESENTER_INFO", "PaySMSPresenter onRequestSuccess() data == null ");

            ((CounterActivity) context).toPayCheck(mSmsModel.getPayInfo(), true);
            return;
        }
        // Back is blocked while the result is handled. It is released after guiding, or after
        // finishPay when the animation ends.
        mTempPayResponse = data;
        mPayData.canBack = false;
        // The guided branch releases back right after guideByServer returns. The local branch
        // releases it only when the success circle reports finished and finishPay has run, using
        // the context captured before the animation.
        if (mPayData.isGuideByServer()) {
            mView.stopLoadingAnimation();
            mPayData.initDataWhenGuideByServer(data);
            guideByServer(data);
            mPayData.canBack = true;


        } else {
            mView.startAnimationOk();
            mView.setCircleFinishListener(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean finished) {
                    if (null == context) {
                        BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onRequestSuccess() mView.getActivityContext() == null ");
                        return;
                    }
                    ((CounterActivity) context).finishPay(data);
                    mPayData.canBack = true;

                }
            });
        }
    }

    /**
     * Does nothing unless a success response was stored; clearNeedSet turns off the display data's
     * needSet before the pay is finished with that response.
     */
    @Override
    public void closeSms(boolean clearNeedSet) {
        if (null != mTempPayResponse) {
            if(clearNeedSet) {
                if (null != mTempPayResponse.getDisplayData()) {
                    mTempPayResponse.getDisplayData().setNeedSet(false);
                }
            }
            ((CounterActivity) mView.getActivityContext()).finishPay(mTempPayResponse);
        }
    }

    /**
     * Failures release back navigation, which onRequestSuccess may have blocked, and show the
     * server message.
     */
    protected void onRequestFailure(String errorMsg) {
        mView.stopLoadingAnimation();
        mPayData.canBack = true;
        ToastUtil.showText(errorMsg);
        BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onRequestFailure() errorMsg = " + errorMsg + " ");

    }

    protected void onRequestVerifyFailure(String errorMsg, String errorCode, Object control) {
        mView.stopLoadingAnimation();
        mPayData.canBack = true;
        // A non-null control goes through showControlDialog; otherwise the message is shown as a
        // toast.
        if (control != null) {
            showControlDialog(errorMsg, control);
        } else {
            ToastUtil.showText(errorMsg);
        }
        BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onRequestVerifyFailure() errorMsg = " + errorMsg + " errorCode=" + errorCode + " control=" + control + " ");

    }

    private void showControlDialog(String message, Object control) {
        // The error dialog is used only for a ControlInfo with a non-empty control list; every
        // other case falls back to a toast.
        if (control instanceof ControlInfo) {
            ControlInfo controlInfo = (ControlInfo) control;
            if (!ListUtil.isEmpty(controlInfo.controlList)) {
                mView.showErrorDialog(message, controlInfo);
            } else {
                ToastUtil.showText(message);
            }
        } else {
            ToastUtil.showText(message);
        }
        BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter showControlDialog() errorMsg = " + message + " control=" + control + " ");

    }

    /**
     * Cancelling marks the pay as cancelled and asks the activity to finish with no result data.
     */
    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        if (null == mView.getActivityContext()) {
            BuryManager.getJPBury().e("PAYSMSPRESENTER_ERROR", "PaySMSPresenter onAbandonPayDialogCancelListenerClick() mView.getActivityContext() == null ");
            return;
        }
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null,null);
    }

    protected void guideByServer(CPPayResponse data) {
        // The guide info carries the server's next step, the response and this fragment, with
        // back-stack add enabled. The common tip is blanked before GuideByServerUtil navigates.
        ServerGuideInfo guideInfo = new ServerGuideInfo();
        guideInfo.setContext(mView.getActivityContext());
        guideInfo.setPayData(mPayData);
        guideInfo.setErrorMessage("");
        guideInfo.setNextStep(data.getNextStep());
        guideInfo.setAddBackStack(true);
        guideInfo.setData(data);
        guideInfo.setFragment(mView.getFragmentContext());
        clearSmsTip();
        GuideByServerUtil.toGuideFragment(guideInfo, mSmsModel.getPayInfo());
    }

    //错误弹框点击主按钮回调
    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo info) {
        //点击控制弹框的主按钮
        controlInfo.onButtonClick(mView.getFragmentContext(), info, mPayData, mSmsModel.getPayInfo());
    }

    /**
     * Null-safe on both the model and its display data.
     */
    @Override
    public void clearSmsTip() {
        if(null != mSmsModel && null != mSmsModel.getDisplayData()) {
            mSmsModel.getDisplayData().setCommonTip("");
        }
    }
}
