package com.talrinor.payment.quanotor.counter.ui.pay;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.JDPayAuraHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPDealH5UrlResultData;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyStatusData;
import com.talrinor.payment.quanotor.counter.protocol.CPDealH5UrlRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPGetUserInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CPUserInfoResultData;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.FrontVerifyPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.FrontVerifyPasswordPresenter;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.fido.TransportCallback;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.JDPayDeviceUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.payloading.interf.FrontVerifyPayListener;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.drawable.anim.ShowCallback;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CounterActivity extends CPActivity {
    private LinearLayout mAccessBackground;
    private CPFragment mSplashFragment;
    private boolean isPayInfoInvoke;
    private boolean prepareFingerCanUse;

    private FidoManager mFidoManager;
    private volatile boolean isFidoInterrupted;

    public PayData mPayData = null;

    /**
     * Starts fingerprint (FIDO) front verification for the session. If there is no FidoManager or
     * no pin, it falls back to the password page built from the same status data. isPayInfoInvoke
     * is reset to false before anything else runs.
     */
    private void frontVerifyFingerprint(final String sessionKey, final String sessionMode, final String payToken,
                                        final String payWay, final FrontVerifyStatusData data) {

        // The pin is updated with this session key before the UI-thread task reads it back through
        // PinManager.getPin().
        PinManager.update(sessionKey);
        isPayInfoInvoke = false;
        mFidoManager = FidoManager.getInstance(this);
        if (mFidoManager == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint() mFidoManager == null ");
            downgradeToFrontVerifyPassword(payToken, payWay, data);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PinManager.Pin pin = PinManager.getPin();
                if (pin == null) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint() run() pin == null");
                    downgradeToFrontVerifyPassword(payToken, payWay, data);
                    return;
                }

                BuryManager.getJPBury().onPage("QUICK_PAY_VERIFY_FIDO");
                // The transport stops early whenever isFidoInterrupted is true; the flag is
                // volatile so the transport can see a change made on another thread.
                mFidoManager.transport(pin, new TransportCallback() {
                    @Override
                    public boolean isInterrupted() {
                        return isFidoInterrupted;
                    }

                    @Override
                    public void onSuccess(String fidoSignedData) {
                        // onSuccess and onServer both hand the signed data to the same server
                        // verification.
                        frontVerifyFidoNet(sessionKey, sessionMode, payToken,
                                payWay, fidoSignedData);
                    }

                    @Override
                    public void onDismissLoading() {
                    }

                    @Override
                    public void onShowLoading() {
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onFailure() downgradeToPassword msg " + errorMsg);
                        downgradeToFrontVerifyPassword(payToken, payWay, data);
                    }

                    @Override
                    public void onDowngrade(String msg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onDowngrade() downgradeToPassword");
                        downgradeToFrontVerifyPassword(payToken, payWay, data);
                    }

                    @Override
                    public void onShowError(String errorMsg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onShowError() errorMsg is " + errorMsg + " ");
                        // Only a toast is shown here; there is no downgrade and no status change,
                        // so the page stays where it is.
                        ToastUtil.showText(CounterActivity.this, errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onCancel()");
                        // A user cancel opens the abandon dialog, not the password page.
                        abandonFrontVerifyDialog(payToken, payWay, data);
                    }

                    @Override
                    public void onServer(String fidoSignedData) {
                        frontVerifyFidoNet(sessionKey, sessionMode, payToken,
                                payWay, fidoSignedData);
                    }
                });
            }
        });
    }

    /**
     * Fetches the risk code first, then verifies with it as macInfo. The mode passed to onFinal is
     * not used.
     */
    private void frontVerifyFidoNet(String sessionKey, String sessionMode, String payToken, String payWay, String fidoSignedData) {
        RiskCodeManager.getInstance(CounterActivity.this).getRiskCode(null, new RiskCodeCallback() {
            @Override
            protected void onFinal(int mode, String data) {
                frontVerifyFidoNet(sessionKey, sessionMode, payToken, payWay, fidoSignedData, data);
            }
        });
    }

    /**
     * 前置校验指纹走服务端支付，处理正常返回和异常返回
     */
    private void frontVerifyFidoNet(String sessionKey, String sessionMode, String payToken, String payWay, String fidoSignedData, String macInfo) {

        NetService.getInstance().frontVerifyFido(sessionKey, sessionMode,
                payToken, payWay, fidoSignedData, macInfo, prepareFingerCanUse, new NetCtrlCallback<FrontVerifyResultData, ControlInfo>() {

                    @Override
                    public boolean onStart() {
                        return NetUtil.checkNetWork();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSMS(FrontVerifyResultData frontVerifyResultData, String s, ControlInfo controlInfo) {

                    }

                    @Override
                    public void onSuccess(FrontVerifyResultData frontVerifyResultData, String message, ControlInfo controlInfo) {
                        if (frontVerifyResultData == null) {
                            BuryManager.getJPBury().e("CounterActivity_frontVerifyFidoNet_ERROR", "frontVerifyResultData == null");
                            return;
                        }
                        // A passed verification either places the one-key order or ends with
                        // JDP_VERIFY_SUCCESS, depending on RunningContext.isVerifyOneKeyPay().
                        if (frontVerifyResultData.isVerifyResult()) {
                            FrontVerifyResultInfo verifyResult = new FrontVerifyResultInfo();
                            verifyResult.setVerifyType(frontVerifyResultData.getVerifyType());
                            verifyResult.setTdVerifyData(frontVerifyResultData.getTdVerifyData());
                            if (RunningContext.isVerifyOneKeyPay()) {
                                // The server's payParamTimeOut value goes in as callBackKey and
                                // then becomes the order timeout in placeOneKeyOrder.
                                continueOneKeyFidoPay(verifyResult, frontVerifyResultData.getSettleToken(), frontVerifyResultData.getPayParamTimeOut());
                            } else {
                                mPayData.mPayStatus = "JDP_VERIFY_SUCCESS";
                                verifyStatusFinish(verifyResult);
                            }
                        } else if ("mobilePwd".equals(frontVerifyResultData.getCommendVerifyWay())) {
                            frontVerifyPassword(payToken, payWay, frontVerifyResultData.isSafeKeyboard(),
                                    frontVerifyResultData.getVerifyDesc(), frontVerifyResultData.getModifyPwdUrl());
                        } else {
                            // Any other recommended way is only logged, and the flow does not move
                            // on.
                            BuryManager.getJPBury().e("CounterActivity_frontVerifyFidoNet_ERROR", "不支持的验证类型：" + frontVerifyResultData.getCommendVerifyWay());
                        }
                    }

                    @Override
                    public void onFailure(int i, String errorCode, String errorMsg, ControlInfo controlInfo) {
                        showFrontFingerVerifyErrorMsg(errorMsg, controlInfo);
                    }

                    @Override
                    public void onInternalVerifyFailure(String errorCode, String errorMsg) {
                        showFrontFingerVerifyErrorMsg(errorMsg, null);
                    }
                });
    }

    /**
     * Places the one-key order with the verify result, then pays with the settle token. On success
     * the order goes to frontVerifyPay; on failure the SDK exits; on timeout the pay ends as
     * JDP_PAY_FAIL.
     */
    private void continueOneKeyFidoPay(FrontVerifyResultInfo verifyInfo, String settleToken, String callBackKey) {
        BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_VERIFY_FIDO_SUCCESS");

        placeOneKeyOrder(verifyInfo, callBackKey, new JDPayAuraHelper.OrderCallback() {
            @Override
            public void onSuccess(JDPayAuraHelper.FrontOrderInfo info) {
                frontVerifyPay(info, settleToken, new FrontVerifyPayListener() {
                    @Override
                    public void finish(final CPPayResponse response) {
                        BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_VERIFY_FIDO_PAY_SUCCESS", true);
                        if (mSplashFragment != null) {
                            // In this one-key path a non-null splash fragment must be a
                            // OneKeySplashFragment, or this cast throws.
                            OneKeySplashFragment oneKeyFragment = (OneKeySplashFragment) mSplashFragment;
                            DisplayData displayData = response.getDisplayData();
                            // If there is no display data, the success view gets an empty channel
                            // description.
                            String des = displayData != null ? displayData.getPayChannelDes() : "";
                            // finishPay runs only after the success animation reports it is shown.
                            oneKeyFragment.showSuccess(des, new ShowCallback() {
                                @Override
                                public void onShow() {
                                    finishPay(response);
                                }
                            });
                        } else {
                            finishPay(response);
                        }

                    }

                    @Override
                    public void failure(boolean isPreDeduction) {
                        // Only a pre-deduction failure ends the pay here. Any other failure leaves
                        // the state to the listener's caller.
                        if (isPreDeduction) {
                            BuryManager.getJPBury().onMethodFail("QUICK_PAY_VERIFY_FIDO_PAY_FAILURE", "-1", "");
                            mPayData.setPayStatusFail();
                            payStatusFinish(null, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(JDPayAuraHelper.FrontError e) {
                exitSdk(e);
            }

            @Override
            public void onTimeout() {
                BuryManager.getJPBury().onMethodFail("QUICK_PAY_ORDER_TIMEOUT", "-1", "支付失败，请稍后重试");
                ToastUtil.showText("支付失败，请稍后重试");
                // On timeout the user may go back, and the pay ends as JDP_PAY_FAIL.
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                payStatusFinish(null, null);
            }
        });
    }

    /**
     * Without control entries the error is a toast and the flow ends with a fail status:
     * JDP_PAY_FAIL for one-key pay, otherwise JDP_VERIFY_FAILURE. With entries, a dialog is shown,
     * and its main button ends the flow with the matching cancel status.
     */
    private void showFrontFingerVerifyErrorMsg(final String error, final ControlInfo controlInfo) {
        if (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)) {
            ToastUtil.showText(error);
            if (RunningContext.isVerifyOneKeyPay()) {
                mPayData.mPayStatus = "JDP_PAY_FAIL";
            } else {
                mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
            }
            payStatusFinish(null, null);
        } else {
            // The buttons are reported before the dialog is built and shown.
            initDialogBury(controlInfo);
            PayNewErrorDialog errorDialog = new PayNewErrorDialog(this);
            errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo checkErrorInfo) {
                    if (RunningContext.isVerifyOneKeyPay()) {
                        mPayData.mPayStatus = "JDP_PAY_CANCEL";
                    } else {
                        mPayData.mPayStatus = "JDP_VERIFY_CANCEL";
                    }
                    payStatusFinish(null, null);
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {

                }
            });
            processErrorControl(error, controlInfo, errorDialog);
        }
    }

    private void frontVerifyPassword(String payToken, String payWay, boolean safeKeyboard, String verifyDesc, String modifyPwdUrl) {
        // The global secure-keyboard flag is set before the password page is built, so it applies
        // to that page.
        RunningContext.SECURE_KEYBOARD_CANUSE = safeKeyboard;
        FrontVerifyPasswordFragment frontVerifyPasswordFragment = new FrontVerifyPasswordFragment();
        // The presenter is made for its side effects on the fragment; its reference is not kept
        // here.
        new FrontVerifyPasswordPresenter(frontVerifyPasswordFragment, mPayData, payToken, payWay , verifyDesc, modifyPwdUrl);
        startFirstFragment(frontVerifyPasswordFragment);
    }

    /**
     * frontVerifyStatusData must not be null; it supplies the keyboard flag, description and
     * modify URL.
     */
    private void downgradeToFrontVerifyPassword(String payToken, String payWay, FrontVerifyStatusData frontVerifyStatusData) {
        frontVerifyPassword(payToken, payWay, frontVerifyStatusData.isSafeKeyboard(),
                frontVerifyStatusData.getVerifyDesc(), frontVerifyStatusData.getModifyPwdUrl());
    }

    /**
     * Hands the verify result to the host's settlement code by reflection. A null info or an empty
     * JSON string returns without ever calling the callback.
     */
    public void placeOneKeyOrder(FrontVerifyResultInfo info, String timeOut, JDPayAuraHelper.OrderCallback callback) {
        if (info == null) {
            return;
        }
        String payInfo = GsonUtil.toJson(info, FrontVerifyResultInfo.class);
        if (!TextUtils.isEmpty(payInfo)) {
            try {
                // The callback and timeout are registered before submitOrder is invoked, so a
                // result coming back through JDPayAuraHelper can reach them.
                JDPayAuraHelper.setCallback(callback, timeOut);
                // If the host has no such class or method, the exception is caught, reported, and
                // the callback is cleared again.
                Class clazz = getApplication().getClassLoader().loadClass("com.jd.lib.settlement.fillorder.floor.utils.SettlementPayUtils");
                if (clazz != null) {
                    Method submitOrderMethod = clazz.getMethod("submitOrder", String.class);
                    submitOrderMethod.invoke(null, payInfo);
                }
            } catch (Throwable e) {
                BuryManager.getJPBury().onMethodFail("QUICK_PAY_ORDER_EXCEPTION", "-1", Log.getStackTraceString(e));
                e.printStackTrace();
                JDPayAuraHelper.setCallback(null, null);
            }
        }
    }

    //录制上报Bury
    public void initBury(PayData paydata) {
        if (paydata == null
                || paydata.getPayConfig() == null
                || paydata.getPayConfig().getAccountInfo() == null) {
            return;
        }
        //有手机支付密码上报 RISK_REVERSION1，否则有 PC 密码上报 RISK_REVERSION2
        if (paydata.getPayConfig().getAccountInfo().hasMobilePwd) {
            BuryWrapper.onEvent("RISK_REVERSION1");
        } else if (paydata.getPayConfig().getAccountInfo().hasPcPwd) {
            BuryWrapper.onEvent("RISK_REVERSION2");
        }
    }

    //埋点
    public void initDialogBury(ControlInfo controlInfo) {
        //遍历 controlInfo 把里面的btnLink都取出来，拼接以下，作为bury 的 id 上传
        try {
            // Null entries are skipped, and a null btnLink is listed as "null". With no controls
            // the event still goes out, with "[]".
            ArrayList<String> burylist = new ArrayList();
            if (controlInfo != null && ListUtil.isNotEmpty(controlInfo.controlList)) {
                for (CheckErrorInfo mCheckErrorInfo : controlInfo.controlList) {
                    if (mCheckErrorInfo != null) {
                        burylist.add(mCheckErrorInfo.btnLink);
                    }
                }
            }
            BuryWrapper.onEvent("DIALOG_BOX",burylist.toString());
        }catch (Exception e){
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,"e:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's name and avatar for the access background. A null session key or mode only
     * uploads a trace and sends no request.
     */
    private void getUserNickName(String sessionKey, String sessionMode) {
        TraceBury trace = TraceBury.create("Counter_getUserNickName");
        if (sessionKey == null || sessionMode == null) {
            trace.w("sessionKey", sessionKey)
                    .w("mode", sessionMode)
                    .upload();
            return;
        }
        final CPGetUserInfoParam param = new CPGetUserInfoParam();
        param.setSessionKey(sessionKey);
        param.setMode(sessionMode);
        trace.i("param", param);
        NetService.getInstance().getUserBasicInfo(param, new NetCallback<CPUserInfoResultData>() {

            @Override
            public boolean onStart() {
                // No progress is shown for this request, yet onSuccess still calls
                // dismissProgress.
                return true;
            }

            @Override
            public void onSuccess(CPUserInfoResultData cpUserInfoResultData, String message) {
                dismissProgress();
                if (cpUserInfoResultData != null) {
                    updateUserInfo(cpUserInfoResultData);
                } else {
                    trace.w("userInfoResultData", null)
                            .upload();
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                trace.w("method", "onFailure")
                        .w("resultCode", resultCode)
                        .w("errorCode", errorCode)
                        .w("message", message)
                        .upload();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void updateUserInfo(CPUserInfoResultData userInfoResultData) {
        // Needs the access background layout to be in place, since both views are looked up inside
        // mAccessBackground.
        CPImageView userIcon = (CPImageView) mAccessBackground.findViewById(com.jd.lib.quanotor.R.id.jdpay_image_access_third_app_user_icon);
        TextView userNickName = (TextView) mAccessBackground.findViewById(com.jd.lib.quanotor.R.id.jdpay_image_access_third_app_user_nickname);
        // An empty name or picture URL leaves the current view content unchanged.
        if (!StringUtils.isEmpty(userInfoResultData.getUserName())) {
            userNickName.setText(userInfoResultData.getUserName());
        }
        if (!StringUtils.isEmpty(userInfoResultData.getPicUrl())) {
            userIcon.setImageUrl(userInfoResultData.getPicUrl());
        }
    }

    /**
     * Asks the server to rewrite the URL before opening it. With a null result or a failed
     * request, the original URL is opened instead, so a browser opens after every request.
     */
    public void dealH5Url(String sessionkey, String sessionMode, String sourceUrl, boolean isInnerBrowser, boolean isFinish) {
        TraceBury trace = TraceBury.create("Counter_dealH5Url")
                .i("sessionKey", sessionkey)
                .i("mode", sessionMode)
                .i("url", sourceUrl)
                .i("isInternal", isInnerBrowser);

        // A null key, mode or URL marks the trace as an error and opens nothing.
        if (sessionkey == null || sessionMode == null || sourceUrl == null) {
            trace.markError().upload();
            return;
        }

        final CPDealH5UrlRequestParam dealH5UrlRequestParam = new CPDealH5UrlRequestParam();
        dealH5UrlRequestParam.setSessionKey(sessionkey);
        dealH5UrlRequestParam.setMode(sessionMode);
        dealH5UrlRequestParam.setUrl(sourceUrl);

        trace.i("param", dealH5UrlRequestParam);

        NetService.getInstance().dealH5Url(dealH5UrlRequestParam, new NetCallback<CPDealH5UrlResultData>() {
            @Override
            public boolean onStart() {
                // The request's onStart returns whatever showNetProgress returns.
                return showNetProgress(null);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onSuccess(CPDealH5UrlResultData cpDealH5UrlResultData, String message) {
                if (cpDealH5UrlResultData != null) {
                    openBrowser(cpDealH5UrlResultData.getJumpUrl(), isInnerBrowser, isFinish);
                } else {
                    trace.e("dealH5UrlResultData", null)
                            .upload();

                    openBrowser(sourceUrl, isInnerBrowser, isFinish);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("errorCode", errorCode)
                        .e("message", message)
                        .upload();

                openBrowser(sourceUrl, isInnerBrowser, isFinish);
            }
        });
    }

    /**
     * Empty URLs are ignored. Inner-browser requests always use BrowserActivity. Otherwise, an
     * https URL inside the JDJR app goes out through the jdmobile scheme, and everything else
     * falls back to BrowserActivity.
     */
    private void openBrowser(String sourceUrl, boolean isInnerBrowser, boolean isFinish) {
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }

        if (isInnerBrowser) {
            openInternalBrowser(sourceUrl, isFinish);
            return;
        }

        if (sourceUrl.startsWith("https") && JDPayDeviceUtil.inJDJRApp(this)) {
            // The URL is appended as it is, without encoding.
            String jumpUrl = "jdmobile://share?jumpType=8&jumpUrl=" + sourceUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(jumpUrl));
            // When the SDK should close, the activity is started for a result so the return can be
            // handled; otherwise no result is expected.
            if (isFinish) {
                startActivityForResult(intent, 10011);
            } else {
                startActivity(intent);
            }
        } else {
            openInternalBrowser(sourceUrl, isFinish);
        }
    }

    private void openInternalBrowser(String url, boolean isFinish) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        if (isFinish) {
            // The closeSDK extra is added only when the SDK should close after the browser.
            intent.putExtra("closeSDK", "2");
        }
        intent.setClass(this, BrowserActivity.class);
        startActivityForResult(intent, 10010);
    }

    public void openUrl(String url, boolean isInternal) {
        // Defaults to keeping the SDK open.
        openUrl(url, isInternal, false);
    }

    /**
     * 是否需要处理h5 url
     */
    public void openUrl(String url, boolean isInternal, boolean finishSDK) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // With a session key the URL goes through server processing first; without one it opens
        // directly.
        if (!TextUtils.isEmpty(RunningContext.SESSION_KEY)) {
            dealH5Url(RunningContext.SESSION_KEY, RunningContext.SESSION_MODE, url, isInternal, finishSDK);
        } else {
            openBrowser(url, isInternal, finishSDK);
        }

    }

    /**
     * 不需要处理h5 url
     */
    public void openUrlDirect(String url, boolean isInternal) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openBrowser(url, isInternal, false);
    }

    @Override
    public void onUiModeChange(int mode) {
    }

    private void notifyJDCNSwitchMode() {
    }

}
