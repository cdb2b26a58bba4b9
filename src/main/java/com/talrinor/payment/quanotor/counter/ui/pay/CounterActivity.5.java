package com.talrinor.payment.quanotor.counter.ui.pay;
import android.text.TextUtils;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paysuccesstip.PaySuccessTipFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.payset.smallfreepresuccess.SmallFreePreSuccessFragment;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;
import com.talrinor.payment.quanotor.util.payloading.interf.FrontVerifyPayListener;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.drawable.anim.ShowCallback;

import java.io.Serializable;

/**
 * 收银台Activity
 */
public class CounterActivity extends CPActivity {
    private static final String TAG = "CounterActivity";

    /**
     * This affects only the failure path that closes the SDK. On the pay info page the message is
     * always shown.
     */
    public boolean isPrintToast = true;

    public PayData mPayData = null;
    public PayInfoFragment mPayInfoFragment = null;

    private BioPayListener mBiometricPayListener;
    private FrontVerifyPayListener mFrontPayListener;
    private DigitalCurrencyPayListener mDigitalCurrencyPayListener;

    private boolean isPayInfoInvoke;
    /**
     * This signature is attached only when the default channel needs fingerprint verification.
     */
    private String mFidoTdSignedData;
    /**
     * This is used as the one-key success animation host, the server guide host and the dialog
     * button target when there is no pay info page.
     */
    private CPFragment mSplashFragment;

    /**
     * Submits the default pay info of the default channel in the background. Nothing is sent when
     * the pay data, its config or the default channel is null. Each such case is traced and
     * buried, and no callback runs.
     */
    private void payInBackground(String tdSignedData, String faceBusinessId, String faceToken,final boolean showLoading) {
        TraceBury trace = TraceBury.create("Counter_payInBackground").i("tdSignedData", tdSignedData);
        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) is run ");
        if (mPayData == null) {
            trace.e("mPayData", null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) mPayData is null ");
            return;
        }
        if (mPayData.getPayConfig() == null) {
            trace.e("payConfig", null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) mPayData.getPayConfig() is null ");
            return;
        }
        if (mPayData.getPayConfig().getDefaultChannel() == null) {
            trace.e("defaultChannel", null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) mPayData.getPayConfig().getDefaultChannel() is null ");
            return;
        }

        final CPPayChannel defaultChannel = mPayData.getPayConfig().getDefaultChannel();
        final CPPayInfo payInfo = defaultChannel.getDefaultPayInfo();
        // The channel's default pay info object is reused across calls, so an empty signature is
        // stored as null rather than left over from an earlier attempt.
        if (!TextUtils.isEmpty(tdSignedData)) {
            payInfo.tdSignedData = tdSignedData;
        } else {
            payInfo.tdSignedData = null;
        }
        if (defaultChannel.isSmallFree()) {
            payInfo.payWayType = "freepassword";
        } else if (defaultChannel.isNeedCheckFace()) {
            payInfo.payWayType = "jdFacePay";
            payInfo.setFaceBusinessId(faceBusinessId);
            payInfo.setFaceToken(faceToken);
            // The face request id is cleared so only the business id and token passed in here go
            // with this request.
            payInfo.setFaceRequestId(null);
        } else if (defaultChannel.isNeedCheckFingerprint()) {
            payInfo.payWayType = "fingerprint";
            payInfo.setFidoSignedData(mFidoTdSignedData);
        }else {
            // Every branch overwrites payWayType, so a value from a previous attempt never carries
            // over. The order sets the priority when several flags are true: small-free, then
            // face, then fingerprint.
            payInfo.payWayType = null;
        }

        // Business type is set on the pay params only when non-empty, while coupon info below is
        // always set, even with an empty type.
        if (mPayData != null && !StringUtils.isEmpty(mPayData.getBusinessType())) {
            payInfo.setBusinessTypeToPayParam(mPayData.getBusinessType());
        }

        if (mPayData != null) {
            payInfo.setCouponPayInfoForBusinessType(defaultChannel, mPayData.getBusinessType());
        }

        trace.i("payInfo", payInfo);
        mPayData.counterProcessor.pay(this, payInfo, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Back navigation is blocked while the request is in flight and restored in
                // onFinish.
                mPayData.canBack = false;
                if(showLoading){
                    // No loading view is shown in one-key or digital currency pay. onFinish checks
                    // the same condition so show and dismiss stay paired.
                    if(!RunningContext.isOneKeyPay() && !RunningContext.isDigitalCurrencyPay()) {
                        showNetProgress("");
                    }
                }
                return true;
            }

