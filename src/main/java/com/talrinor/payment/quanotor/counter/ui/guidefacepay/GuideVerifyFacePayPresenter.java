/*
 * Runs the face-verification step of a payment counter and then submits the payment with the face
 * result. The constructor chosen sets the mode: ordinary pay keeps a CPPayInfo, and bind-card pay
 * keeps a ready CPPayParam, its PayBizData and the pay channel. updateViewData renders the page
 * from mPayData.mPayResponse and caches its signResult. A button click reads the face business id,
 * token and request id from that response and calls FaceManager.identity. On success the code
 * sends combindPay (bind-card), payVerify (when a pay confirm is needed) or pay. Each request's
 * callbacks clear mPayData.canBack while it runs, send InputSMS/InputBigSMS responses to an SMS
 * fragment, pass any other success to finishPay, and on failure mark mPayStatus failed and show a
 * toast or control dialog.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParamVerify;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterBankCard;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSMode;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSPresenter;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

/**
 * Relies on mView and mPayData from GuideOptimizeFacePayPresenter; every request path reads and
 * writes the shared mPayData, so its canBack, mPayStatus, mPayResponse and smsMessage fields
 * change as this presenter moves through the flow.
 */
public class GuideVerifyFacePayPresenter extends GuideOptimizeFacePayPresenter {
    private final String TAG = GuideVerifyFacePayPresenter.class.getSimpleName();
    /**
     * Set only by the ordinary-pay constructor; in bind-card mode it stays null, so payConfirm and
     * pay return at their null guard and onErrorDialogMainClick passes null to ControlInfo.
     */
    private CPPayInfo payInfo;
    /**
     * Set only in bind-card mode and passed unchanged to combindPay.
     */
    private PayBizData bizData;
    /**
     * Set only in bind-card mode; goBindCardPay writes the face results and signResult onto this
     * same object before sending it.
     */
    private CPPayParam bindCardPayparam;
    /**
     * True only through the bind-card constructor; the face success callback reads it to choose
     * goBindCardPay over goPay.
     */
    private boolean bindCardPayVerify;

    /**
     * Used only by gotoBindCardSMS to rebuild a CPPayInfo for the SMS model; when it is null that
     * method logs and returns without opening SMS.
     */
    private CPPayChannel payChannel;
    /**
     * Filled by updateViewData, and copied onto a request only when it is non-empty, so an empty
     * server value never clears an earlier one.
     */
    private String signResult;//后台返回的签名结果

    //普通支付跳转面容
    public GuideVerifyFacePayPresenter(GuideOpenFacePayContract.View mView, CPPayInfo payInfo, PayData payData) {
        super(mView, payData);
        // The field holds a new CPPayInfo built from the argument, and pay() sets the face token,
        // business id, request id and signResult on this new object, not on the object the caller
        // passed.
        this.payInfo = new CPPayInfo(payInfo);
    }

    //绑卡支付跳转面容
    public GuideVerifyFacePayPresenter(GuideOpenFacePayContract.View mView, CPPayParam bindCardPayparam,
                                       PayBizData bizData, PayData payData, CPPayChannel payChannel) {
        super(mView, payData);
        this.bindCardPayparam = bindCardPayparam;
        this.bizData = bizData;
        // payInfo stays null in this mode, so the ordinary pay paths cannot run even if reached.
        this.bindCardPayVerify = true;
        this.payChannel = payChannel;
    }


    @Override
    public void start() {
        // Starting only renders the page; no request is sent until the identity button is clicked.
        updateViewData();
    }

