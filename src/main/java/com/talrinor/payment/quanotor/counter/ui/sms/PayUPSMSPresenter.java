/*
 * Runs the SMS verification step of the payment counter, between the view and the counter
 * processor held in PayData. start() copies the channel and pay info from SMSModel into fields,
 * fills the view, and on the first call starts a 90-second countdown that locks the refresh tip. A
 * refresh click either repeats the active code, when the flow is server-guided, or resends the
 * SMS. The sure button confirms the payment through newPayMethod or oldPayMethod. When the channel
 * needs a risk code, PAY_CODE records the pending action while the code is fetched, and
 * getTDSignRiskCodeSuccess dispatches on it. Sign results returned by resends are kept in
 * signResultFromServer and fed into the confirm parameters; confirm outcomes lead to the password
 * check, a server-guided page or finishing the payment.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jd.lib.quanotor.R;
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

import java.io.Serializable;

/**
 * Presenter side of the SMS contract; every network call goes through mPayData.counterProcessor,
 * and every UI change goes through mView.
 */
public class PayUPSMSPresenter implements PayUPSMSMContract.Presenter {

    /**
     * Last confirm response that did not lead to the password check; stays null until then, and
     * closeSms finishes the payment with it.
     */
    private CPPayResponse mTempPayResponse;

    /**
     * Set true on the first sure click and passed to both confirm parameter types; nothing in this
     * class sets it back to false.
     */
    private boolean isUpMsgConfirm = false;
    /**
     * Pending-action marker, either the resend-SMS code or the common-pay code;
     * getTDSignRiskCodeSuccess consumes it and resets it to null, and initViewData also clears it.
     */
    protected String PAY_CODE = null;
    /**
     * Latest non-empty sign result returned by a resend or repeat-active-code response; at confirm
     * time it is passed to setSignResult together with the initial response's sign result.
     */
    protected String signResultFromServer = null;
    /**
     * Countdown text template loaded from resources, in which "$1" is replaced by the seconds left
     * on each tick.
     */
    private String refreshTip;
    /**
     * Seconds in one countdown, so the timer is built with 90 * 1000 = 90000 ms and ticks every
     * 1000 ms.
     */
    private final int COUNT_DOWN = 90;
    /**
     * At most one live timer, because countDownStart cancels and drops any previous one before
     * building a new one.
     */
    private CountDownTimer countDownTimer = null;
    protected final PayUPSMSMContract.View mView;
    protected SMSModel mSmsModel;
    protected PayData mPayData;

    protected CPPayChannel mCurrentChannel;
    protected CPPayInfo mPayInfo;
    /**
     * Makes the countdown start automatically only on the first start(); later start() calls leave
     * the timer as it is.
     */
    private boolean isFirstStart = true;
    private final String TAG = "PayUPSMSPresenter";

