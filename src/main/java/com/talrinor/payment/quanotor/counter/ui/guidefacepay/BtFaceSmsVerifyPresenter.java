/*
 * Runs a face check and then sends the payment request that leads to an SMS verification page. The
 * flow starts on the button click: `clickOnSetButton` calls `goIdentityFace`, which asks
 * `FaceManager` to identify the user. On success, `goPay` picks one of two paths. For
 * server-guided payments it calls `externalPay`, first fetching a signed string from
 * `RiskCodeManager` when the pay channel asks for one. Otherwise it calls `internalPay`, which
 * sends the quick-pay SMS request. Each response goes to `toCheckSms` or `toCheckExternalSms`,
 * which build a `PaySMSFragment` with its presenter and hand it to `CounterActivity.toSMS`. All
 * steps read the shared `mModel`, and every cast assumes the view's activity context is a
 * `CounterActivity`.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterExternalLoanFace;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterLoanFace;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.util.GsonUtil;

import java.io.Serializable;

/**
 * 小额免密：开启，支持刷脸,且验证通过后，触发短信页面
 * 目标：获取verifyToken，并展示短信界面
 */
public class BtFaceSmsVerifyPresenter extends GuideOptimizeFacePayPresenter {

    /**
     * Holds the face business id, face token, request id, pay info, bank cards and fast-pay
     * response that every step below reads; the base presenter only receives the model's pay data.
     */
    private final VerifyFacePayMode mModel;

    public BtFaceSmsVerifyPresenter(GuideOpenFacePayContract.View view, VerifyFacePayMode model) {
        super(view, model.getPayData());
        this.mModel = model;

    }

    @Override
    public void start() {
        // Starting only renders the page; no request is sent until the identity button is clicked.
        updateViewData();
    }

    @Override
    public void updateViewData() {

        // The strings below come from the activity's resources, so nothing is rendered while no
        // activity context is available.
        if (mView.getActivityContext() == null) {
            return;
        }

        // These resource strings are defaults that the server strings below replace only when
        // non-empty; for example, an empty `getBtFaceTitle()` keeps this resource title.
        String title = mView.getActivityContext().getResources().getString(R.string.jdpay_guide_face_identity_verify);
        String desc = mView.getActivityContext().getResources().getString(R.string.jdpay_guide_face_identity_mandesc);

        if (mModel != null && mModel.getBtFastResponse() != null) {
            String controlTrailTitle = mModel.getBtFastResponse().getBtFaceTitle();
            if (!TextUtils.isEmpty(controlTrailTitle)) {
                title = controlTrailTitle;
            }

            String controlTrailTips = mModel.getBtFastResponse().getBtFaceCommonTip();
            if (!TextUtils.isEmpty(controlTrailTips)) {
                desc = controlTrailTips;
            }
        }

        mView.showTitleNoRightbtn(title);
        mView.showMainDesc(desc);
        // The protocol area is hidden, which is why `clickOnSetButton` ignores its checkbox flag.
        mView.closeProtocolLayout();
        mView.showIdentityButton(mView.getActivityContext().getResources().getString(R.string.jdapy_guide_face_identity_btn_txt1));
        setBottomLogo();
    }

    @Override
    public boolean isComePayGuide() {
        return false;
    }

    private void setBottomLogo() {
        // The logo text comes from the base presenter and is shown only when it reports a
        // non-empty description.
        if (isPayBottomDescNonEmpty()) {
            mView.showBottomLogo(payBottomDesc());
        }
    }

    @Override
    public void clickOnSetButton(boolean mergeProtocolCheckBoxOn) {
        // The checkbox state is not needed here because the protocol layout is closed in
        // `updateViewData`.
        goIdentityFace();
    }

    public void goIdentityFace() {

        if (mView.getActivityContext() == null) {
            return;
        }

        // The monitor is completed in the success, failure and exception callbacks; cancel and
        // no-permission leave it open.
        MethodMonitor methodMonitor = MethodMonitor.obtain("FACE_VERIFY");
        BuryManager.getJPBury().onEvent("FACE_VERIFY", true);
        final String faceBusinessId = mModel.getFaceBusinessId();
        // Resolved before the asynchronous call so the callbacks can use it as the fallback
        // message.
        final String riskSdkErrorTip = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);