    @Override
    public void updateViewData() {
        // Without an activity context nothing is rendered and signResult is not cached, so a later
        // payment would be sent without it.
        if (mView.getActivityContext() == null) {
            return;
        }
        if (mPayData != null && mPayData.mPayResponse != null) {
            // Overwrites the cached value only when the response carries a non-empty sign result.
            if (!StringUtils.isEmpty(mPayData.mPayResponse.getSignResult())) {
                this.signResult = mPayData.mPayResponse.getSignResult();
            }
            // Resource strings are the defaults, and displayData replaces each one separately when
            // its own value is non-empty: with an empty title and a commonTip of "X", the default
            // title shows with "X" as the description.
            String titleStr = this.mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_face_identity_verify);
            String subTitle = this.mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_face_identity_mandesc);
            if (mPayData.mPayResponse.displayData != null) {
                String tempTitle = mPayData.mPayResponse.displayData.getTitle();
                if (!TextUtils.isEmpty(tempTitle)) {
                    titleStr = tempTitle;
                }
                String tempSubTitle = mPayData.mPayResponse.displayData.getCommonTip();
                if (!TextUtils.isEmpty(tempSubTitle)) {
                    subTitle = tempSubTitle;
                }
            }
            mView.showTitleNoRightbtn(titleStr);
            mView.showMainDesc(subTitle);
            // The page shows no protocol area and a single identity button whose text always comes
            // from a resource string, never from the response.
            mView.closeProtocolLayout();
            mView.showIdentityButton(this.mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdapy_guide_face_identity_btn_txt1));
            setBottomLogo();
        } else {
            // With no pay data or response only an error event is recorded; the view is left
            // unfilled and nothing is shown to the user.
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter updateViewData() mPayData == null || mPayData.mPayResponse == null");
        }
    }

    private void setBottomLogo() {
        // The two checks are independent: with the brand hidden and a non-empty bottom
        // description, hideBottomLogo runs first and showBottomLogo is then called with that text.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }
        if (isPayBottomDescNonEmpty()) {
            String bottomText = payBottomDesc();
            mView.showBottomLogo(bottomText);
        }
    }

    @Override
    public void clickOnSetButton(boolean openFace) {
        // The openFace flag is ignored; every click starts face verification.
        goIdentityFace();
    }

    private void goIdentityFace() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter goIdentityFace() mView.getActivityContext() == null");
            return;
        }
        // The monitor is captured by the callback so the face outcome can be reported as success,
        // failure or error.
        final MethodMonitor monitor = MethodMonitor.obtain("FACE_VERIFY");
        BuryManager.getJPBury().onEvent("FACE_VERIFY", true);
        String businessId = null;
        String token = null;
        String faceRequestId = null;
        // All three identifiers come from the last pay response; if mPayData or its response is
        // null they stay null and the check below stops the flow.
        if (mPayData != null && mPayData.mPayResponse != null) {
            businessId = mPayData.mPayResponse.getFaceBusinessId();
            token = mPayData.mPayResponse.getFaceToken();
            faceRequestId = mPayData.mPayResponse.getFaceRequestId();
        }
        // Only null is tested, so empty strings pass through to FaceManager; on a missing value
        // the user sees nothing and only an error event is recorded.
        if (businessId == null || token == null || faceRequestId == null) {
            BuryManager.getJPBury().e("GuideVerifyFacePayPresenter_goIdentityFace_ERROR",
                    "GuideVerifyFacePayPresenter goIdentityFace 193 businessId == null || token == null || faceRequestId == null");
            return;
        }
        BuryManager.getJPBury().onPage("PAY_FACE_PAGE_OPEN", GuideOpenFacePayFragment.class);
        // Final copies let the anonymous callback reach the business id and request id after this
        // method has returned.
        final String finalBusinessId = businessId;
        final String finalFaceRequestId = faceRequestId;
        FaceManager.getInstance().identity(mView.getActivityContext(), businessId, token, new FaceManager.FaceCallback() {
            @Override
            public void onSuccess(String token) {
                if (bindCardPayVerify) {
                    goBindCardPay(finalBusinessId, token, finalFaceRequestId);
                } else {
                    goPay(finalBusinessId, token, finalFaceRequestId);
                }
                // Face success is recorded after the payment request is dispatched and does not
                // depend on how that payment ends.
                monitor.onSuccess();
            }


            @Override
            public void onNoPermission() {
                // Without permission the view leaves face verification and no payment is
                // attempted.
                mView.exitFaceVerify();
            }

            @Override
            public void onCancel() {
                // Cancelling only records events; the page stays open so the user can try again.
                BuryWrapper.onEvent("FACE_VERIFY_CANCEL");
                BuryManager.getJPBury().onClick("PAY_FACE_PAGE_CLOSE", GuideOpenFacePayFragment.class);
            }

            @Override
            public void onFailure(int errorType, String errorCode, String errorMessage, String desc) {
                // The toast text falls back in order: errorCode, then errorMessage, then a generic
                // resource string; for example, errorCode "" with errorMessage "timeout" shows
                // "timeout".
                String temErrorCode = errorCode;
                BuryManager.getJPBury().onMethodFail("FACE_VERIFY_FAILURE", String.valueOf(errorType), errorCode, true);
                if (TextUtils.isEmpty(temErrorCode)) {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        temErrorCode = errorMessage;
                    } else {
                        temErrorCode = mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_small_free_risk_sdk_erro);
                    }
                }
                ToastUtil.showText(temErrorCode);
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter goIdentityFace() onVerifyResult() fail verifyMsg = " + temErrorCode);
                // The monitor gets the SDK error type and an empty message; the text shown to the
                // user is not passed on.
                monitor.onFailure(errorType, "");
            }

            @Override
            public void onException(Throwable e) {
                // An exception always shows the generic resource text, and the exception's own
                // message is only logged.
                String errorMessage = mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(errorMessage);
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter goIdentityFace() onVerifyResult() exception = " + e.getLocalizedMessage());
                BuryManager.getJPBury().onException("GuideVerifyFacePayPresenter_goIdentityFace_EXCEPTION",
                        "GuideVerifyFacePayPresenter goIdentityFace 243 " + errorMessage, e);
                monitor.onError(e);
            }
        });
    }

    private void goBindCardPay(final String businessId, final String token, final String faceRequestId) {
        // Any missing piece stops the bind-card payment before the param is changed, with only an
        // error event recorded.
        if (mView.getActivityContext() == null || mPayData == null || bindCardPayparam == null) {
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter goBindCardPay() mView.getActivityContext() == null || mPayData == null || bindCardPayparam == null ");
            return;
        }
        // The face results are written onto the stored param itself, so they stay on it for any
        // later use of the same object.
        bindCardPayparam.setFaceVerifyToken(token);
        bindCardPayparam.setFaceBusinessId(businessId);
        bindCardPayparam.setFaceRequestId(faceRequestId);
        if (!TextUtils.isEmpty(signResult)) {
            bindCardPayparam.signResult = signResult;
        }
        // The processor drives the anonymous callbacks below; onStart, onFinish and the result
        // methods share mPayData and read the view on every call, because the view may have gone
        // by the time the response arrives.
        mPayData.counterProcessor.combindPay(mView.getActivityContext(), bindCardPayparam, bizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Returns false with no context or no network, leaving canBack untouched and
                // showing no progress.
                if (mView.getActivityContext() == null || !mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter goBindCardPay() onStart() net error ");
                    return false;
                }
                // Back navigation is blocked while the request is in flight; onFinish restores it
                // and dismisses the progress.
                mPayData.canBack = false;
                mView.getActivityContext().showNetProgress("");
                return true;
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
                mView.getActivityContext().dismissProgress();
            }

            @Override
            public void onSuccess(Object data, Serializable message) {
                // A null result is logged only; the user gets no message from this callback.
                if (data == null) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "server data return null");
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter goBindCardPay() onSuccess() data == null ");
                    return;
                }
                // The cast assumes a CPPayResponse; InputSMS opens the half-screen SMS,
                // InputBigSMS opens full screen, and any other next step is taken as final and
                // passed to finishPay.
                CPPayResponse mPayResponse = (CPPayResponse) data;
                if (mView.getActivityContext() != null) {
                    if ("InputSMS".equals(mPayResponse.getNextStep())) {
                        //短信验证
                        gotoBindCardSMS(mPayResponse, message, businessId, token, faceRequestId, false);
                    } else if ("InputBigSMS".equals(mPayResponse.getNextStep())) {
                        gotoBindCardSMS(mPayResponse, message, businessId, token, faceRequestId, true);
                    } else {
                        ((CounterActivity) mView.getActivityContext()).finishPay(mPayResponse);
                    }
                }
            }


            @Override
            public void onSMS(Object data, Serializable message) {
                // Unlike onSuccess, this callback needs the view to still be added, not just an
                // activity context.
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter goBindCardPay() onSMS() !mView.isViewAdded() ");
                    return;
                }
                // Data that is not a CPPayResponse is ignored without a message. An unknown next
                // step here falls back to full-screen SMS, while the ordinary pay paths fall back
                // to half screen.
                if (data instanceof CPPayResponse) {
                    CPPayResponse mPayResponse = (CPPayResponse) data;
                    if ("InputSMS".equals(mPayResponse.getNextStep())) {
                        //展示短信(密码键盘)
                        gotoBindCardSMS(mPayResponse, message, businessId, token, faceRequestId, false);
                    } else if ("InputBigSMS".equals(mPayResponse.getNextStep())) {
                        //展示大短信(全屏短信)
                        gotoBindCardSMS(mPayResponse, message, businessId, token, faceRequestId, true);
                    } else {
                        //默认使用大短信
                        gotoBindCardSMS(mPayResponse, message, businessId, token, faceRequestId, true);
                    }
                }
            }


            @Override
            public void onVerifyFailure(String errMsg, String errCode, Object errorControl) {
                // The failure is logged before the view check, so it is recorded even when the
                // page has gone.
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR", "GuideVerifyFacePayPresenter goBindCardPay() onVerifyFailure() message="
                        + errMsg + " errorCode=" + errCode + " control=" + errorControl + " ");
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter goBindCardPay() onVerifyFailure() !mView.isViewAdded()");
                    return;
                }
                //风控验证不成功且返回control对象时，处理control
                if (null != errorControl) {
                    // A non-null control object goes to showControlDialog, which can still fall
                    // back to a toast when it carries no controls.
                    showControlDialog(errMsg, errorControl);
                } else {
                    ToastUtil.showText(errMsg);
                }
                // Back navigation and the failed status are reset only when the view is still
                // added; the early return above skips them.
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
            }

            @Override
            public void onFailure(int result, final String message, String errCode) {
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter goBindCardPay() onFailure() message=" + message + " errorCode=" + errCode + " ");
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter goBindCardPay() onFailure() !mView.isViewAdded()");
                    return;
                }
                mPayData.canBack = true;
                // Status is set before the toast, so the failure is recorded even if the toast is
                // never seen.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(message);
            }
        });
    }

    private void gotoBindCardSMS(CPPayResponse mPayResponse, Serializable message, String businessId,
                                 String faceToken, String faceRequestId, boolean isFullScreen) {
        // The channel is needed to rebuild pay info for the SMS model; without it the user stays
        // on the face page.
        if (payChannel == null) {
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter gotoBindCardSMS() payChannel == null ");
            return;
        }
        /**
         * 1、将返回的内容赋值到 mPayData 对象中
         */
        mPayData.mPayResponse = mPayResponse;
        // A null message becomes an empty string, so the SMS screen never reads a null prompt.
        mPayData.smsMessage = message != null ? message.toString() : "";
        //按需使用全屏模式
        mPayData.getControlViewUtil().setUseFullView(isFullScreen);
        // This flag is set on the shared mPayData and is not cleared here, so it stays true for
        // whatever reads mPayData afterward.
        mPayData.isComeFromBankCardView = true;
        // Pay info is derived from the stored channel because the payInfo field is null in
        // bind-card mode.
        CPPayInfo payInfo = CPPayInfo.getPayInfoFromPayChannel(mPayData, payChannel);
        SMSModel mSMSModel = SMSModel.getSMSModel(mPayData, payInfo, mPayResponse);
        //设置为人脸界面调起
        mSMSModel.setFaceVerify(true);
        PaySMSFragment mPaySMSView = PaySMSFragment.getInstance();
        // The presenter is built with the fragment, model and face identifiers and is not stored
        // by this class.
        new PaySMSPresenterBankCard(mPaySMSView, mPayData, mSMSModel, businessId, faceToken, faceRequestId);
        BuryManager.getJPBury().i("GUIDEVERIFYFACEPAYPRESENTER_INFO",
                "GuideVerifyFacePayPresenter gotoBindCardSMS() PaySMSPresenterBankCard 绑卡人脸核验后跳到短信验证");
        ((CounterActivity) mView.getActivityContext()).toSMS(mPaySMSView, true);
    }

    private void goPay(String businessId, String token, String faceRequestId) {
        // With no pay data, the face success leads nowhere beyond a logged error.
        if (mPayData == null) {
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter goPay()  ");
            return;
        }
        // 需要确认支付时调用payConfirm()，否则直接调用pay()
        if (mPayData.nextStepNeedPayConfirm()) {
            BuryManager.getJPBury().i("GUIDEVERIFYFACEPAYPRESENTER_INFO",
                    "GuideVerifyFacePayPresenter goPay() payConfirm支付");
            payConfirm(businessId, token, faceRequestId);
        } else {
            BuryManager.getJPBury().i("GUIDEVERIFYFACEPAYPRESENTER_INFO",
                    "GuideVerifyFacePayPresenter goPay() pay支付");
            pay(businessId, token, faceRequestId);
        }
    }


    private void payConfirm(String bussinessId, String token, String faceRequestId) {
        if (mView.getActivityContext() == null || mPayData == null || payInfo == null) {
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter externalPay() mView.getActivityContext() == null || mPayData == null || payInfo == null ");
            return;
        }
        // The verify param takes the channel, its bizMethod (only when the channel is non-null),
        // the fields cloned from payInfo and the order info, and setSignData runs after all of
        // them.
        CPPayParamVerify payParam = new CPPayParamVerify();
        payParam.setPayChannelInfo(payInfo.getPayChannel());
        if (payInfo.getPayChannel() != null) {
            payParam.bizMethod = payInfo.getPayChannel().bizMethod;
        }
        payParam.clonePayParamByPayInfo(payInfo);
        payParam.setOrderInfo(mPayData.getOrderPayParam());
        payParam.setSignData();

        // The biometric SDK token is attached only when one is available.
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            payParam.setSdkToken(sdkToken);
        }
        if (!TextUtils.isEmpty(signResult)) {
            payParam.signResult = signResult;
        }
        // The face results from this verification replace whatever the cloned pay info held.
        payParam.setFaceVerifyToken(token);
        payParam.setFaceBusinessId(bussinessId);
        payParam.setFaceRequestId(faceRequestId);

        // certExists starts as the global flag; when a cert exists the cert JSON is built from the
        // fully filled param and encrypted with the server pin, and an empty result sends the
        // request unsigned with certExists set back to false.
        PayBizData payBizData = new PayBizData();
        payBizData.setCertExists(RunningContext.CERT_EXISTS);
        if (RunningContext.CERT_EXISTS) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(payParam);
            String encodeCert = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(encodeCert)) {
                payParam.setSign(encodeCert);
            } else {
                payBizData.setCertExists(false);
            }
        }
        // The callbacks follow the same contract as in goBindCardPay: progress and blocked back
        // navigation while the request runs, SMS routing on the next step, and a failed status on
        // errors.
        mPayData.counterProcessor.payVerify(mView.getActivityContext(), payParam, payBizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Returns false with no context or no network, showing no progress and leaving
                // canBack as it was.
                if (mView.getActivityContext() == null || !mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter externalPay() onStart() net error ");
                    return false;
                }
                mPayData.canBack = false;
                mView.getActivityContext().showNetProgress("");
                return true;
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
                mView.getActivityContext().dismissProgress();
            }

            @Override
            public void onSuccess(Object data, Serializable message) {
                // A null result is only logged; nothing is shown and the user stays on this page.
                if (data == null) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "server data return null");
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter externalPay() onSuccess() data == null ");
                    return;
                }
                // Any next step other than the two SMS values completes the flow through
                // finishPay.
                CPPayResponse mPayResponse = (CPPayResponse) data;
                if ((mView.getActivityContext()) != null) {
                    if ("InputSMS".equals(mPayResponse.getNextStep())) {
                        //展示短信(密码键盘)
                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, false);
                    } else if ("InputBigSMS".equals(mPayResponse.getNextStep())) {
                        //展示大短信(全屏短信)
                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, true);
                    } else {
                        //完成支付流程，调起支付结果
                        ((CounterActivity) mView.getActivityContext()).finishPay(mPayResponse);
                    }
                }
            }

            @Override
            public void onSMS(Object data, Serializable message) {
                // This callback checks neither the view nor the context before routing to SMS.
                if (data instanceof CPPayResponse) {
                    CPPayResponse mPayResponse = (CPPayResponse) data;
                    if ("InputSMS".equals(mPayResponse.getNextStep())) {
                        //展示短信(密码键盘)
                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, false);
                    } else if ("InputBigSMS".equals(mPayResponse.getNextStep())) {
                        //展示大短信(全屏短信)
                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, true);
                    } else {
                        //默认使用普通短信
                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, false);
                    }
                }
            }

            @Override
            public void onFailure(int result, final String errMsg, String errCode) {
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter externalPay() onFailure() resultCode=" + result + " message=" + errMsg + " errorCode=" + errCode + " ");
                // When the view is gone only the log remains; canBack and the status stay as they
                // were.
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter externalPay() onFailure() !mView.isViewAdded() ");
                    return;
                }
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(errMsg);
            }


            @Override
            public void onVerifyFailure(String errMsg, String errCode, Object errorControl) {
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter externalPay() onVerifyFailure() message=" + errMsg + " errorCode=" + errCode + " control=" + errorControl + " ");
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter externalPay() onVerifyFailure() !mView.isViewAdded() ");
                    return;
                }
                //风控验证不成功且返回control对象时，处理control
                if (null != errorControl) {
                    // Controls on the error object decide between dialog and toast in
                    // showControlDialog.
                    showControlDialog(errMsg, errorControl);
                } else {
                    ToastUtil.showText(errMsg);
                }
                // Failure is marked only after the user has been told, and only while the view is
                // attached.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.canBack = true;
            }
        });
    }


    private void pay(String bussinessId, String token, String faceRequestId) {
        /**
         * 1、做一些非空判断，防止页面destory掉之后，后台请求完毕返回继续操作
         * 2、设置面容参数
         * 3、调用支付请求
         */
        if (mView.getActivityContext() == null || mPayData == null || payInfo == null) {
            BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                    "GuideVerifyFacePayPresenter internalPay() mView.getActivityContext() == null || mPayData == null || payInfo == null ");
            return;
        }

        // The face fields are set on the shared payInfo object, which later SMS models, the
        // protocol mode and onErrorDialogMainClick also receive.
        payInfo.setFaceToken(token);
        payInfo.setFaceBusinessId(bussinessId);
        payInfo.setFaceRequestId(faceRequestId);
        if (!TextUtils.isEmpty(signResult)) {
            payInfo.setSignResult(signResult);
        }
        // Ordinary pay sends the pay info itself rather than a separate param object.
        mPayData.counterProcessor.pay(mView.getActivityContext(), payInfo, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // With no context or no network this returns false before progress is shown or
                // back navigation is blocked.
                if (mView.getActivityContext() == null || !mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter internalPay() onStart() net error ");
                    return false;
                }
                mPayData.canBack = false;
                mView.getActivityContext().showNetProgress("");
                return true;
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
                mView.getActivityContext().dismissProgress();
            }

            @Override
            public void onSuccess(Object data, Serializable message) {
                if (data == null) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "server data return null");
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter internalPay() onSuccess() data == null ");
                    return;
                }
                // As in the other paths, only InputSMS and InputBigSMS lead to SMS; anything else
                // is final.
                CPPayResponse mPayResponse = (CPPayResponse) data;
                if ((mView.getActivityContext()) != null) {
                    if ("InputSMS".equals(mPayResponse.getNextStep())) {
                        //展示短信(密码键盘)

                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, false);
                    } else if ("InputBigSMS".equals(mPayResponse.getNextStep())) {
                        //展示大短信(全屏短信)

                        gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, true);
                    } else {
                        //完成支付流程，调起支付结果
                        ((CounterActivity) mView.getActivityContext()).finishPay(mPayResponse);
                    }
                }
            }

            @Override
            public void onSMS(Object data, Serializable message) {
                if (data instanceof CPPayResponse) {
                    CPPayResponse mPayResponse = (CPPayResponse) data;
                    // Responses that isSYL marks go to the protocol SMS screen with false as the
                    // second toSMS argument; every other response goes through gotoSMS, which
                    // passes true.
                    if (mPayResponse.isSYL()) {
                        PayProtocolSMSFragment mPayProtocolSMSView = new PayProtocolSMSFragment();
                        PayProtocolSMSMode mPayProtocolSMSMode = new PayProtocolSMSMode(mPayData, payInfo, mPayResponse);
                        new PayProtocolSMSPresenter(mPayProtocolSMSView, mPayData, mPayProtocolSMSMode, bussinessId, token, faceRequestId);
                        ((CounterActivity) mView.getActivityContext()).toSMS(mPayProtocolSMSView, false);
                    } else {
                        if ("InputSMS".equals(mPayResponse.getNextStep())) {
                            //展示短信(密码键盘)
                            gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, false);
                        } else if ("InputBigSMS".equals(mPayResponse.getNextStep())) {
                            //展示大短信(全屏短信)
                            gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, true);
                        } else {
                            //默认使用普通短信
                            gotoSMS(mPayResponse, message, bussinessId, token, faceRequestId, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int result, final String errMsg, String errCode) {
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter internalPay() onFailure() resultCode=" + result + " message=" + errMsg + " errorCode=" + errCode + " ");
                // When the view is gone this returns without changing canBack or the status.
                if (!mView.isViewAdded()) return;
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(errMsg);
            }

            @Override
            public void onVerifyFailure(String errMsg, String errCode, Object errorControl) {
                BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                        "GuideVerifyFacePayPresenter internalPay() onVerifyFailure() message=" + errMsg + " errorCode=" + errCode + " control=" + errorControl + " ");
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                            "GuideVerifyFacePayPresenter internalPay() onVerifyFailure() !mView.isViewAdded() ");
                    return;
                }
                //风控验证不成功且返回control对象时，处理control
                if (null != errorControl) {
                    // A control object may still end in a toast when its list is empty.
                    showControlDialog(errMsg, errorControl);
                } else {
                    ToastUtil.showText(errMsg);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.canBack = true;
            }
        });
    }


    private void gotoSMS(CPPayResponse mPayResponse, Serializable message, String businessId,
                         String faceToken, String faceRequestId, boolean isFullScreen) {
        /**
         * 1、将返回的内容赋值到 mPayData 对象中
         */
        mPayData.mPayResponse = mPayResponse;
        // A null message becomes an empty string.
        mPayData.smsMessage = message != null ? message.toString() : "";//返回短信提示
        //修改成半屏模式展示短信模块
        mPayData.getControlViewUtil().setUseFullView(false);
        // The full-screen choice is stored on the SMS model, while the control view util is always
        // set to half view.
        PaySMSFragment mPaySMSView = PaySMSFragment.getInstance();
        // Uses the payInfo field, which already carries the face results set by pay, or by nothing
        // in the payConfirm path.
        SMSModel mSMSModel = SMSModel.getSMSModel(mPayData, payInfo, mPayResponse);
        mSMSModel.setUseFullView(isFullScreen);
        //设置为人脸界面调起
        mSMSModel.setFaceVerify(true);
        // The presenter gets the same face identifiers used for the payment and is not stored by
        // this class.
        new PaySMSPresenter(mPaySMSView, mPayData, mSMSModel, businessId, faceToken, faceRequestId);
        BuryManager.getJPBury().i("GUIDEVERIFYFACEPAYPRESENTER_INFO",
                "GuideVerifyFacePayPresenter gotoSMS() PaySMSPresenter 人脸核验后跳到短信验证");
        ((CounterActivity) mView.getActivityContext()).toSMS(mPaySMSView, true);
    }

    // 风控弹窗
    private void showControlDialog(String message, Object errorControl) {
        // A dialog appears only for a ControlInfo with a non-empty controlList; any other object,
        // or an empty list, falls back to a plain toast of the message.
        BuryManager.getJPBury().e("GUIDEVERIFYFACEPAYPRESENTER_ERROR",
                "GuideVerifyFacePayPresenter showControlDialog() message=" + message + " control=" + errorControl + " ");
        if (errorControl instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) errorControl).controlList)) {
            this.mView.showErrorDialog(message, (ControlInfo) errorControl);
        } else {
            ToastUtil.showText(message);
        }
    }

    // 点击风控弹窗内部主按钮
    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // The button action is left to ControlInfo, with the fragment context, the shared pay data
        // and payInfo, which is null in bind-card mode.
        controlInfo.onButtonClick(this.mView.getFragmentContext(), checkErrorInfo, this.mPayData, this.payInfo);
    }

    @Override
    public void onBackPressed() {
        // Without an activity context, back press does nothing: neither the cancel status nor
        // payStatusFinish is applied.
        if (mView.getActivityContext() != null) {
            mPayData.mPayStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    @Override
    public boolean isComePayGuide() {
        // Always false for this presenter, whichever constructor built it.
        return false;
    }


}
