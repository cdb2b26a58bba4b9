/*
 * Runs the SMS verification screen that comes before installing a digital certificate, using the
 * source type given to the constructor. start() asks the server for an SMS code and shows the
 * returned title and description. The sure button sends the typed code and signResultFromServer,
 * encrypted, to the confirm call. On success, the certificate is installed on a worker thread
 * through DesUtil. installCertFailure then routes the user back according to sourceType.
 * installStatus records the install outcome (or a cancel) and is handed back in the activity
 * result when the source is the payment code.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.thread.ThreadPoolUtil;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.KeyCenter;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPDigitalConfirmSMSResultData;
import com.talrinor.payment.quanotor.counter.entity.CPDigitalSendSMSResultData;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.protocol.CPDigitalConfirmSMSParam;
import com.talrinor.payment.quanotor.counter.protocol.CPDigitalSendSMSParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

/**
 * 数字证书安装短信验证
 */
public class PaySMSPresenterDigitalCer extends PaySMSPresenter {

    /**
     * Filled from the send-SMS response; initdisplayData shows fixed default texts while these are
     * still empty.
     */
    private String mTitle;
    private String mSmsDesc;
    /**
     * Compared against INSTALL_CERT_FOR_SETTING, INSTALL_CERT_FOR_PAY and
     * INSTALL_CERT_FOR_PAYMENTCODE to pick the availability check in checkCertCanuse and the
     * return route in installCertFailure.
     */
    private String sourceType;
    /**
     * Stays true until the first send request finishes, whether it succeeds or fails. The first
     * send shows a blocking progress view, while later resends start the code countdown instead.
     */
    private boolean isFirstSend = true;
    /**
     * Null until an install result or a cancel sets it; exitQuanoTor passes it back as the
     * activity result value.
     */
    private String installStatus;

    public PaySMSPresenterDigitalCer(PaySMSContract.View view, PayData payData, SMSModel smsModel, String source) {
        super(view, payData, smsModel);
        sourceType = source;
    }

    @Override
    public void start() {
        // initSignResult runs after the first send has been issued. If the send response carries a
        // non-empty sign result, its onSuccess overwrites signResultFromServer again.
        super.start();
        BuryManager.getJPBury().onEvent("INSTALL_DIGITAL_CER_SOURCE", sourceType);
        mView.hideSureImage();
        mView.setSureButtonText(mView.getStringResources(R.string.jdpay_sdk_button_next));
        initdisplayData();
        initSignResult();
    }

