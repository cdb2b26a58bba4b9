package com.talrinor.payment.quanotor.counter.ui.pay;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BootMonitor;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyParam;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyStatusData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.JDPayAccessReturnModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentPresenter;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.quicktocard.QuickToCardRefreshPre;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPPayAccessParam;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.StringUtils;

/**
 * Activity that hosts the payment counter. It holds the PayData for the session, routes activity
 * results, runs the access and front-verify requests, and tears down FIDO and session state when
 * it closes.
 */
public class CounterActivity extends CPActivity {

    public boolean isPrintToast = true;

    public PayData mPayData = null;

    public String TDSIGN_RISK_TAG = null;

    private boolean needRefreshCounter;

    private final BootMonitor mBootMonitor = BootMonitor.create();
    private CPFragment mSplashFragment;

    private boolean prepareFingerCanUse;

    private boolean fingerDowngrade = false;

    /**
     * Read and written only inside the Runnable posted by interruptFido(). It makes
     * FidoManager.interrupt() run at most once, even though finish() and onDestroy() both call
     * interruptFido().
     */
    private volatile boolean isFidoInterrupted;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 10001, result 20004 finishes with no result, and 20001 with non-null data
        // re-runs verification; both return. Results 20002 and 20003 do not return, so they still
        // reach the 1005 check and the SMS forwarding below.
        if (requestCode == 10001) {
            if (resultCode == 20004) {
                payStatusFinish(null);
                return;
            } else if (resultCode == 20001 && data != null) {
                payVerify();
                return;
            } else if (resultCode == 20002) {
                // With no default channel, this returns before the SMS fragment sees the result.
                CPPayChannel channel = mPayData.getPayConfig().getDefaultChannel();
                if (channel == null) {
                    return;
                }
                toPayCheck(channel.getDefaultPayInfo(), false);
            }

            // This is a separate if rather than an else-if, and it has no return. The finish still
            // lets the result fall through to the checks below.
            if (resultCode == 20003) {
                payStatusFinish(null, null);
            }
        }

        if (requestCode == 10011) {
            payStatusFinish(null, null);
            return;
        }

        // This check runs for any request code. TYPE "1" records the status and error code from
        // jdpay_Result and returns. "2" finishes with no result, and "5" passes tokenParam to the
        // quick-card flow; both continue to the SMS forwarding. Any other TYPE is ignored here.
        if (1005 == resultCode) {
            String flag = data.getStringExtra("TYPE");
            // objectSafety may yield null, so every branch below guards payResult before reading
            // its fields.
            CPPayResultInfo payResult = (CPPayResultInfo) JsonAdapter.objectSafety(data.getStringExtra("jdpay_Result"), CPPayResultInfo.class);


            if ("2".equals(flag)) {

                payStatusFinish(null, null);

            } else if ("1".equals(flag)) {
                mPayData.mPayStatus = payResult != null ? payResult.payStatus : null;

                payStatusFinish(payResult, payResult != null ? payResult.errorCode : null);
                return;
            } else if ("5".equals(flag)) {
                String sinPlePayResult = data.getStringExtra("tokenParam");
                goQuickToCardPay(sinPlePayResult, payResult != null ? payResult.payStatus : null);
            }
        }


