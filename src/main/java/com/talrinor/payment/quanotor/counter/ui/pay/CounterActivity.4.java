package com.talrinor.payment.quanotor.counter.ui.pay;

import android.text.TextUtils;
import android.view.View;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.VerifyManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyStatusData;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.fido.TransportCallback;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;
import com.talrinor.payment.quanotor.util.payloading.interf.FrontVerifyPayListener;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;

// 收银台
public class CounterActivity extends CPActivity {
    // 支付数据
    public PayData mPayData = null;

    private BioPayListener mBiometricPayListener; //指纹,人脸支付接口监听
    private DigitalCurrencyPayListener mDigitalCurrencyPayListener;
    private FrontVerifyPayListener mFrontPayListener;

    // 天盾风控加签
    public String TDSIGN_RISK_TAG = null; //天盾签名标识

    private boolean fingerDowngrade = false; // 指纹降级标识
    private String mFidoTdSignedData;

    private boolean isPayInfoInvoke;

    // fido验证是否中断
    private volatile boolean isFidoInterrupted;

    /**
     * Posts to the UI thread because the FIDO transport and its loading and toast callbacks touch
     * views. A missing pin falls back to password entry before any transport starts.
     */
    private void transportFingerprint(final FidoManager fidoManager, final boolean showLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PinManager.Pin pin = PinManager.getPin();
                if (pin == null) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint() run() pin == null");
                    downgradeToPassword("");
                    notifyPayStatusFailure();
                    return;
                }
                // Every terminal callback either continues to payVerify or falls back to password
                // and reports failure. onShowError only shows a toast and does not end the flow.
                fidoManager.transport(pin, new TransportCallback() {
                    @Override
                    public boolean isInterrupted() {
                        // Read on each poll; the field is volatile so a value set from another
                        // thread is seen here.
                        return isFidoInterrupted;
                    }

                    @Override
                    public void onSuccess(String fidoTdSignedData) {
                        mFidoTdSignedData = fidoTdSignedData;
                        // Continues with a null transactionID and signedData. The FIDO result
                        // travels in mFidoTdSignedData, not in the arguments.
                        payVerify();
                    }

                    @Override
                    public void onFailure(String msg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onFailure() downgradeToPassword msg " + msg);
                        downgradeToPassword("");
                        notifyPayStatusFailure();
                    }

                    @Override
                    public void onDowngrade(String fidoTdSignedData) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onDowngrade() downgradeToPassword");
                        downgradeToPassword(fidoTdSignedData);
                        notifyPayStatusFailure();

                    }

                    @Override
                    public void onShowError(String msg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onShowError() errorMsg is " + msg + " ");
                        ToastUtil.showText(CounterActivity.this, msg);
                    }

                    @Override
                    public void onCancel() {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onCancel()");
                        // The failure is reported right away, before the user picks an option in
                        // the abandon dialog.
                        abandonPayDialog();
                        notifyPayStatusFailure();
                    }

                    @Override
                    public void onServer(String fidoTdSignedData) {
                        mFidoTdSignedData = fidoTdSignedData;
                        payVerify();
                    }

                    @Override
                    public void onShowLoading() {
                        // The same flag gates showing and dismissing, so a progress shown here is
                        // always matched by a dismiss.
                        if (showLoading) {
                            showNetProgress("");
                        }
                    }

                    @Override
                    public void onDismissLoading() {
                        if (showLoading) {
                            dismissProgress();
                        }
                    }
                });
            }
        });
    }

    // 静默支付
    private void payInBackground(String mTdSignedData, final boolean showLoading) {
        // Background pay without transactionID or signedData.
        payInBackground(mTdSignedData, null,  null, showLoading);
    }

    private void payInBackground(String mTdSignedData, final String transactionID, String signedData) {
         // This overload always shows loading.
         payInBackground(mTdSignedData, transactionID, signedData, true);
    }

    private void payVerify() {
        this.payVerify(null, null);
    }

    private void payVerify(String transactionID, String signedData) {
        // Returns without reporting failure, so no listener is told when the config or channel is
        // missing.
        if (mPayData.getPayConfig() == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payVerify() mPayData.getPayConfig() == null");
            return;
        }
        CPPayChannel payChannel = mPayData.getPayConfig().getDefaultChannel();
        if (payChannel == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payVerify() payChannel == null");
            return;
        }

        // The risk tag is set before the branch, so both paths carry it.
        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PAY";
        if (payChannel.needTdSigned) {
            // 需要天盾加签时带着支付方式TDSDK_TYPE_NOTHING_PAYWAY校验参数
            getJDTDSecurityStringByType("TDSDK_TYPE_NOTHING_PAYWAY", transactionID, signedData);
            return;
        }
        // With no Tiandun signing, an empty signed string is passed.
        payInBackground("", transactionID, signedData);
    }

    // 前端验密链路的放弃弹窗
    public boolean abandonFrontVerifyDialog(final String paymentType, final String requireUUID, final FrontVerifyStatusData data) {
        // Returns true at once; the dialog is only queued on the UI thread and may never show if
        // the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity abandonPayDialog() run() isFinishing()");
                    return;
                }

                final CPDialog cancelDialog = new CPDialog(CounterActivity.this);
                cancelDialog.setMsg(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_title));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                cancelDialog.setCancelable(false);
                cancelDialog.setOkButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_sure_password), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        downgradeToFrontVerifyPassword(paymentType, requireUUID, data);
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_INPUTPWD");
                    }
                });
                cancelDialog.setCancelButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        // The cancel status depends on the one-key-pay verify mode: JDP_PAY_CANCEL
                        // in that mode, otherwise JDP_VERIFY_CANCEL.
                        if (RunningContext.isVerifyOneKeyPay()) {
                            mPayData.mPayStatus = "JDP_PAY_CANCEL";
                            payStatusFinish(null, null);
                        } else {
                            mPayData.mPayStatus = "JDP_VERIFY_CANCEL";
                            payStatusFinish(null, null);
                        }
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_EXIT");
                    }
                });
                String message = "CounterActivity abandonFrontVerifyDialog() dialog show 退出 or 输入支付密码";
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", message);
                cancelDialog.show();
            }
        });
        return true;
    }

    public boolean abandonPayDialog() {
        // Same dialog as abandonFrontVerifyDialog, but cancel always sets JDP_PAY_CANCEL and the
        // confirm button goes to the plain password downgrade.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity abandonPayDialog() run() isFinishing()");
                    return;
                }

                final CPDialog cancelDialog = new CPDialog(CounterActivity.this);
                cancelDialog.setMsg(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_title));
                cancelDialog.setCancelable(false);
                cancelDialog.setOkButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_sure_password), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        downgradeToPassword("");
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_INPUTPWD");
                    }
                });
                cancelDialog.setCancelButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        mPayData.mPayStatus = "JDP_PAY_CANCEL";
                        payStatusFinish(null, null);
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_EXIT");
                    }
                });
                String message = "CounterActivity abandonPayDialog() dialog show 退出 or 输入支付密码";
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", message);
                cancelDialog.show();
            }
        });
        return true;
    }

    // 指纹降级预支付
    private void downgradeToPassword(String mTdSignedData) {
        // The downgrade flag is set before the null checks, so it stays set even when this returns
        // early.
        VerifyManager.getInstance().setDowngradeToPassword(true);
        if (mPayData.getPayConfig() == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity downgradeToPassword() mPayData.getPayConfig() == null");
            return;
        }
        CPPayChannel payChannel = mPayData.getPayConfig().getDefaultChannel();
        if (payChannel == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity downgradeToPassword() payChannel == null");
            return;
        }
        CPPayInfo payInfo = payChannel.getDefaultPayInfo();
        // Only a non-empty signed string is stored, and only then is fingerDowngrade marked. An
        // empty string from the fingerprint failure paths leaves payInfo unchanged.
        if (payInfo != null && !TextUtils.isEmpty(mTdSignedData)) {
            payInfo.setFidoSignedData(mTdSignedData);
            fingerDowngrade = true;
        }
        // payInfo may be null here; it is passed on as is.
        toPayCheck(payInfo, false);
    }

    private void fingerTransDowngradeToPassword() {
        downgradeToPassword("");
        notifyPayStatusFailure(); //通知业务方指纹支付失败
    }

    private void notifyPayStatusFailure() {
        // Does nothing when no biometric listener is registered.
        if (mBiometricPayListener != null) {
            String message = "CounterActivity notifyPayStatusFailure() 指纹或人脸支付失败";
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", message);
            mBiometricPayListener.failure(); //通知业务方指纹支付失败
        }
    }

    // 通知业务方前端验证结果
    public void notifyQuickPayStatus(boolean isUserCancel) {
        if (mFrontPayListener != null) {
            mFrontPayListener.failure(isUserCancel); //通知业务方前端验证失败
        }
    }

    private void notifyDigitalCurrencyStatus(String verifyResult) {
        if (null != mDigitalCurrencyPayListener) {

            // The event is recorded only for a non-empty result, but the listener is dismissed
            // either way.
            if (!TextUtils.isEmpty(verifyResult)) {
                BuryManager.getJPBury().onEvent("DIGITAL_CURRENCY_VERIFY", verifyResult);
            }
            mDigitalCurrencyPayListener.dismiss();
        } else {
            String message = "CounterActivitynotifyDigitalCurrencyStatus() mDigitalCurrencyPayListener is null ";
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", message);
        }
    }

    // 开启FaceSDK
    private void openFaceIdentity(final boolean payInfoInvoke, final String businessID, String oneTimeToken) {
        // The monitor is finished on success, failure and exception. The permission-denied and
        // cancel paths never finish it.
        final MethodMonitor monitor = MethodMonitor.obtain("FACE_ID_VERIFY");
        BuryManager.getJPBury().onEvent("PAY_FACE_PAGE_START");
        FaceManager.getInstance().identity(this, businessID, oneTimeToken, new FaceManager.FaceCallback() {
            @Override
            public void onSuccess(String token) {
                BuryManager.getJPBury().onEvent("FACE_PAY_SUCCESS", true);
                // payVerify runs before isPayInfoInvoke is assigned, so anything it reads
                // synchronously still sees the previous value.
                payVerify(businessID, token);
                isPayInfoInvoke = payInfoInvoke;
                BuryManager.getJPBury().onMethodSuccess("PAY_FACE_PAGE_SUCC");
                monitor.onSuccess();
            }

            @Override
            public void onNoPermission() {
                // A missing permission and a user cancel both go straight to password entry with
                // no abandon dialog, unlike the fingerprint cancel.
                fingerTransDowngradeToPassword();
            }

            @Override
            public void onCancel() {
                fingerTransDowngradeToPassword();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String faceReason, final String faceErrorCode) {
                BuryManager.getJPBury().onEvent("FACE_PAY_FAILURE",true);

                String code = String.valueOf(errorCode);
                if (!TextUtils.isEmpty(code)) {
                    BuryWrapper.onEvent("FACE_PAY_FAILURE", code);
                }
                fingerTransDowngradeToPassword();
                BuryManager.getJPBury().onMethodFail("PAY_FACE_PAGE_FAILE", code, errorMsg);
                monitor.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onException(Throwable e) {
                // An exception only shows a toast. It neither falls back to password nor notifies
                // the biometric listener.
                ToastUtil.showText(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_open_face_pay_failure));
                BuryWrapper.onEvent("FACE_PAY_EXCEPTION", e.toString());
                monitor.onError(e);
            }
        });
    }

}