    private void initdisplayData() {
        // On the first start mTitle and mSmsDesc are still null, so the defaults appear until the
        // send response supplies real text.
        mView.setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : "数字证书");//修改标题
        mView.setPayAccount(!TextUtils.isEmpty(mSmsDesc) ? mSmsDesc : "请验证短信后启用数字证书");
        mView.setPayAccountSize(22);
        // Only the first display triggers an automatic send, because the send's onFinish clears
        // isFirstSend.
        if (isFirstSend) {
            digitalSendSms();
        }
    }

    private void initSignResult() {
        // The model's sign result is copied only when non-empty, so an existing value is never
        // replaced with an empty one.
        if (!TextUtils.isEmpty(mSmsModel.getSignResult())) {
            signResultFromServer = mSmsModel.getSignResult();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BuryManager.getJPBury().onPage("PAY_PAYSET_DC_VERIFY_PAGE_OPEN", PaySMSFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuryManager.getJPBury().onPage("PAY_PAYSET_DC_VERIFY_PAGE_CLOSE", PaySMSFragment.class);
    }

    @Override
    public void onInput() {
        super.onInput();
        BuryManager.getJPBury().onClick("PAY_PAYSET_DC_VERIFY_PAGE_VERIFY_CODE", PaySMSFragment.class);
    }

    @Override
    public void onReSendSmsListenerClick() {

        BuryManager.getJPBury().onClick("PAY_PAYSET_DC_VERIFY_PAGE_VERIFY_REGAIN", PaySMSFragment.class);
        // Clears the old code before a new one is requested, so a stale code cannot be confirmed.
        mView.clearSMSInput();

        digitalSendSms();
    }

    @Override
    public void onSureButtonListenerClick() {

        BuryManager.getJPBury().onClick("PAY_PAYSET_DC_VERIFY_PAGE_NEXT", PaySMSFragment.class);

        // The custom keyboard is hidden only in the non-full-view layout and only while it is
        // shown.
        if (!mSmsModel.isUseFullView() && mView.hasKeyBoard()) {
            mView.hideCustomKeyboard();
        }

        digitalConfirmSms();

    }

    @Override
    public void onNotReceiveSmsCodeListenerClick() {
        super.onNotReceiveSmsCodeListenerClick();
        BuryManager.getJPBury().onClick("PAY_PAYSET_DC_VERIFY_PAGE_VERIFY_HELP", PaySMSFragment.class);
    }


    /**
     * The request parameters carry only the session key and mode. Nothing is sent if the view is
     * detached or has no activity.
     */
    private void digitalSendSms() {
        CPDigitalSendSMSParam param = new CPDigitalSendSMSParam();
        param.setSessionKey(RunningContext.SESSION_KEY);
        param.setMode(RunningContext.SESSION_MODE);
        if (!mView.isViewAdded()) {
            return;
        }
        if (mView.getActivityContext() == null) {
            return;
        }
        NetService.getInstance().digitalSendSMS(param, new NetCallback<CPDigitalSendSMSResultData>() {
            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null) {
                    return false;
                }
                // Without network the input is reset and false is returned, so no progress or
                // countdown is started.
                if (!mView.getActivityContext().checkNetWork()) {
                    mView.initSMSInput();
                    return false;
                }
                if (isFirstSend) {
                    return mView.showCustomUINetProgress(null);
                }
                mView.startCheckSMSCode();
                return true;
            }

            @Override
            public void onSuccess(CPDigitalSendSMSResultData data, String s) {
                // Title and description are stored even when empty, but the view is updated only
                // with non-empty values, so empty fields keep the current text.
                mTitle = data.sendSmsInfo.getTitle();
                if (!TextUtils.isEmpty(mTitle)) {
                    mView.setTitle(mTitle);
                }
                mSmsDesc = data.sendSmsInfo.getSmsDesc();
                if (!TextUtils.isEmpty(mSmsDesc)) {
                    mView.setPayAccount(mSmsDesc);
                    mView.setPayAccountSize(22);
                }
                if (!TextUtils.isEmpty(data.sendSmsInfo.getSignResult())) {
                    signResultFromServer = data.sendSmsInfo.getSignResult();
                }

                if (!TextUtils.isEmpty(data.sendSmsInfo.getCommonTip())) {
                    mView.initCommonTips(data.sendSmsInfo.getCommonTip());
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                // On failure the input is reset and the server's message is shown as a toast.
                mView.initSMSInput();
                ToastUtil.showText(mView.getActivityContext(), s1);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, ending the first-send mode and closing any
                // progress view opened in onStart.
                isFirstSend = false;
                dismissLoading();
            }
        });
    }

    /**
     * The typed code and signResultFromServer are serialized to JSON and AES-encrypted with the
     * KeyCenter key. The value from getAesKeyRsa travels alongside in param.data.
     */
    private void digitalConfirmSms() {
        CPDigitalConfirmSMSParam param = new CPDigitalConfirmSMSParam();
        param.setSessionKey(RunningContext.SESSION_KEY);
        param.setMode(RunningContext.SESSION_MODE);
        PayBizData bizData = new PayBizData();
        bizData.setActiveCode(mView.getCheckCode());
        bizData.setSignResult(signResultFromServer);
        param.bizData = AESEncryptUtil.encrypt(JsonAdapter.stringSafety(bizData), KeyCenter.getInstance().getAesKey());
        param.data = KeyCenter.getInstance().getAesKeyRsa();
        if (!mView.isViewAdded()) {
            return;
        }
        if (mView.getActivityContext() == null) {
            return;
        }
        NetService.getInstance().digitalConfirmSMS(param, new NetCallback<CPDigitalConfirmSMSResultData>() {

            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null) {
                    return false;
                }
                if (!mView.getActivityContext().checkNetWork()) {
                    return false;
                }
                // The progress view stays up on success because onFinish is empty. It is dismissed
                // later by the install callbacks, or here in onFailure.
                return mView.showCustomUINetProgress(null);
            }

            @Override
            public void onSuccess(CPDigitalConfirmSMSResultData cpDigitalConfirmSMSResultData, String s) {
                if (mView.getActivityContext() == null) {
                    return;
                }
                // The install is handed to a worker thread, so its UI work must go back through
                // runOnUiThread.
                installCertBackground();
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                dismissLoading();
                ToastUtil.showText(mView.getActivityContext(), s1);
                BuryManager.getJPBury().e("PaySMSPresenterDigitalCer_onFailure_ERROR", "PaySMSPresenterDigitalCer onFailure 255  i=" + i + " errorCode=" + s + " s=" + s1 + " ");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * A single Runnable instance is reused for every install attempt.
     */
    private final Runnable mInstallRunnable = new Runnable() {

        @Override
        public void run() {
            installCert();
        }
    };

    private void installCertBackground() {
        ThreadPoolUtil.getWorkThreadPool().execute(mInstallRunnable);
    }

    private void dismissLoading() {
        if (mView != null) {
            mView.dismissCustomUINetProgress();
        }
    }

    /**
     * Returns true for the setting and payment-code sources and for any other or null source. For
     * INSTALL_CERT_FOR_PAY it returns true only when RunningContext.SECURE_CERT_CANUSE is set.
     * Otherwise it posts a failure toast and the back navigation to the UI thread, records a
     * demotion event, and returns false.
     */
    private boolean checkCertCanuse() {
        if ("INSTALL_CERT_FOR_SETTING".equals(sourceType) || "INSTALL_CERT_FOR_PAYMENTCODE".equals(sourceType)) {
            return true;
        } else if ("INSTALL_CERT_FOR_PAY".equals(sourceType)) {
            // 带入密码-安装降级
            if (RunningContext.SECURE_CERT_CANUSE) {
                return true;
            } else {
                mView.getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtil.showText(mView.getActivityContext(), "数字证书安装失败，请您稍后再试");
                        installCertFailure(sourceType);
                    }
                });
                BuryManager.getJPBury().onEvent("INSTALL_DIGITAL_CERT_DEMOTION", sourceType + " 数字证书安装失败，请您稍后再试");
                return false;
            }
        } else {
            return true;
        }
    }

    private void installCert() {
        if (!checkCertCanuse()) {
            return;
        }

        // In getCertCodeMsg both outcomes end in installCertFailure, so the screen is left after a
        // success too. For the payment-code source, installStatus is the value returned to the
        // caller.
        DesUtil.checkApplyCertWithWskey(mView.getActivityContext(), new DesUtil.CertInsCodeCallback() {
            @Override
            public void getCertCodeMsg(boolean result) {
                dismissLoading();
                if (result) {
                    BuryManager.getJPBury().onEvent("INSTALL_DIGITAL_CER_SUCCESS", sourceType, true);
                    installStatus = "INSTALL_CERT_SUCCESS";
                    mView.getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(mView.getActivityContext(), "安装成功");
                        }
                    });
                } else {
                    installStatus = "INSTALL_CERT_FAIL";
                    ToastUtil.showText(mView.getActivityContext(), "数字证书安装失败，系统服务异常，请稍后重试");
                    BuryManager.getJPBury().onEvent("INSTALL_DIGITAL_CERT_FAIL", sourceType + " 数字证书安装失败，系统服务异常，请稍后重试", true);
                }
                installCertFailure(sourceType);
            }

            @Override
            public void getCertError(int errorCode) {
                dismissLoading();
                String msg = "";
                // Only error code 0 shows a toast; every code is logged. This callback does not
                // navigate, so the user stays on the SMS screen.
                if (errorCode == 0) {
                    msg = "数字证书安装失败，请您稍后再试";
                    ToastUtil.showText(mView.getActivityContext(), "数字证书安装失败，请您稍后再试");
                }
                BuryManager.getJPBury().e("PaySMSPresenterDigitalCer_getCertError_ERROR", "PaySMSPresenterDigitalCer getCertError 359  errorCode=" + errorCode + " " + msg);
            }
        });
    }

    /**
     * The setting source returns to PaySetPaywayFragment with mPayData, and the pay source steps
     * back one fragment. The payment-code source finishes the activity with installStatus. Any
     * other non-empty source does nothing, and an empty or null source steps back one fragment.
     */
    private void installCertFailure(String sourceType) {
        if (!TextUtils.isEmpty(sourceType)) {

            if ("INSTALL_CERT_FOR_SETTING".equals(sourceType)) {
                // 由设置页进入之设置页
                mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
            } else if ("INSTALL_CERT_FOR_PAY".equals(sourceType)) {
                mView.getActivityContext().backToFragment(); // 返回带入密码页
            } else if ("INSTALL_CERT_FOR_PAYMENTCODE".equals(sourceType)) {
                // 由收款码页进入回跳宿主
                exitQuanoTor(installStatus);
            }
        } else {
            // 默认的返回方式
            mView.getActivityContext().backToFragment();
        }
    }

    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        BuryManager.getJPBury().onEvent("INSTALL_DIGITAL_CERT_CANCEL", sourceType);
        // The status is set before exiting, even though exitQuanoTor is given the same literal
        // directly.
        installStatus = "INSTALL_CERT_CANCEL";
        exitQuanoTor("INSTALL_CERT_CANCEL");
    }

    /**
     * Does nothing without an activity. Otherwise it places the value in the result extra, sets
     * result code 1024 and finishes the activity.
     */
    private void exitQuanoTor(String value) {
        if (mView.getActivityContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("jdpay_Result", value);
        mView.getActivityContext().setResult(1024, intent);
        mView.getActivityContext().finish();
    }
}