    /**
     * Registers itself with the view through setPresenter so the view's callbacks reach this
     * instance; no data is loaded until start().
     */
    public PayUPSMSPresenter(PayUPSMSMContract.View mView, PayData mPayData, SMSModel mSmsModel) {
        this.mView = mView;
        this.mPayData = mPayData;
        this.mSmsModel = mSmsModel;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Without a counter processor no request can be sent, so the view is not set up at all and
        // only an error is logged.
        if (initPayDataFail()) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " start() mPayData.counterProcessor == null ");
            return;
        }
        mView.initView();
        mView.initListener();
        initViewData();
        // Countdown only on the first start, so showing the page again does not reset a countdown
        // that is already running or finished.
        if (isFirstStart) {
            countDownStart();
        }
        isFirstStart = false;
    }

    /**
     * Caches the channel and pay info used later by resend and confirm, and clears any stale
     * pending action before the loading dialog is closed.
     */
    private void initViewData() {
        mCurrentChannel = mSmsModel.getCurrentPayChannel();
        mPayInfo = mSmsModel.getPayInfo();
        initDisplayData();
        PAY_CODE = null;
        mView.waitingForCloseLoadingDialog();
    }

    /**
     * init verify ui data from mSmsModel
     */
    private void initDisplayData() {
        // Resources come from the activity, so without it nothing is filled in and refreshTip
        // stays unset.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " initDisplayData() mView.getActivityContext() == null ");
            return;
        }

        if (mSmsModel == null) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " initDisplayData() mSmsModel == null ");
            return;
        }

        refreshTip = mView.getActivityContext().getResources().getString(R.string.jdpay_up_sms_refresh_countdown_tip);
        // Title and common tip are each applied only when the display data exists and the text is
        // non-empty; otherwise the view keeps whatever it already shows.
        if (mSmsModel.getDisplayData() != null && !TextUtils.isEmpty(mSmsModel.getDisplayData().getTitle())) {
            mView.setTitle(mSmsModel.getDisplayData().getTitle());
        }

        if (mSmsModel.getDisplayData() != null && !TextUtils.isEmpty(mSmsModel.getDisplayData().getCommonTip())) {
            mView.setVerify(mSmsModel.getDisplayData().getCommonTip());
        }

        setBottomLogo();
    }

    /**
     * Hiding the brand and setting the bottom description are independent checks, so both can
     * apply at once.
     */
    private void setBottomLogo() {
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }

        if (!TextUtils.isEmpty(mSmsModel.getPayBottomDesc())) {
            mView.setBottomLogo(mSmsModel.getPayBottomDesc());
        }
    }

    /**
     * Builds the timer but does not start it. Example: with 45300 ms left, 45300 / 1000 = 45, so
     * "$1" becomes "45"; every tick keeps the refresh tip disabled, and it is re-enabled only by
     * onFinish.
     */
    private void countDown() {
        countDownTimer = new CountDownTimer(COUNT_DOWN * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.setRefreshTip(refreshTip.replace("$1", String.valueOf(millisUntilFinished / 1000)));
                mView.setRefreshTipEnable(false);
            }

            @Override
            public void onFinish() {
                initRefreshTip();
            }
        };
    }

    /**
     * Resets the tip to the literal refresh label and makes it clickable again; the timer end and
     * every resend failure path call it so the user can retry.
     */
    private void initRefreshTip() {
        mView.setRefreshTip("刷新");
        mView.setRefreshTipEnable(true);
    }

    /**
     * Cancels the old timer first so two timers never write the tip at once, and disables the tip
     * right away instead of waiting for the first tick.
     */
    private void countDownStart() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDown();
        countDownTimer.start();
        mView.setRefreshTipEnable(false);
    }

    @Override
    public void countDownCancel() {
        // Stops and drops the timer without touching the tip text; failure paths call
        // initRefreshTip before this so the tip is left clickable.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * True when mPayData carries no counter processor, which start() treats as unusable.
     */
    private boolean initPayDataFail() {
        return mPayData.counterProcessor == null;
    }

    /**
     * Refresh click. The server-guided case is handled first and returns; otherwise the SMS is
     * resent, possibly after fetching a risk code.
     */
    @Override
    public void OnRefreshListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }

        // 服务器下推的补短密钥认证的重发逻辑
        if (mSmsModel.isGuideByServer()) {
            // Server-guided resend: asks the processor to repeat the active code with an empty
            // string and the repeatParam from the stored pay response.
            mPayData.counterProcessor.repeatActiveCode(mView.getActivityContext(),
                    "",
                    mPayData.mPayResponse.repeatParam,
                    new CounterResultProcessor() {
                        @Override
                        public boolean onStart() {
                            // The countdown restarts only when the network check passes; otherwise
                            // onStart returns false and the tip is left as it is.
                            if(!mView.getActivityContext().checkNetWork()){
                               return false;
                            }
                            countDownStart();
                            return true;
                        }

                        @Override
                        public void onSMS(Object data, Serializable extra) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(Object data, Serializable extra) {
                            // Only a non-empty sign result replaces the stored one, so an empty
                            // reply keeps the earlier value.
                            if(data != null){
                                CPPayResponse response = ((CPPayResponse)data);
                                if(!TextUtils.isEmpty(response.getSignResult())){
                                    signResultFromServer = response.getSignResult();
                                }
                            }
                        }

                        @Override
                        public void onVerifyFailure(String errorMsg, String errorCode, Object control) {
                            ToastUtil.showText(errorMsg);
                            initRefreshTip();
                            countDownCancel();
                            BuryManager.getJPBury().e("PayUPSMSPresenter_onVerifyFailure_ERROR","PayUPSMSPresenter onVerifyFailure 233 " +
                                    " message=" + errorMsg + " errorCode=" + errorCode + " control=" + control+ " ");
                        }

                        @Override
                        public void onFailure(int resultCode, String errorMsg, String errorCode) {
                            // Unlike onVerifyFailure, a plain failure here also marks the pay
                            // status as failed before the tip is reset.
                            mPayData.mPayStatus = "JDP_PAY_FAIL";
                            ToastUtil.showText(errorMsg);
                            initRefreshTip();
                            countDownCancel();
                            BuryManager.getJPBury().e("PayUPSMSPresenter_onFailure_ERROR","PayUPSMSPresenter onFailure 252 " +
                                    " resultCode=" + resultCode + " message=" + errorMsg + " errorCode=" + errorCode + " ");
                        }
                    });
            // Return so that a server-guided refresh never also runs the SMS resend path below.
            return;
        }

        // 重发短信逻辑
        PAY_CODE = "JDPAY_REPEAT_SEND_SMS";

        // The resend marker is set before this check, so with no channel it stays set until the
        // next dispatch or initViewData.
        if (mCurrentChannel == null) {
            return;
        }

        // Channels that need a signed risk code fetch it asynchronously and resend from
        // getTDSignRiskCodeSuccess; all others resend at once with empty signed data.
        if (mCurrentChannel.needTdSigned) {
            riskTdSigned();
        } else {
            repeatSendSMS("");
        }
    }

    @Override
    public void getTDSignRiskCodeSuccess(String riskCode) {
        // Each marker triggers its own action, and clearing it afterwards means a later callback
        // with no marker set does nothing.
        if ("JDPAY_REPEAT_SEND_SMS".equals(PAY_CODE)) {
            repeatSendSMS(riskCode);
        }
        if ("JDPAY_COMMON_PAY".equals(PAY_CODE)) {
            useConfirm(riskCode);
        }
        PAY_CODE = null;
    }

    private void riskTdSigned() {
        // onFinal forwards the risk code whatever errorCode is, so the pending action always
        // proceeds once the request finishes.
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int errorCode, String riskCode) {
                getTDSignRiskCodeSuccess(riskCode);
            }

        });
    }

    /**
     * The channel is always set; coupon info is added only when there is a channel and the pay
     * info has extra info, going to the coupon field for the BaiTiao channel and to the common
     * coupon field otherwise.
     */
    public CPPayParam getRepeatSendSmsParam(CPPayParam param) {
        // 设置支付方式【必须】
        param.setPayChannelInfo(mCurrentChannel);
        // 设置优惠券【可选】
        if (mCurrentChannel != null && mPayInfo.hasExtraInfo()) {
            CPPayExtraInfo extraInfo = mPayInfo.extraInfo;
            if (mCurrentChannel.isBaiTiaoChannel()) {
                param.setCouponExtraInfo(extraInfo);
            } else {
                param.setCommonCouponExtraInfo(extraInfo);
            }
        }
        return param;
    }

    /**
     * Builds the resend parameters: a risk-verify clone or the basic clone of the pay info, then
     * channel and coupon, order info, and the biometric token when it is non-empty.
     */
    protected void repeatSendSMS(String tdSignedData) {
        CPPayParam param = new CPPayParam();
        param.setTdSignedData(tdSignedData);
        if (mSmsModel.isRiskVerify()) {
            // 风控认证的重发短信参数
            param.clonPayParamForRiskVerify(mSmsModel.getPayInfo());
        } else {
            // 设置基本支付参数【必须】
            param.clonePayParamByPayInfoNecessary(mSmsModel.getPayInfo());
        }
        param = getRepeatSendSmsParam(param);
        param.setOrderInfo(mSmsModel.getOrderPayParam());
        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            param.setSdkToken(token);
        }
        PayBizData bizData = mSmsModel.getBizData();
        // These guards run after the parameters are built, so a missing PayData or activity drops
        // the resend without contacting the server.
        if (mPayData == null) {
            return;
        }

        if (mView.getActivityContext() == null) {
            return;
        }

        BuryManager.getJPBury().i("PAYUPSMSPRESENTER_INFO ", TAG + " repeatSendSMS() start ");
        // Asks the processor to resend the SMS with the built parameters and the model's biz data;
        // the callbacks below restart or stop the countdown and capture any new sign result.
        mPayData.counterProcessor.reSendSmsPay(mView.getActivityContext(), param, bizData,
                new CounterResultProcessor() {
                    /**
                     * 开始支付前的回调，可以在这里进行加载数据，弹出LoadingDialog等操作
                     */
                    @Override
                    public boolean onStart() {
                        if(mView.getActivityContext() == null){
                            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " repeatSendSMS() onStart() mView.getActivityContext() == null ");
                            return false;
                        }

                        if(!mView.getActivityContext().checkNetWork()){
                            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " repeatSendSMS() onStart() net error ");
                            return false;
                        }
                        // The countdown restarts only after the activity and network checks pass,
                        // so a resend that never starts leaves the tip unchanged.
                        countDownStart();
                        return true;
                    }

                    /**
                     *
                     * @param errorCode 错误码
                     * @param errorMsg 错误描述
                     */
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtil.showText(errorMsg);
                        initRefreshTip();
                        countDownCancel();
                        BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " repeatSendSMS() onFailure() errorMsg = " + errorMsg + " errorCode = " + errorCode + " ");
                    }

                    /**
                     *  调用成功时触发的回调
                     * @param data     服务端返回的支付结果
                     * @param rawParams   请求参数
                     */
                    @Override
                    public void onSuccess(Object data, Serializable rawParams) {
                        CPPayResponse response = ((CPPayResponse)data);
                        // A password-check next step stores the response in PayData and opens the
                        // password check; a ConfirmUpSMS step only updates the sign result, and
                        // any other step is ignored.
                        if ("JDP_CHECKPWD".equals(response.getNextStep())) {
                            mPayData.mPayResponse = response;
                            BuryManager.getJPBury().i("PAYUPSMSPRESENTER_INFO ", TAG + " repeatSendSMS() onSuccess() Constants.JDP_CHECKPWD ");
                            ((CounterActivity) mView.getActivityContext()).toPayCheck(mPayInfo, true);
                        }
                        if("ConfirmUpSMS".equals(response.getNextStep())){
                            if(!TextUtils.isEmpty(response.getSignResult())){
                                signResultFromServer = response.getSignResult();
                            }
                        }
                    }

                    /**
                     * 结束验证时的回调，可以在这里停止读取数据，取消LoadingDialog等操作
                     *
                     */
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSMS(Object data, Serializable extra) {
                        // Same sign-result capture as in onSuccess, for responses delivered
                        // through the SMS callback.
                        if(data != null){
                            CPPayResponse response = ((CPPayResponse)data);
                            if(!TextUtils.isEmpty(response.getSignResult())){
                                signResultFromServer = response.getSignResult();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String errorMsg, String errorCode) {
                        // Both failure kinds show the message, restore the clickable tip and stop
                        // the timer; unlike the server-guided path, this one leaves the pay status
                        // unchanged.
                        ToastUtil.showText(errorMsg);
                        initRefreshTip();
                        countDownCancel();
                        BuryManager.getJPBury().e("PayUPSMSPresenter_onFailure_ERROR","PayUPSMSPresenter onFailure 399 " +
                                " resultCode=" + resultCode + " message=" + errorMsg + " errorCode=" + errorCode + " ");
                    }

                    @Override
                    public void onVerifyFailure(String message, String errorCode, Object control) {
                        ToastUtil.showText(message);
                        initRefreshTip();
                        countDownCancel();
                        BuryManager.getJPBury().e("PayUPSMSPresenter_onVerifyFailure_ERROR","PayUPSMSPresenter onVerifyFailure 414 " +
                                " message=" + message + " errorCode=" + errorCode + " control=" + control+ " ");
                    }
                });
    }

    /**
     * The newer verify request is used only when the model is server-guided and PayData says the
     * next step needs a pay confirm; every other case uses the older confirm request.
     */
    private void useConfirm(String tdSignedData) {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " useConfirm(String tdSignedData) mView.getActivityContext() == null ");
            return;
        }

        if (mSmsModel.isGuideByServer() && mPayData.nextStepNeedPayConfirm()) {
            newPayMethod(tdSignedData);
        } else {
            oldPayMethod(tdSignedData);
        }
    }

    /**
     * Fills confirm parameters shared by both confirm paths: pay info, order info, a certificate
     * signature when one exists, sign results, sign data and token, then returns biz data saying
     * whether a certificate was used.
     */
    @Override
    public PayBizData fillParamAndGetBizData(CPPayConfirmParam param) {
        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        param.setOrderInfo(mSmsModel.getOrderPayParam());
        PayBizData data = new PayBizData();
        boolean hasCert = RunningContext.CERT_EXISTS;
        data.setCertExists(hasCert);
        if (hasCert) {
            // 加密公钥以及证书文件存在，则本次用证书加密
            PayCertJson payCertJson = PayCertJson.getPayCertJson(param);

            // The parameters are turned into JSON and encrypted with the stored server key; an
            // empty result switches certExists back to false so the biz data reports no
            // certificate.
            String encryptedCardNo = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(encryptedCardNo)) {
                param.setSign(encryptedCardNo);
            } else {
                data.setCertExists(false);
            }
        }
        // 本次与initPay带回的signResult不相同则赋值重新支付用signResult
        param.setSignResult(signResultFromServer, mSmsModel.getResponse().getSignResult());
        param.setSignData();
        // The bank card is cleared after the certificate JSON and sign data have been built from
        // the parameters.
        param.bankCard = null;
        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            param.setSdkToken(token);
        }
        return data;
    }

    /**
     * Sends the confirmation as a verify request; the sure button is disabled for the whole
     * request, and all outcomes go through the shared onRequest handlers.
     */
    private void newPayMethod(String tdSignedData) {
        if (mPayData == null) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " newPayMethod(String tdSignedData) mPayData == null ");
            return;
        }
        CPPayParamVerify paramVerify = new CPPayParamVerify();
        paramVerify.setTdSignedData(tdSignedData);
        paramVerify.setPayChannelInfo(mCurrentChannel);
        // Carries the flag set by the sure click, along with the channel's biz method.
        paramVerify.setUpMsgConfirm(isUpMsgConfirm);
        paramVerify.bizMethod = mCurrentChannel.bizMethod;
        PayBizData payBizData = fillParamAndGetBizData(paramVerify);
        BuryManager.getJPBury().i("PAYUPSMSPRESENTER_INFO ", TAG + " newPayMethod() start");
        mPayData.counterProcessor.payVerify(mView.getActivityContext(),
                paramVerify,
                payBizData,
                new CounterResultProcessor() {

                    @Override
                    public boolean onStart() {
                        mView.setSureButtonDisabled();
                        return true;
                    }

                    @Override
                    public void onFinish() {
                        mView.setSureButtonEnabled();
                    }

                    @Override
                    public void onSMS(Object data, Serializable extra) {

                    }

                    @Override
                    public void onSuccess(Object data, Serializable extra) {
                        onRequestSuccess(data, extra);
                        BuryManager.getJPBury().onMethodSuccess("PAY_MESSAGE_PAGE_SUCC", "上行短信");
                    }

                    @Override
                    public void onFailure(int resultCode, String errorMsg, String resultData) {
                        onRequestFailure(errorMsg);
                        BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "上行短信", resultData, errorMsg);
                    }

                    @Override
                    public void onVerifyFailure(String s) {
                        onRequestVerifyFailure(s, null, null);
                        // The single-argument verify failure has no code or control, so it is
                        // logged with "-1" as the code.
                        BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "上行短信", "-1", s);
                    }

                    @Override
                    public void onVerifyFailure(String errorMsg, String resultCode, Object control) {
                        onRequestVerifyFailure(errorMsg, resultCode, control);
                        BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "上行短信", resultCode, errorMsg);
                    }
                });
    }

    /**
     * Older confirm path: same setup as newPayMethod, but it uses a confirm parameter with a fresh
     * empty extra info and the processor's confirmNewPay.
     */
    private void oldPayMethod(String tdSignedData) {
        CPPayConfirmParam confirmParam = new CPPayConfirmParam();
        confirmParam.extraInfo = new CPPayExtraInfo();
        confirmParam.setTdSignedData(tdSignedData);
        confirmParam.setPayChannelInfo(mCurrentChannel);
        confirmParam.setUpMsgConfirm(isUpMsgConfirm);
        confirmParam.bizMethod = mCurrentChannel.bizMethod;
        PayBizData data = fillParamAndGetBizData(confirmParam);
        mPayData.counterProcessor.confirmNewPay(mView.getActivityContext(), confirmParam, data, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                mView.setSureButtonDisabled();
                return true;
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSMS(Object data, Serializable extra) {

            }

            @Override
            public void onSuccess(Object data, Serializable extra) {
                onRequestSuccess(data, extra);
                BuryManager.getJPBury().onMethodSuccess("PAY_MESSAGE_PAGE_SUCC", "上行短信");
            }

            @Override
            public void onFailure(int resultCode, String errorMsg, String resultData) {
                onRequestFailure(errorMsg);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "上行短信", resultData, errorMsg);
            }

            @Override
            public void onVerifyFailure(String s) {
                onRequestVerifyFailure(s, null, null);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "上行短信", "-1", s);
            }

            @Override
            public void onVerifyFailure(String errorMsg, String resultCode, Object control) {
                onRequestVerifyFailure(errorMsg, resultCode, control);
                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "上行短信", resultCode, errorMsg);
            }
        });
    }

    /**
     * Shared success handler for both confirm paths. Null data is only logged; a password-check
     * step hands off to the password page; anything else is kept for closeSms and either goes to
     * the server guide or finishes the payment.
     */
    protected void onRequestSuccess(Object data, Serializable extra) {

        if (data == null) {
            BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_SMS", "onRequestSuccess");
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " onRequestSuccess() data == null ");
            return;
        }
        CPActivity activity = mView.getActivityContext();

        if ("JDP_CHECKPWD".equals(((CPPayResponse) data).getNextStep())) {// 验证支付密码
            mPayData.mPayResponse = (CPPayResponse) data;
            BuryManager.getJPBury().i("PAYUPSMSPRESENTER_INFO ", TAG + " onRequestSuccess() Constants.JDP_CHECKPWD.equals(((CPPayResponse) data).nextStep) ");
            ((CounterActivity) activity).toPayCheck(mSmsModel.getPayInfo(), true);
            return;
        }

        // Back navigation is blocked while the response is routed, and every branch below sets it
        // back to true.
        mPayData.canBack = false;
        mTempPayResponse = (CPPayResponse) data;
        if (mPayData.isGuideByServer()) {
            mPayData.initDataWhenGuideByServer((CPPayResponse) data);
            guideByServer((CPPayResponse) data);
        } else {
            if (activity == null) {
                BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " onRequestSuccess() mView.getActivityContext() == null ");
                mPayData.canBack = true;
                return;
            }
            BuryManager.getJPBury().i("PAYUPSMSPRESENTER_INFO ", TAG + " onRequestSuccess() ((CounterActivity) mView.getActivityContext()).finishPay((CPPayResponse) data) ");
            ((CounterActivity) activity).finishPay((CPPayResponse) data);
            mPayData.canBack = true;
        }
        mPayData.canBack = true;
    }

    /**
     * A failed confirm lets the user go back again and shows the server message as a toast.
     */
    protected void onRequestFailure(String errorMsg) {
        mPayData.canBack = true;
        ToastUtil.showText(errorMsg);
        BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " onRequestFailure() errorMsg = " + errorMsg + " ");
    }

    /**
     * 控制性失败
     *
     * @param errorMsg 错误描述
     * @param errorCode 错误码
     * @param control 控制信息
     */
    protected void onRequestVerifyFailure(String errorMsg, String errorCode, Object control) {
        // Errors that carry control data may open a dialog; without control data only a toast is
        // shown.
        if (control != null) {
            showControlDialog(errorMsg, control);
        } else {
            ToastUtil.showText(errorMsg);
        }

        mPayData.canBack = true;

        BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " onRequestVerifyFailure                      () errorMsg = " + errorMsg + " errorCode = " + errorCode + " control = " + control + " ");
    }

    private void showControlDialog(String errorMsg, Object control) {
        // The dialog opens only for a ControlInfo with a non-empty control list; any other control
        // object falls back to a toast.
        if (!(control instanceof ControlInfo) || ListUtil.isEmpty(((ControlInfo) control).controlList)) {
            ToastUtil.showText(errorMsg);
        } else {
            mView.showErrorDialog(errorMsg, ((ControlInfo) control));
        }

        BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " showControlDialog() errorMsg = " + errorMsg + " control = " + control + " ");
    }

    /**
     * Builds the guide info with an empty error message, the response's next step and back-stack
     * entry enabled, then clears the SMS tip so initDisplayData will not show it again if this
     * page returns.
     */
    protected void guideByServer(CPPayResponse data) {
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(mView.getActivityContext());
        serverGuideInfo.setPayData(mPayData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(data.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(data);
        serverGuideInfo.setFragment(mView.getFragmentContext());
        clearSmsTip();
        BuryManager.getJPBury().i("PAYUPSMSPRESENTER_INFO ", TAG + " guideByServer() toGuideFragment() ");
        GuideByServerUtil.toGuideFragment(serverGuideInfo, mSmsModel.getPayInfo());
    }

    /**
     * Does nothing until a confirm response has been stored; when needUpdateResload is true, the
     * response's display data is marked not to be set before the payment is finished with it.
     */
    @Override
    public void closeSms(boolean needUpdateResload) {
        if (mTempPayResponse != null) {
            if(needUpdateResload && mTempPayResponse.getDisplayData()!=null){
                mTempPayResponse.getDisplayData().setNeedSet(false);
            }
            ((CounterActivity) mView.getActivityContext()).finishPay(mTempPayResponse);
        }
    }

    /**
     * Sure click: sets the common-pay marker and the confirm flag, then confirms either after
     * fetching a risk code or at once with empty signed data.
     */
    @Override
    public void OnSureButtonListenerClick() {
        if (mPayData.counterProcessor == null) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " OnSureButtonListenerClick() mPayData.counterProcessor == null ");
            return;
        }

        // 上行短信确认
        PAY_CODE = "JDPAY_COMMON_PAY";
        isUpMsgConfirm = true;

        // The marker and flag are already set, so with no channel they remain set for the next
        // attempt.
        if (mCurrentChannel == null) {
            BuryManager.getJPBury().e("PAYUPSMSPRESENTER_ERROR ", TAG + " OnSureButtonListenerClick() mCurrentChannel == null ");
            return;
        }

        if (mCurrentChannel.needTdSigned) {
            riskTdSigned();
        } else {
            useConfirm("");
        }
    }

    /**
     * Cancelling from the abandon dialog marks the payment as cancelled and ends the counter with
     * null arguments.
     */
    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null,null);
    }

    @Override
    public void onErrorDialogMainClick(ControlInfo info, CheckErrorInfo checkErrorInfo) {
        // Delegates the dialog's main button to the ControlInfo, passing the fragment, the check
        // info, PayData and the model's pay info.
        info.onButtonClick(mView.getFragmentContext(), checkErrorInfo, mPayData, mSmsModel.getPayInfo());
    }

    @Override
    public void clearSmsTip() {
        // Empties the common tip in the model, skipping the change when the model or its display
        // data is missing.
        if(mSmsModel != null && mSmsModel.getDisplayData() != null){
            mSmsModel.getDisplayData().setCommonTip("");
        }
    }

}