        FaceManager.getInstance().identity(mView.getActivityContext(), faceBusinessId, mModel.getFaceToken(),
                new FaceManager.FaceCallback() {

                    @Override
                    public void onSuccess(String faceReqToken) {
                        // 刷脸成功，走支付流程
                        goPay(faceBusinessId, faceReqToken, mModel.getFaceRequestId());
                        // The token returned by the face SDK, not `mModel.getFaceToken()`, is what
                        // gets passed on as the face token for payment.
                        methodMonitor.onSuccess();//方法性能监控
                    }

                    @Override
                    public void onNoPermission() {
                        // Without camera or face permission the page exits directly, with no
                        // toast.
                        mView.exitFaceVerify();
                    }

                    @Override
                    public void onCancel() {
                        /**
                         * 关闭埋点
                         */
                        BuryWrapper.onEvent("FACE_VERIFY_CANCEL");
                        BuryManager.getJPBury().onClick("PAY_FACE_PAGE_CLOSE", GuideOpenFacePayFragment.class);
                    }

                    @Override
                    public void onFailure(int result, String msg, String msgSrno, String sign) {
                        BuryManager.getJPBury().onMethodFail("FACE_VERIFY_FAILURE",String.valueOf(result), "", true);
                        // Message priority is `msg`, then `msgSrno`, then the generic tip; for
                        // example, an empty `msg` with `msgSrno` "X" shows "X".
                        String tip = null;
                        if (TextUtils.isEmpty(msg)) {
                            if (TextUtils.isEmpty(msgSrno)) {
                                tip = riskSdkErrorTip;
                            } else {
                                tip = msgSrno;
                            }
                        } else {
                            tip = msg;
                        }

                        ToastUtil.showText(tip);
                        BuryManager.getJPBury().e("BtFaceSmsVerifyPresenter_onVerifyResult_ERROR", "BtFaceSmsVerifyPresenter onVerifyResult 144 " + tip);
                        methodMonitor.onFailure(result, "");
                    }

                    @Override
                    public void onException(Throwable t) {
                        // Every exception shows the same generic tip whatever the throwable is;
                        // the throwable itself goes to the bury log and the monitor.
                        String tip = riskSdkErrorTip;
                        ToastUtil.showText(tip);
                        BuryManager.getJPBury().onException("BtFaceSmsVerifyPresenter_goIdentityFace_EXCEPTION", "BtFaceSmsVerifyPresenter goIdentityFace 156 " + tip, t);
                        methodMonitor.onError(t);
                    }
                }
        );
    }

    /**
     * Reads `data.imgUrls` from the JSON and returns it as JSON text, so an array keeps its
     * brackets; a missing key or bad JSON throws inside the try and yields null.
     */
    private String getImgUrls(final String faceResponse) {
        try {
            return GsonUtil.getJsonObject(faceResponse).get("data").getAsJsonObject().get("imgUrls").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void goPay(String faceBusinessId, String faceToken, String faceRequestId) {
        // With no pay data the face success is dropped and the user stays on this page.
        if (mModel.getPayData() == null) {
            return;
        }
        // Only the server-guided path goes through `externalPay` and may carry a signed string;
        // the other path uses the internal SMS request.
        if (mModel.getPayData().isGuideByServer()) {
            // 尝试生成TD加签串
            if (needTdSigned()) {
                payWithTDString(faceBusinessId, faceToken, faceRequestId);
            } else {
                externalPay(null, faceBusinessId, faceToken, faceRequestId);
            }
        } else {
            internalPay(faceBusinessId, faceToken, faceRequestId);
        }
    }

    /**
     * 是否需要生成TD加签
     */
    private boolean needTdSigned() {
        // Null-safe chain: any missing level returns false, so no signing is attempted.
        return mModel != null && mModel.getPayInfo() != null
                && mModel.getPayInfo().getPayChannel() != null
                && mModel.getPayInfo().getPayChannel().needTdSigned;
    }

    /**
     * 尝试生成TD加签串
     */
    private void payWithTDString(final String faceBusinessId, final String faceToken, final String faceRequestId) {
        RiskCodeManager riskCodeManager = RiskCodeManager.getInstance(mView.getActivityContext());
        // `externalPay` runs on every `onFinal` call with `signedData` as delivered; `resultCode`
        // is not consulted.
        riskCodeManager.getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String signedData) {
                externalPay(signedData, faceBusinessId, faceToken, faceRequestId);
            }
        });
    }

    /**
     * 内部渠道，调用小额免密发短信接口
     */
    private void internalPay(final String faceBusinessId, final String faceToken, final String faceRequestId) {
        // Every one of these is dereferenced below, so the request is skipped silently when any is
        // missing.
        if (mView.getActivityContext() == null || mModel == null || mModel.getPayData() == null || mModel.getPayInfo() == null || mModel.getBtFastResponse() == null) {
            return;
        }

        final QueryBtFastSendSmsParam quickSendSmsParam = new QueryBtFastSendSmsParam();
        quickSendSmsParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());
        quickSendSmsParam.clonePayParamByPayInfo(mModel.getPayInfo());
        quickSendSmsParam.setSignData();
        quickSendSmsParam.setOrderInfo(mModel.getPayData().getOrderPayParam());
        // The token from the earlier fast-pay response ties this SMS request to that query.
        quickSendSmsParam.token = mModel.getBtFastResponse().getToken();
        quickSendSmsParam.setBtQuickCode("1");
        // The bank card travels in a separate biz-data object rather than on the request
        // parameters.
        PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mModel.getBankCardInfo());
        quickSendSmsParam.setFaceVerifyToken(faceToken);
        quickSendSmsParam.setFaceBusinessId(faceBusinessId);
        quickSendSmsParam.setFaceRequestId(faceRequestId);
        String sdkToken = BiometricHelper.getToken();
        // The biometric SDK token is set only when non-empty, so an empty value never overwrites
        // the field.
        if(!TextUtils.isEmpty(sdkToken)){
            quickSendSmsParam.setSdkToken(sdkToken);
        }
        mModel.getPayData().counterProcessor.btQuickPaySendSMS(mView.getActivityContext(), quickSendSmsParam, payBizData, new CounterResultProcessor() {// 调用小额免密短信接口
            @Override
            public boolean onStart() {
                // The progress indicator is shown only when the network check passes; its result
                // is returned to the processor, otherwise false.
                if (mView.getActivityContext() != null && mView.getActivityContext().checkNetWork()) {
                    return mView.showUINetProgress(null);//加刷脸验证的菊花
                }
                return false;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();//关闭菊花
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object counterController) {
                BuryManager.getJPBury().e("BtFaceSmsVerifyPresenter_onVerifyFailure_ERROR", "BtFaceSmsVerifyPresenter onVerifyFailure 259 " + " message=" + message + " errorCode=" + errorCode + " control=" + counterController + " ");
                // The internal path records failure in `mPayStatus` on both failure callbacks; the
                // external path's callbacks do not change it.
                mModel.getPayData().mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(message);
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                BuryManager.getJPBury().e("BtFaceSmsVerifyPresenter_onFailure_ERROR", "BtFaceSmsVerifyPresenter onFailure 275 " + " resultCode=" + resultCode + " message=" + message + " errorCode=" + errorCode + " ");
                mModel.getPayData().mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(message);
            }

            @Override
            public void onSuccess(Object responseData, Serializable counterController) {
                // A null success body is only logged as an event; no toast appears and no SMS page
                // opens.
                if (responseData == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "btQuickPaySendSMS");
                    return;
                }
                // The response is cast to `BTQuickSendSMSResponse`; the `onSMS` path below does
                // the same cast without a null check.
                toCheckSms((BTQuickSendSMSResponse) responseData, faceBusinessId, faceToken, faceRequestId);
            }

            @Override
            public void onSMS(Object responseData, Serializable counterController) {
                toCheckSms((BTQuickSendSMSResponse) responseData, faceBusinessId, faceToken, faceRequestId);
            }
        });
    }

    /**
     * 外部渠道支付，发送短信
     */
    private void externalPay(String tdSigned, final String faceBusinessId, final String faceToken, final String faceRequestId) {
        if (mView.getActivityContext() == null || mModel == null || mModel.getPayData() == null || mModel.getPayInfo() == null) {
            return;
        }
        // The shared `PayInfo` is changed in place; `tdSigned` is null when the channel needs no
        // signing.
        mModel.getPayInfo().setTdSignedData(tdSigned);
        mModel.getPayInfo().setBusinessTypeToPayParam(mModel.getPayData().getBusinessType());
        mModel.getPayInfo().setAddressInfo(mModel.getAddressInfo());
        mModel.getPayInfo().setBizMethodNoSplice(true);

        if (mModel.getBtFastResponse() != null) {
            // The channel token is replaced only when a fast-pay response exists; otherwise the
            // existing token is kept.
            mModel.getPayInfo().payChannel.token = mModel.getBtFastResponse().getToken();
        }
        // The face fields and bank card are attached to `PayInfo` because the pay call takes only
        // the `PayInfo` object.
        mModel.getPayInfo().bankCardInfo = mModel.getBankCardInfo();

        mModel.getPayInfo().setFaceToken(faceToken);
        mModel.getPayInfo().setFaceBusinessId(faceBusinessId);
        mModel.getPayInfo().setFaceRequestId(faceRequestId);

        // This path sends through the base presenter's `mPayData` processor rather than
        // `mModel.getPayData()`.
        mPayData.counterProcessor.pay(mView.getActivityContext(), mModel.getPayInfo(), new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                if (mView.getActivityContext() != null && mView.getActivityContext().checkNetWork()) {
                    return mView.showUINetProgress(null);
                }
                return false;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object responseData, Serializable counterController) {
                // The SMS page opens only if the view is still attached and a body arrived;
                // otherwise the result is dropped.
                if (mView.getActivityContext() != null && mView.isViewAdded()
                        && responseData != null) {
                    //调起短信页面
                    toCheckExternalSms(responseData, faceBusinessId, faceToken, faceRequestId);
                }
            }

            @Override
            public void onSMS(Object responseData, Serializable counterController) {
                if (mView.getActivityContext() != null && mView.isViewAdded()
                        && responseData != null) {
                    //调起短信页面
                    toCheckExternalSms(responseData, faceBusinessId, faceToken, faceRequestId);
                }
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                BuryManager.getJPBury().e("BtFaceSmsVerifyPresenter_onFailure_ERROR", "BtFaceSmsVerifyPresenter onFailure 361 " + " resultCode=" + resultCode + " message=" + message + " errorCode=" + errorCode + " ");
                ToastUtil.showText(message);
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object counterController) {
                BuryManager.getJPBury().e("BtFaceSmsVerifyPresenter_onVerifyFailure_ERROR", "BtFaceSmsVerifyPresenter onVerifyFailure 375 " + " message=" + message + " errorCode=" + errorCode + " control=" + counterController + " ");
                ToastUtil.showText(message);
            }
        });
    }

    /**
     * 内部渠道使用，调用公共短信方法
     * 发送短信成功后 初始化短信界面
     */
    private void toCheckSms(BTQuickSendSMSResponse responseData, String faceBusinessId, String faceToken, String faceRequestId) {

        // Both `PayData` and `PayInfo` feed the SMS model, so a missing one stops the transition.
        if (mModel == null || mModel.getPayData() == null || mModel.getPayInfo() == null) {
            return;
        }
        // 清除已选支付方式
        mModel.getPayData().getControlViewUtil().clearPayType();
        // 1、创建短信页面
        PaySMSFragment fragment = new PaySMSFragment();
        // The internal path has no pay response, so an empty `CPPayResponse` is passed and the
        // real SMS response is set separately below.
        SMSModel mSMSModel = SMSModel.getSMSModel(mModel.getPayData(), mModel.getPayInfo(), new CPPayResponse());
        mSMSModel.setBankCardInfoQueryBtFastResponse(mModel.getDefaultCardInfo());
        mSMSModel.setQuickSendSMSResponse(responseData);
        // 2、相关参数准备
        new PaySMSPresenterLoanFace(fragment,
                mModel.getPayData(),
                mSMSModel,
                faceBusinessId, faceToken, faceRequestId,
                mModel.getBankCardInfo());
        // 3、跳转短信校验
        if (mView.getActivityContext() == null) {
            // The fragment and presenter are already built, but without an activity the SMS page
            // is not shown.
            return;
        }
        ((CounterActivity)mView.getActivityContext()).toSMS(fragment, true);

    }

    private void toCheckExternalSms(Object responseData, String faceBusinessId, String faceToken, String faceRequestId) {
        // Only a `CPPayResponse` leads to the SMS page; any other response type is ignored without
        // a message.
        if (responseData instanceof CPPayResponse) {
            final CPPayResponse cpPayResponse = (CPPayResponse) responseData;
            // The response is stored on the shared pay data before the SMS model is built from the
            // same objects.
            mPayData.mPayResponse = cpPayResponse;

            // 清除已选支付方式
            mModel.getPayData().getControlViewUtil().clearPayType();
            // 1、创建短信页面
            PaySMSFragment fragment = new PaySMSFragment();
            SMSModel mSMSModel = SMSModel.getSMSModel(mModel.getPayData(), mModel.getPayInfo(), cpPayResponse);
            // Unlike the internal path, the external SMS page turns the full view off and carries
            // the address info.
            mSMSModel.setUseFullView(false);
            mSMSModel.setAddressInfo(mModel.getAddressInfo());
            // 2、相关参数准备
            new PaySMSPresenterExternalLoanFace(fragment, mModel.getPayData(), mSMSModel, faceBusinessId, faceToken, faceRequestId, mModel.getBankCardInfo());
            // 3、跳转短信校验
            ((CounterActivity)mView.getActivityContext()).toSMS(fragment, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a context or pay data, back press does nothing here.
        if (mView.getActivityContext() == null || mModel == null || mModel.getPayData() == null) {
            return;
        }
        // The cancel status is written before `payStatusFinish` is called, so the status is
        // already set when that method runs.
        mModel.getPayData().mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity)mView.getActivityContext()).payStatusFinish(null, null);

    }

}