            @Override
            public void onFinish() {
                // This resets the flag that onFailure and onVerifyFailure read to decide whether
                // to stay on the pay info page or close the SDK.
                isPayInfoInvoke = false;
                mPayData.canBack = true;
                if (showLoading) {
                    if(!RunningContext.isOneKeyPay() && !RunningContext.isDigitalCurrencyPay()) {
                        dismissProgress();
                    }
                }
            }

            @Override
            public void onSuccess(Object data, Serializable smsContent) {
                // A null result only traces and returns. No listener is notified and the pay is
                // not finished.
                if (data == null) {
                    trace.e("data", data).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onSuccess() data is null");
                    return;
                }
                try {
                    /**服务器下发引导信息，记录回包数据**/
                    if(mPayData.isGuideByServer()){
                        if(ResultData.smsVerify(((CPPayResponse)data).getNextStep())){
                            mPayData.mPayResponse = (CPPayResponse) data;
                        }
                    }

                    // Each of the following nextStep branches opens a verification page and
                    // returns before any success handling. Pay status listeners are told of
                    // failure, quick pay is reported as false, and the digital currency listener
                    // receives the step name.
                    if ("ConfirmUpSMS".equals(((CPPayResponse) data).getNextStep())) {
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is UNION_CONTROL_CONFIRMUPSMS ");
                        mPayData.getControlViewUtil().setUseFullView(false);
                        PayUPSMSFragment smsFragment = PayUPSMSFragment.getInstance();
                        SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, (CPPayResponse) data);
                        PayUPSMSPresenter payUPSMSPresenter = new PayUPSMSPresenter(smsFragment, mPayData, smsModel);
                        toSMS(smsFragment,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }else if ("InputRiskDownSMS".equals(((CPPayResponse) data).getNextStep())|| "InputRiskDownVoice".equals(((CPPayResponse) data).getNextStep())) {
                        mPayData.getControlViewUtil().setUseFullView(false);
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is UNION_CONTROL_CONFIRMUPSMS || UNION_CONTROL_RISKDOWNVOICE");
                        PaySMSFragment smsFragment = PaySMSFragment.getInstance();
                        SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, (CPPayResponse) data);
                        smsModel.setUseFullView(false);
                        PaySMSPresenter paySMSPresenter = new PaySMSPresenter(smsFragment, mPayData, smsModel);
                        toSMS(smsFragment,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }else if ("FaceDetect".equals(((CPPayResponse) data).getNextStep())) {
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is UNION_CONTROL_FACEDETECT");
                        mPayData.mPayResponse = (CPPayResponse) data;
                        final GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                        GuideVerifyFacePayPresenter guideVerifyFacePayPresenter = new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, payInfo, mPayData);
                        mPayData.getControlViewUtil().setComePayGuide(false);
                        toVerifyFace(guideOpenFacePayFragment,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }else if ("JDP_CHECKPWD".equals(((CPPayResponse) data).getNextStep())) {
                        mPayData.mPayResponse = (CPPayResponse) data;
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is JDP_CHECKPWD");
                        initBury(mPayData);
                        toPayCheck(payInfo,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }
                    // With no digital currency listener, this falls through to the ordinary
                    // success routing below instead of returning.
                    if (RunningContext.isDigitalCurrencyPay()) {
                        if(mDigitalCurrencyPayListener != null){
                            mDigitalCurrencyPayListener.finish((CPPayResponse) data);
                            return;
                        }else {
                            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivitypayInBackground() onSuccess() mDigitalCurrencyPayListener is null ");
                        }

                    }
                    // For password-free or no-verify payments, the front verify listener takes
                    // priority. Next comes the one-key splash, which finishes the pay only after
                    // its success animation calls onShow. If neither exists, routing continues
                    // below.
                    if ("freepassword".equals(payInfo.payWayType)
                            || (payInfo.getPayChannel() != null && payInfo.getPayChannel().isVerifyTypeNo())) {
                        if (mFrontPayListener != null) {
                            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground() onSuccess() " + "前置验证支付成功");
                            mFrontPayListener.finish((CPPayResponse) data);
                            return;
                        } else if (mSplashFragment instanceof OneKeySplashFragment) {
                            final CPPayResponse response = (CPPayResponse) data;
                            String payDes = "";
                            DisplayData displayData = response.getDisplayData();
                            if (displayData != null) {
                                payDes = displayData.getPayChannelDes();
                            }
                            ((OneKeySplashFragment) mSplashFragment).showSuccess(payDes, new ShowCallback() {
                                @Override
                                public void onShow() {
                                    finishPay(response);
                                }
                            });
                            return;
                        }
                    }

                    // A password-free payment reaches here only when no front listener or one-key
                    // splash took it above.
                    if ("freepassword".equals(payInfo.payWayType)) {

                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground(String tdSignedData) onSuccess() SmallFreePreSuccessFragment start");
                        startFirstFragment(SmallFreePreSuccessFragment.getInstance((CPPayResponse) data));
                        return;

                    } else if (RunningContext.isOneKeyPay() && "fingerprint".equals(payInfo.payWayType)) {
                        if (mFrontPayListener != null) {
                            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground() onSuccess() " + "前置验证支付成功");
                            mFrontPayListener.finish((CPPayResponse) data);
                            return;
                        } else if (mSplashFragment instanceof OneKeySplashFragment) {
                            String payDes = "";
                            final CPPayResponse response = (CPPayResponse) data;
                            DisplayData displayData = response.getDisplayData();
                            if (displayData != null) {
                                payDes = displayData.getPayChannelDes();
                            }
                            ((OneKeySplashFragment) mSplashFragment).showSuccess(payDes, new ShowCallback() {
                                @Override
                                public void onShow() {
                                    finishPay(response);
                                }
                            });
                            return;
                        }
                    }

                    // The biometric listener is bypassed under server guidance, because the guide
                    // flow further down handles those responses.
                    if (("fingerprint".equals(payInfo.payWayType) ||
                            "jdFacePay".equals(payInfo.payWayType)) && mBiometricPayListener != null&& !mPayData.isGuideByServer()) {
                        mBiometricPayListener.finish((CPPayResponse) data);
                        return;
                    }

                    // A no-verify channel that no listener took ends on the success tip page.
                    if (payInfo.isPayChannelNonEmpty() && payInfo.getPayChannel().isVerifyTypeNo()) {
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payInBackground(String tdSignedData) onSuccess() PaySuccessTipFragment start");
                        startFirstFragment(PaySuccessTipFragment.getInstance((CPPayResponse) data));
                        return;
                    }

                    // A non-empty toast message ends the pay immediately, even when the server
                    // would otherwise guide the next step.
                    String toastMsg = ((CPPayResponse) data).getToastMsg();
                    if(!StringUtils.isEmpty(toastMsg)){
                        ToastUtil.showText(toastMsg);
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payInBackground(String tdSignedData) onSuccess() toastMessage is " + toastMsg + " ");
                        finishPay((CPPayResponse) data);
                        return;
                    }
                    if (mPayData.isGuideByServer()) {
                        QuanoTorLog.e(QuanoTorLog.TAG,"isGuideByServer");
                        mPayData.mPayResponse = (CPPayResponse) data;
                        if(smsContent != null) {
                            mPayData.smsMessage = smsContent.toString();
                        }
                        // When a guided fingerprint pay falls back to SMS input, the biometric
                        // listener is told of failure before the guide page opens.
                        if("fingerprint".equals(payInfo.payWayType)) {
                                switch (mPayData.mPayResponse.getNextStep()) {
                                    case "InputSMS":
                                    case "InputBigSMS":
                                        if (mBiometricPayListener != null) {
                                            mBiometricPayListener.failure();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            ServerGuideInfo info = new ServerGuideInfo();
                            info.setContext(CounterActivity.this);
                            info.setPayData(mPayData);
                            info.setErrorMessage("");
                            info.setNextStep(mPayData.getPayResponse().getNextStep());
                            info.setData((CPPayResponse) data);
                            info.setFinger("fingerprint".equals(payInfo.payWayType));
                            // The guide page replaces the current one without a back stack entry,
                            // with the splash fragment as its host.
                            info.setAddBackStack(false);
                            info.setFragment(mSplashFragment);
                            GuideByServerUtil.toGuideFragment(info, payInfo);
                    }else{
                            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground(String tdSignedData) onSuccess() isGuideByServer is false ");
                        finishPay((CPPayResponse) data);

                        }
                } catch (Throwable t) {
                    trace.e("exception", t).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onSuccess() exception is " + t.getStackTrace() + " ");
                    BuryWrapper.onEvent("PAY_SUCCESS_DATA_GET_EXCEPTION", "Counter " + t.toString());
                }
            }

            @Override
            public void onSMS(Object data, Serializable smsContent) {
                // Anything other than a CPPayResponse is traced and ignored.
                if (!(data instanceof CPPayResponse)) {
                    trace.e("data", data).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onSMS() !(data instanceof CPPayResponse) ");
                    return;
                }
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSMS() PaySMSFragment start ");
                    CPPayResponse response = (CPPayResponse) data;
                    //缓存短信信息
                    mPayData.smsMessage = "";
                    if (smsContent != null) {
                        mPayData.smsMessage = smsContent.toString();
                    }
                    mPayData.getControlViewUtil().setUseFullView(false);
                    PaySMSFragment smsFragment = PaySMSFragment.getInstance();
                    SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, response);
                    smsModel.setUseFullView(false);
                    PaySMSPresenter paySMSPresenter = new PaySMSPresenter(smsFragment, mPayData, smsModel);
                    toSMS(smsFragment,RunningContext.isOneKeyPay());

                    notifyPayStatusFailure();
                    notifyQuickPayStatus(false);
                    QuanoTorLog.e(QuanoTorLog.TAG,"toSMS(smsFragment, false)");

            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                trace.e("method", "onFailure").e("resultCode", resultCode).e("message", message).e("errorCode", errorCode).upload();
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payInBackground(String tdSignedData) onFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                // When the pay info page started this pay, the message is always shown and the
                // page stays open. Otherwise the toast depends on isPrintToast, and the pay is
                // marked failed, the error recorded, and the SDK closed after a delay.
                if(isPayInfoInvoke){
                    ToastUtil.showText(message);
                    notifyPayStatusFailure();
                } else {
                    if (isPrintToast) {
                        ToastUtil.showText(message);
                    }
                    notifyQuickPayStatus(true);
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    mPayData.setErrorInfo(errorCode,message);
                    delayCloseSdk(errorCode);
                }

            }

            @Override
            public void onVerifyFailure(final String message, final String errorCode, Object control) {
                trace.e("method", "onVerifyFailure").e("message", message).e("errorCode", errorCode).e("control", control).upload();
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + message + " control is " + control);
                // A dialog is shown only when the control info carries a non-empty control list.
                // Otherwise this falls through to the same handling as onFailure.
                if (control instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) control).controlList)) {
                    /**验证失败，接口返回code非成功。点击确定按钮，处理code的返回。**/
                    final ControlInfo controlInfo = ((ControlInfo) control);
                    initDialogBury(controlInfo);
                    /* 验证错误 */
                    PayNewErrorDialog dialog = new PayNewErrorDialog(CounterActivity.this);
                    // In digital currency pay the dialog is shown without its shade.
                    if(RunningContext.isDigitalCurrencyPay()){
                        dialog.needRemoveShade(true);
                    }
                    dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMainClick(CheckErrorInfo controlInfo1) {
                            // With the pay info page present, the button is always delegated to
                            // it. Without it, an empty control on a fingerprint, face or
                            // password-free pay cancels the pay, and any other control is handled
                            // against the splash fragment.
                            if (mPayInfoFragment != null) {
                                ((ControlInfo) controlInfo).onButtonClick(mPayInfoFragment, controlInfo1, mPayData, payInfo);
                            } else {
                                // 取消
                                if (controlInfo1.isControlEmpty()
                                        && ("fingerprint".equals(payInfo.payWayType)
                                        || "jdFacePay".equals(
                                        payInfo.payWayType)
                                        || "freepassword"
                                        .equals(payInfo.payWayType))) {
                                    mPayData.mPayStatus = "JDP_PAY_CANCEL";
                                    payStatusFinish(null, null);
                                } else {
                                    ((ControlInfo) controlInfo).onButtonClick(mSplashFragment, controlInfo1, mPayData, payInfo);
                                }
                            }
                        }
                    });
                    processErrorControl(message, (ControlInfo) control, dialog);
                    // Only fingerprint and face failures notify pay status listeners here.
                    // Password-free failures do not.
                    if("fingerprint".equals(payInfo.payWayType) || "jdFacePay".equals(payInfo.payWayType)) {//指纹或刷脸验证失败时通知支付失败
                        notifyPayStatusFailure();
                    }
                    notifyDigitalCurrencyStatus(null);
                    return;
                }
                if(isPayInfoInvoke){
                    ToastUtil.showText(message);
                    notifyPayStatusFailure();
                } else{
                    if (isPrintToast) {
                        ToastUtil.showText(message);
                    }
                    notifyQuickPayStatus(true);
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    mPayData.setErrorInfo(errorCode,message);
                    delayCloseSdk(errorCode);
                }
            }
        });
    }
}