        // This runs last, so the SMS fragment receives every result that no branch above returned
        // on.
        Fragment fragment = getSMSFragment();
        if (fragment != null) {
            ((PaySMSFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 银行卡快捷支付 选择修改支付方式
     */
    private void goQuickToCardPay(String goPayToken, String payStatus) {
        if (mPayData == null) {
            return;
        }
        // Only the exact status "JDP_PAY_SUCCESS" counts as a successful card bind. Any other
        // value, including null, marks the payment failed and closes.
        if (!"JDP_PAY_SUCCESS".equals(payStatus)) {
            //绑卡失败
            BuryManager.getJPBury().onEvent("BANK_PAY_PAGE_BIND_FAILURE");
            mPayData.mPayStatus = "JDP_PAY_FAIL";
            payStatusFinish(null, null);
            return;
        }
        //绑卡成功
        BuryManager.getJPBury().onEvent("BANK_PAY_PAGE_BIND_SUCCESS");
        // This is set before the token check, so it stays true even when an empty token closes the
        // flow as failed.
        needRefreshCounter = true;
        if (TextUtils.isEmpty(goPayToken)) {
            mPayData.mPayStatus = "JDP_PAY_FAIL";
            payStatusFinish(null, null);
            return;
        }
        QuickToCardRefreshPre quickToCardRefreshPre = new QuickToCardRefreshPre(this, mPayData, goPayToken);
        quickToCardRefreshPre.refreshPreparePat();
    }

    /**
     * Clears the selected pay type and opens the password-check page for payParam. If the model
     * cannot init, only an error is logged and no page is shown.
     */
    public void toPayCheck(CPPayInfo payParam, boolean needReplaceCurrentFragment) {
        mPayData.getControlViewUtil().clearPayType();
        PayCheckPasswordFragment payCheckPasswordFragment = new PayCheckPasswordFragment();
        PayCheckPasswordModel payCheckPasswordModel = new PayCheckPasswordModel();
        payCheckPasswordModel.setFingerDowngrade(fingerDowngrade);
        boolean canPresenterInit = payCheckPasswordModel.init(mPayData, payParam);
        if (canPresenterInit) {
            PayCheckPasswordPresenter presenter = new PayCheckPasswordPresenter(payCheckPasswordFragment, payCheckPasswordModel, mPayData);
            // The downgrade flag is reset only after a successful init. A failed init leaves it
            // set for the next attempt.
            fingerDowngrade = false;
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity toPayCheck() PayCheckPasswordFragment start ");
            if (needReplaceCurrentFragment) {
                startFirstFragment(payCheckPasswordFragment);
            } else {
                // Placement rule: the page is pushed onto the stack when the back stack is
                // non-empty or isSpecifiedFragment() holds. Otherwise it becomes the first
                // fragment.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    startFragment(payCheckPasswordFragment);
                } else {
                    if (isSpecifiedFragment()) {
                        startFragment(payCheckPasswordFragment);
                    } else {
                        startFirstFragment(payCheckPasswordFragment);
                    }
                }
            }
        } else {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toPayCheck(CPPayInfo payParam, boolean needReplaceCurrentFragment) model.init(mPayData, payParam) is false ");
        }
    }

    /**
     * 组合支付
     *
     * @param payChannelId 支付渠道ID
     */
    private void getPayCombineBy(final String payChannelId) {
        // Fetches the combination options for one channel and opens the combine-payment page.
        final TraceBury trace = TraceBury.create("Counter_getPayCombineBy").i("payChannelId", payChannelId);

        // A null channel id skips the request entirely. Only a trace and a log record it, and the
        // user gets no feedback.
        if (payChannelId == null) {
            trace.markError().upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getPayCombineBy() payChannelId == null");
            return;
        }
        trace.i("mPayData", mPayData);
        NetService.getInstance().getPayCombineBy(mPayData.getOrderPayParamWithBusinessType(), payChannelId, new NetCallback<CPPayCombinationResponse>() {
            @Override
            public boolean onStart() {
                return showNetProgress(null);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onSuccess(CPPayCombinationResponse payCombinationResponse, String message) {
                dismissProgress();
                if (payCombinationResponse != null) {
                    mPayData.combinationResponse = payCombinationResponse;
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() getPayCombineBy() PayCombinationByFragment start");
                    CombinePaymentModel combinePaymentModel = CombinePaymentModel.getModel(payCombinationResponse);
                    PayCombinationByFragment payCombinationByFragment = PayCombinationByFragment.getInstance();
                    CombinePaymentPresenter combinePaymentPresenter = new CombinePaymentPresenter(mPayData, combinePaymentModel, payCombinationByFragment);
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity getPayCombineBy() onSuccess() PayCombinationByFragment CombinePaymentPresenter 组合支付启动");
                    startFragment(payCombinationByFragment);
                } else {
                    trace.e("payCombinationResponse", null).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getPayCombineBy() payCombinationResponse==null");
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("message", errorMsg)
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getPayCombineBy() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                dismissProgress();
                if (isPrintToast) {
                    ToastUtil.showText(errorMsg);
                }
                // A failed request marks the payment failed, stores the error and schedules the
                // SDK to close.
                mPayData.mPayStatus = "JDP_PAY_FAIL";

                mPayData.setErrorInfo(errorCode, errorMsg);

                delayCloseSdk("");
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // interruptFido() posts its work to the UI thread, so the interrupt runs after
        // super.finish() returns.
        interruptFido();
    }


    @Override
    protected void onDestroy() {

        // These run before the isRestored() check, so even a restored instance clears the verify
        // type and app id.
        RunningContext.setVerifyType("");
        RunningContext.setAppID("");
        // A restored instance skips the receiver unregister, the close event, the activity-list
        // pop and the FIDO interrupt.
        if (isRestored()) {
            super.onDestroy();
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        BuryManager.getJPBury().onPage("PAY_PAGE_CLOSE", true);
        if (SmallFreeSetInfoUtil.getActivityNameList() != null && SmallFreeSetInfoUtil.getActivityNameList().size() != 0) {
            // Drops the first entry of the shared activity-name list. The guard skips a null or
            // empty list.
            SmallFreeSetInfoUtil.getActivityNameList().remove(0);
        }
        interruptFido();
        if (iSwitchUiMode!=null){
            iSwitchUiMode=null;
        }

        super.onDestroy();
        // The bury session is stopped only after super.onDestroy(), and only on the non-restored
        // path.
        BuryManager.getJPBury().stopSession();
    }

    private void interruptFido() {
        // The check-and-set and the interrupt run together on the main thread. When both finish()
        // and onDestroy() call this, only the first call interrupts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFidoInterrupted) {
                    isFidoInterrupted = true;
                    FidoManager.interrupt();
                }
            }
        });
    }

    /**
     * payStatus and errorMsg are only logged; the finish receives errorCode alone. Callers set
     * mPayData.mPayStatus before calling.
     */
    public void exit(String payStatus, String errorCode, String errorMsg) {
        BuryManager.getJPBury().i("CounterActivity_exit_ERROR", "AdaCounterActivity exit 3700 " + " payStatus=" + payStatus + " code=" + errorCode + " msg=" + errorMsg + " ");
        payStatusFinish(null, errorCode);
    }

    /**
     * 入参及session加密验证接口
     */
    private void access() {
        // Sends the entry parameters and session key for server verification, then routes by the
        // returned next step.
        final TraceBury trace = TraceBury.create("Counter_access").i("mPayData", mPayData);

        // Missing PayData, processor or access param closes the activity without any request.
        if (mPayData == null
                || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getmAccessParam() == null) {
            trace.e("mPayData.counterProcessor", mPayData != null ? mPayData.counterProcessor : null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onSuccess() mPayData.counterProcessor is null || mPayData.counterProcessor.getmAccessParam() is null ");
            finish();
            return;
        }

        final AccessParam param = mPayData.counterProcessor.getmAccessParam();
        CPPayAccessParam accessParam = new CPPayAccessParam();
        accessParam.setOrderId(param.getOrderId());
        accessParam.setMerchant(param.getMerchant());
        accessParam.setSessionKey(param.getSessionKey());
        accessParam.setSource(param.getSource());
        accessParam.setSignData(param.getSignData());
        accessParam.setMode(param.getMode());
        // The global session mode and key are overwritten only by non-empty values. An empty value
        // keeps whatever was stored before.
        if (!StringUtils.isEmpty(param.getMode())){
            RunningContext.SESSION_MODE = param.getMode();
        }
        if (!StringUtils.isEmpty(param.getSessionKey())){
            RunningContext.SESSION_KEY = param.getSessionKey();
        }
        accessParam.setExtraInfo(param.getExtraInfo());

        trace.i("accessParam", accessParam);

        NetHelper.access(accessParam, new BusinessCallback<JDPayAccessReturnModel, Void>() {
            @Override
            public boolean preCall() {
                // With no network, the activity closes and returning false stops the request.
                if (!checkNetWork()) {
                    trace.w("net", "无网").upload();
                    finish();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() preCall() 网络异常 ");
                    return false;
                }

                return true;
            }

            @Override
            public void showLoading() {
                // Back is blocked while the request is in flight and restored when loading ends.
                mPayData.canBack = false;
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
            }

            @Override
            public void onSuccess(JDPayAccessReturnModel returnData, String message, Void flag) {
                // A null body is only logged. The activity neither finishes nor reports a status.
                if (returnData == null) {
                    trace.e("data", null).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onSuccess() data is null ");
                    return;
                }

                if (returnData.getNextStep() == null) {
                    trace.e("returnData.getNextStep", null).upload();
                    mPayData.setPayStatusFail();
                    payStatusFinish(null, null);
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onSuccess() returnData.getNextStep() is null ");
                    return;
                }

                // Certificate support is stored before checkCertStatus runs.
                RunningContext.SECURE_CERT_CANUSE = returnData.isSupportCert();

                checkCertStatus(RunningContext.SERVER_PIN);

                mPayData.counterProcessor.getCPOrderPayParam().payParam = returnData.getPayParam();
                mPayData.counterProcessor.getCPOrderPayParam().appId = returnData.getAppId();

                // Session key and mode come from the caller's access param, not from the response.
                mPayData.counterProcessor.getCPOrderPayParam().setSessionKey(param.getSessionKey());
                mPayData.counterProcessor.getCPOrderPayParam().setMode(param.getMode());

                String nextStep = returnData.getNextStep();

                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity access() onSuccess() nextStep is " + nextStep + " ");

                // The login guide returns before payConfig is examined.
                if ("TOLOGINPAGE".equals(nextStep)) {
                    ServerGuideInfo guideInfo = new ServerGuideInfo();
                    guideInfo.setContext(CounterActivity.this);
                    guideInfo.setPayData(mPayData);
                    guideInfo.setErrorMessage("");
                    guideInfo.setNextStep(nextStep);
                    guideInfo.setAddBackStack(false);
                    guideInfo.setData(null);
                    guideInfo.setFragment(mSplashFragment);

                    GuideByServerUtil.toGuideFragment(guideInfo, new CPPayInfo());

                    return;
                } else if ("TOSELECTPAYCHANNEL".equals(nextStep)) {
                    mPayData.setGuideByServer(true);
                } else {
                    mPayData.setGuideByServer(true);
                }

                // Without a payConfig, the risk tag is set before the security string for the
                // pay-verify query is requested. With one, prepare-pay starts directly.
                if (null == returnData.getPayConfig()) {
                    mBootMonitor.afterBusiness("access");
                    TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";

                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity access() onSuccess() payConfig is null ");
                    getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");

                } else {
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity access() onSuccess() payConfig is not null ");
                    initPreParePay(returnData.getPayConfig());
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg, Void flag) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("message", errorMsg)
                        .e("errorCode", errorCode)
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                if (isPrintToast) {
                    ToastUtil.showText(errorMsg);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";

                mPayData.setErrorInfo(errorCode, errorMsg);

                exit(mPayData.mPayStatus, errorCode, errorMsg);
            }

            @Override
            public void onFailure(String msg, Throwable tr) {
                trace.e("method", "onFailure(String msg, Throwable tr)").e("message", msg).upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onFailure() errorMsg is " + msg + " ");

                if (isPrintToast) {
                    ToastUtil.showText(msg);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                // A failure without a server response is reported with the local code "local_001".
                mPayData.setErrorInfo("local_001", msg);
                exit(mPayData.mPayStatus, "local_001", msg);
            }

            @Override
            public void onSMS(JDPayAccessReturnModel data, String msg, Void flag) {

            }
        });
    }

    /**
     * 判断支付方式
     */
    private void verifyFront(String certId) {
        // Asks the server which verify method to use, with certId and the fingerprint availability
        // flag, then opens the fingerprint or password page.
        final TraceBury trace = TraceBury.create("Counter_verifyFront");

        if (mPayData == null
                || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getmFrontVerifyParam() == null) {
            trace.e("mPayData", mPayData).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() mPayData == null || mPayData.counterProcessor == null || mPayData.counterProcessor.getmFrontVerifyParam() == null ");
            finish();
            return;
        }


        final FrontVerifyParam frontVerifyParam = mPayData.counterProcessor.getmFrontVerifyParam();
        NetService.getInstance().frontVerifyStatus(frontVerifyParam.getSessionKey(), frontVerifyParam.getMode(), frontVerifyParam.getSource(), frontVerifyParam.getPaymentType(), frontVerifyParam.getRequireUUID(), certId, prepareFingerCanUse, new NetCallback<FrontVerifyStatusData>() {
            @Override
            public boolean onStart() {
                // With no network, the activity closes and returning false stops the request. Back
                // stays blocked until onFinish.
                if (!checkNetWork()) {
                    trace.e("net", "无网").upload();
                    finish();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onStart() 网络异常 ");
                    return false;
                }
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
            }

            @Override
            public void onSuccess(FrontVerifyStatusData verifyStatusData, String message) {
                if (mPayData == null) {
                    trace.e("mPayData", null).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onSuccess() mPayData is null ");
                    return;
                }
                if (verifyStatusData == null) {
                    trace.e("verifyStatusData", null).upload();
                    mPayData.setPayStatusFail();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onSuccess() verifyStatusData is null ");
                    payStatusFinish(null, null);
                } else {
                    // Only the exact value "fingerprint" picks fingerprint verification. Anything
                    // else, including null, falls back to the password page.
                    if ("fingerprint".equals(verifyStatusData.getCommendVerifyWay())) {
                        frontVerifyFingerprint(frontVerifyParam.getSessionKey(), frontVerifyParam.getMode(), frontVerifyParam.getPaymentType(), frontVerifyParam.getRequireUUID(), verifyStatusData);
                    } else {
                        frontVerifyPassword(frontVerifyParam.getPaymentType(), frontVerifyParam.getRequireUUID(), verifyStatusData.isSafeKeyboard(), verifyStatusData.getVerifyDesc(), verifyStatusData.getModifyPwdUrl());
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("message", errorMsg)
                        .e("errorCode", errorCode)
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                // Verify-only flows report JDP_VERIFY_FAILURE. Payment flows report JDP_PAY_FAIL.
                if (frontVerifyParam.isVerifyOnly()) {
                    mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                } else {
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                }
                exit(mPayData.mPayStatus, errorCode, errorMsg);
            }

            @Override
            public void onVerifyFailure(String errorCode, String errorMsg) {
                trace.e("method", "onVerifyFailure")
                        .e("message", errorMsg)
                        .e("errorCode", errorCode);

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                if (frontVerifyParam.isVerifyOnly()) {
                    mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                } else {
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                }
                exit(mPayData.mPayStatus, errorCode, errorMsg);
            }
        });
    }


}
