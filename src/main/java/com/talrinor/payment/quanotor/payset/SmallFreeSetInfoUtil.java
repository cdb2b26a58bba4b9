/*
 * Runs the entry flows of a payment counter, chosen by the static JDPay.mUnify string. It first
 * gets a risk code. It then sends one of two requests, a pay-way status query or a pay-way list
 * request, or it opens a digital certificate page. Each flow ends by starting a settings or guide
 * fragment on the CPActivity, or by closing through CounterActivity.payStatusFinish. The instance
 * holds the activity and the shared PayData. Request results and the canBack, queryStatus and
 * error fields are written onto PayData for later pages and the result page to read. mActivity is
 * cast to CounterActivity on every finish path, so it must be a CounterActivity.
 */
package com.talrinor.payment.quanotor.payset;

import android.text.TextUtils;
import android.view.View;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CPShowSerParam;
import com.talrinor.payment.quanotor.counter.entity.PayInfoIsShowResult;
import com.talrinor.payment.quanotor.counter.entity.PaySetResultData;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOptimizeFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterDigitalCer;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.fido.DeviceIdCallback;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPSmallFreeSwitchParam;
import com.talrinor.payment.quanotor.netnew.bean.response.impl.ShowPayWayResultData;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.payset.accountsecurityentranceguide.AccountSecurityEntranceGuidePageFragment;
import com.talrinor.payment.quanotor.payset.accountsecurityentranceguide.AccountSecurityEntranceGuidePagePresenter;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPresenter;
import com.talrinor.payment.quanotor.payset.smallfreecheck.SmallFreeCheckPasswordFragment;
import com.talrinor.payment.quanotor.payset.smallfreecheck.SmallFreeCheckPasswordPresenter;
import com.talrinor.payment.quanotor.payset.smallfreeinfoset.SmallFreeInfoSetFragment;
import com.talrinor.payment.quanotor.payset.smallfreeinfoset.SmallFreeInfoSetPresenter;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;

import java.util.ArrayList;
import java.util.List;

public class SmallFreeSetInfoUtil {
    private CPActivity mActivity;
    /**
     * Shared state that is handed to every presenter this class creates. Nearly every method
     * dereferences it with no null check, so the constructor must receive a non-null value.
     */
    private PayData mPayData = null;
    /**
     * Assigned only in the JDPAY_PAY_SETTING branch of controlDifferentEntrance and null until
     * then.
     */
    private FidoManager mFidoManager;
    private static final String TAG = "SmallFreeSetInfoUtil";
    /**
     * Static, so all instances share one list. Nothing in this class adds to it.
     */
    private static ArrayList<String> mActivityList = new ArrayList<>();

    public SmallFreeSetInfoUtil(CPActivity activity, PayData payData) {
        this.mActivity = activity;
        this.mPayData = payData;
    }

    /**
     * Returns the static list itself, so anything a caller adds is seen through every instance.
     */
    public static ArrayList<String> getActivityNameList() {
        return mActivityList;
    }

    /**
     * Marks the flow as the small-free entry and stores a request object on PayData that already
     * holds bizId "quanotor" and the accountParam from the response's pay-set info. It then starts
     * the risk-code query. mPayResponse.displayData and its pay-set info must be non-null, or this
     * throws before any request is sent.
     */
    public void guideToSetSmallFree() {
        // Every branch below reads this static marker. Setting it before the risk-code call is
        // what sends the risk-code result to selectSmallFreeInfo.
        JDPay.mUnify = "JDPAY_SMALL_FREE";
        CPFreeCheckParam cPFreeCheckParam = new CPFreeCheckParam();
        cPFreeCheckParam.setBizId("quanotor");
        cPFreeCheckParam.setAccountParam(mPayData.mPayResponse.displayData.getPaySetInfo()
                .getAccountParam());
        mPayData.getControlViewUtil().setComePayGuide(true);
        // Because this object is stored first, selectSmallFreeInfo fills it in rather than
        // starting from a blank request.
        mPayData.setRequestParam(cPFreeCheckParam);
        selectSmallFreeIsOpen();
    }

    /**
     * The risk code arrives in onFinal, and resultCode is ignored. The branch taken depends only
     * on the code and on the value JDPay.mUnify holds when the callback runs, not when this method
     * was called.
     */
    public void selectSmallFreeIsOpen() {
        RiskCodeManager.getInstance(mActivity).getRiskCode("TDSDK_TYPE_PAYVERIFY_QUERY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String code) {
                controlDifferentEntrance(code);
            }
        });
    }

    /**
     * Dispatches on JDPay.mUnify. Only the small-free branch rejects an empty code; the face,
     * finger and pay-setting branches pass it on even when empty. If mUnify matches none of the
     * six values, or is null, nothing happens: no page opens and no finish is called. Calling
     * equals on the literal keeps a null mUnify from throwing.
     */
    private void controlDifferentEntrance(String code) {
        //JDPAY_ACCOUNT_SECURITY   表示从账户安全(设置)入口进来，先判断信息是否展示
        if ("JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify)) {
            BuryManager.getJPBury().i("SMALLFREESETINFOUTIL_JDPAY_ACCOUNT_SECURITY_INFO ", "SmallFreeSetInfoUtil controlDifferentEntrance() JDPay.JDPAY_ACCOUNT_SECURITY is run ");
            accountIsShow(code);
        } else if ("JDPAY_SMALL_FREE".equals(JDPay.mUnify)) {//JDPAY_SMALL_FREE   从小额免密入口进来
            // TextUtils.isEmpty treats both null and "" as empty. Either one shows the error
            // dialog and stops the flow.
            if (TextUtils.isEmpty(code)) {//token为空时，sdk直接提示错误
                BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil controlDifferentEntrance() tdSignedData is null ");
                errorTdSigneDialog();
                return;
            }
            selectSmallFreeInfo(code);
        } else if ("JDPAY_FACE_PAY".equals(JDPay.mUnify)) {
            BuryManager.getJPBury().i("SMALLFREESETINFOUTIL_INFO ", "SmallFreeSetInfoUtil controlDifferentEntrance() JDPay.JDPAY_FACE_PAY is run ");
            selectSmallFreeInfo(code);

        } else if ("JDPAY_FINGER_PAY".equals(JDPay.mUnify)) {
            BuryManager.getJPBury().i("SMALLFREESETINFOUTIL_INFO ", "SmallFreeSetInfoUtil controlDifferentEntrance() JDPay.JDPAY_FINGER_PAY is run ");
            selectSmallFreeInfo(code);

        } else if ("JDPAY_DIGITAL_CERT_INSTALL".equals(JDPay.mUnify)) {
            BuryManager.getJPBury().i("SMALLFREESETINFOUTIL_INFO ", "SmallFreeSetInfoUtil controlDifferentEntrance() JDPay.JDPAY_DIGITAL_CERT_INSTALL is run ");
            // The risk code is not used on this entry.
            goToDigitalCert(mActivity);
        } else if ("JDPAY_PAY_SETTING".equals(JDPay.mUnify)) {
            BuryManager.getJPBury().i("SMALLFREESETINFOUTIL_INFO ", "SmallFreeSetInfoUtil controlDifferentEntrance() JDPay.JDPAY_PAY_SETTING is run ");
            // If no manager is returned, the list is queried at once.
            mFidoManager = FidoManager.getInstance(mActivity);
            if (mFidoManager == null) {
                //FidoManager 不可用时直接查询支付方式列表
                showPayWayList(code);
                return;
            }
            // The device id is never read. Success and failure both go on to showPayWayList with
            // the same risk code, so the list request starts only after the device-id lookup
            // completes, whatever its outcome.
            mFidoManager.getDeviceId(new DeviceIdCallback() {
                @Override
                public void onGetDeviceId(String deviceId) {
                    showPayWayList(code);
                }

                @Override
                public void onFailure(String msg) {
                    showPayWayList(code);
                }
            });
        }
    }

    /**
     * Builds the pay-way status request on the PayData request object and sends it. On success it
     * caches the result in PayData's pay config and opens a guide or the small-free settings page.
     */
    private void selectSmallFreeInfo(String tdSignedData) {
        // canBack also works as a busy flag. It is false while a query is in flight, so a second
        // call during that time is dropped. dismissLoading sets it back to true.
        if (!mPayData.canBack) {
            return;
        }
        mPayData.canBack = false;
        // On this path canBack stays false, and the flow goes straight to the result page marked
        // as a failed query.
        if (mPayData.counterProcessor == null) {
            mPayData.setQueryStatusFail();
            BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil selectSmallFreeInfo() tdSignedData is null ");
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            return;
        }
        CPFreeCheckParam param = mPayData.counterProcessor.getCPSmallFreeParam();
        if (param == null) {
            // When the processor gives no parameters, canBack is released before closing to the
            // result page.
            mPayData.canBack = true;
            mPayData.setQueryStatusFail();
            BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil selectSmallFreeInfo() param == null");
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            return;
        }
        if (mPayData.getRequestParam() == null) {
            mPayData.setRequestParam(new CPFreeCheckParam()); // JDPay.smallFree(activity, pin) comes with none
        }
        // The request object must already be on mPayData. guideToSetSmallFree puts it there for
        // the small-free entry, with bizId "quanotor" and the accountParam from displayData.
        CPFreeCheckParam freePayparam = mPayData.getRequestParam();

        // Only non-empty values from the processor's parameters replace what the request already
        // holds. For example, accountParam "A" set by guideToSetSmallFree stays if the processor's
        // accountParam is "".
        if (!TextUtils.isEmpty(param.getPin())) {
            freePayparam.setPin(param.getPin());
        }
        if (!TextUtils.isEmpty(param.getAccountParam())) {
            freePayparam.setAccountParam(param.getAccountParam());
        }
        if (!TextUtils.isEmpty(param.getBizId())) {
            freePayparam.setBizId(param.getBizId());
        }
        if (!TextUtils.isEmpty(param.getSessionKey())) {
            freePayparam.setSessionKey(param.getSessionKey());
        }
        // Session key and mode are taken from RunningContext last, so these are the values
        // actually sent.
        freePayparam.setSessionKey(RunningContext.SESSION_KEY);
        freePayparam.setMode(RunningContext.SESSION_MODE);
        // Sets the pay-way type from the entry: JDPAY_SMALL_FREE gives "smallfree", JDPAY_FACE_PAY
        // gives "jdFacePay", JDPAY_FINGER_PAY gives "fingerprint". Any other value leaves the
        // request's existing type unchanged.
        if ("JDPAY_SMALL_FREE".equals(JDPay.mUnify)) {
            freePayparam.setPayWayType("smallfree");
        } else if ("JDPAY_FACE_PAY".equals(JDPay.mUnify)) {
            freePayparam.setPayWayType("jdFacePay");
        } else if ("JDPAY_FINGER_PAY".equals(JDPay.mUnify)) {
            freePayparam.setPayWayType("fingerprint");
        }
        freePayparam.setTdSignedData(tdSignedData);
        freePayparam.setSource(RunningContext.SOURCE);
        freePayparam.setAppSource(param.getAppSource());
        // The SDK token is attached only when BiometricHelper returns a non-empty one. Otherwise
        // the request keeps whatever token it already had.
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            freePayparam.setSdkToken(sdkToken);
        }
        NetHelper.queryPayWayStatus(freePayparam, new BusinessCallback<PayWayResultData, Void>() {
            @Override
            public void showLoading() {
                // Blocks back handling while loading. No progress is shown when the flow came from
                // the account-security entrance or the activity is finishing. The hide-brand flag
                // selects the plain or the custom progress view.
                mPayData.canBack = false;
                if (!mPayData.getControlViewUtil().isComeAccountSecurityEntrance() && !mActivity.isFinishing()) {
                    if (RunningContext.isHideBrand()) {
                        mActivity.showProgress(null);
                    } else {
                        mActivity.showCustomProgress(null);
                    }
                }
            }

            @Override
            public boolean preCall() {
                // With no network the flow closes on the result page after recording JDP_PAY_FAIL
                // and error local_001, and false is returned to NetHelper.
                if (!mActivity.checkNetWork()) {
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    mPayData.setErrorInfo("local_001", "系统异常~请稍后重试~");
                    BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil selectSmallFreeInfo() 网络异常");
                    ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
                    return false;
                }
                return true;
            }

            @Override
            public void dismissLoading() {
                // Hides the same kind of progress that showLoading chose, using the same entrance
                // and brand checks, then releases canBack.
                if (!mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) {
                    if (RunningContext.isHideBrand()) {
                        mActivity.dismissProgress();
                    } else {
                        mActivity.dismissCustomProgress();
                    }
                }
                mPayData.canBack = true;
            }

            @Override
            public void onSuccess(PayWayResultData payWayResultData, String msg, Void extraData) {
                // The secure-keyboard flag changes only for a non-null result. A null result is
                // still cached on the next lines.
                if (payWayResultData != null) {
                    RunningContext.SECURE_KEYBOARD_CANUSE = payWayResultData.isSafeKeyboard();
                }
                // If the processor has become null, a successful response opens no page.
                if (mPayData.counterProcessor != null) {
                    // 缓存payWayResultData
                    mPayData.setPayWayResultDataPayConfig(payWayResultData);

                    // Coming from the account-security entrance or from pay settings, face and
                    // finger entries open their own guides and every other entry opens the
                    // account-security guide. Otherwise the small-free settings page opens. For
                    // example, a guideToSetSmallFree call with neither flag set leads to
                    // SmallFreeInfoSetFragment.
                    if (mPayData.getControlViewUtil().isComeAccountSecurityEntrance() || mPayData.getControlViewUtil().isComePaySet()) {
                        if ("JDPAY_FACE_PAY".equals(JDPay.mUnify)) {
                            goToFacePayGuide(mActivity);
                        } else if ("JDPAY_FINGER_PAY".equals(JDPay.mUnify)) {
                            goToFingerPayGuide(mActivity);
                        } else {
                            goAccountSecurityEntranceGuidePage(mActivity);
                        }
                    } else {
                        goToSmallFreeSet(mActivity);
                    }
                }
            }

            @Override
            public void onSMS(PayWayResultData smsResultData, String msg, Void extraData) {

            }

            @Override
            public void onFailure(int code, String errorCode, String msg, Void extraData) {
                // Unlike the other two request methods, these failure handlers do not call
                // payStatusFinish. The user sees a toast, stays on the current page, and
                // queryStatus records the failure.
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil selectSmallFreeInfo() onFailure errorCode is " + errorCode + " errorMsg is " + msg);
                mPayData.queryStatus = "JDP_QUERY_FAIL";
                BuryManager.getJPBury().e("SmallFreeSetInfoUtil_onFailure_ERROR",
                        "SmallFreeSetInfoUtil onFailure 292 " + " code=" + code + " errorCode=" + errorCode + " msg=" + msg + " ");
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil selectSmallFreeInfo() onFailure errorMsg is " + msg);
                mPayData.queryStatus = "JDP_QUERY_FAIL";
                BuryManager.getJPBury().onException("SmallFreeSetInfoUtil_onFailure_ERROR",
                        "SmallFreeSetInfoUtil onFailure 292 " + " msg=" + msg + " ",
                        throwable);
            }
        });
    }

    /**
     * Queries which pay ways to show and always ends on the result page: after the null guards,
     * with no network, on success, and on either failure. The session key comes from the
     * processor's parameters, and only the mode comes from RunningContext.
     */
    private void accountIsShow(String tdSignedData) {
        if (mPayData.counterProcessor == null) {
            mPayData.setQueryStatusFail();
            BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil accountIsShow() mPayData.counterProcessor == null");
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            return;
        }
        CPFreeCheckParam freeParam = mPayData.counterProcessor.getCPSmallFreeParam();
        if (freeParam == null) {
            mPayData.setQueryStatusFail();
            BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil accountIsShow() freeParam == null");
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            return;
        }
        CPShowSerParam request = new CPShowSerParam();
        request.setPin(freeParam.getPin());
        request.setBizId(freeParam.getBizId());
        request.setAccountParam(freeParam.getAccountParam());
        request.setSessionKey(freeParam.getSessionKey());
        request.setMode(RunningContext.SESSION_MODE);
        request.setTdSignedData(tdSignedData);
        NetHelper.showPayWayList(request, new BusinessCallback<ShowPayWayResultData, Void>() {
            @Override
            public void showLoading() {
                mPayData.canBack = false;
                // This flow always uses the plain progress view, whatever the hide-brand setting.
                if (!mActivity.isFinishing()) {
                    mActivity.showProgress(null);
                }
            }

            @Override
            public boolean preCall() {
                if (!mActivity.checkNetWork()) {
                    ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
                    return false;
                }
                return true;
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
                mActivity.dismissProgress();
            }

            @Override
            public void onSuccess(ShowPayWayResultData showPayWayResultData, String msg, Void extraData) {
                // Replaces the result list that the result page reads. A null response gives an
                // empty list; otherwise getIsShow builds one entry per pay way.
                mPayData.mPayResponse.resultInfo.payWayInfoList = showPayWayResultData == null
                        ? new ArrayList<PayInfoIsShowResult>() : getIsShow(showPayWayResultData);
                mPayData.queryStatus = "JDP_QUERY_SUCCESS";
                mActivity.dismissProgress();
                ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            }

            @Override
            public void onSMS(ShowPayWayResultData showPayWayResultData, String msg, Void extraData) {
            }

            @Override
            public void onFailure(int code, String errorCode, String msg, Void extraData) {
                mPayData.queryStatus = "JDP_QUERY_FAIL";
                // The numeric code becomes the error code string through concatenation, for
                // example 2 becomes "2".
                mPayData.setErrorInfo(code + "", msg);
                mActivity.dismissProgress();
                BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil " + "getAccountIsShowCallback() onFailure() errorCode is " + errorCode + " errorMsg is " + msg + " ");
                ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                mPayData.queryStatus = "JDP_QUERY_FAIL";
                mPayData.setErrorInfo("local_001", msg);
                mActivity.dismissProgress();
                BuryManager.getJPBury().onException("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil " + "getAccountIsShowCallback() onFailure() " + " errorMsg is " + msg + " ", throwable);
                ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            }
        });
    }

    /**
     * Builds a request like accountIsShow's but adds bizType "account" and the app source. On
     * success it opens the pay-setting page instead of closing the flow.
     */
    private void showPayWayList(String code) {
        if (mPayData.counterProcessor == null) {
            mPayData.queryStatus = "JDP_QUERY_FAIL";
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            return;
        }
        CPFreeCheckParam freeParam = mPayData.counterProcessor.getCPSmallFreeParam();
        if (freeParam == null) {
            mPayData.queryStatus = "JDP_QUERY_FAIL";
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            return;
        }
        // Declared final so the success callback can read the accountParam and bizId that were
        // sent.
        final CPShowSerParam request = new CPShowSerParam();
        request.setPin(freeParam.getPin());
        request.setBizId(freeParam.getBizId());
        request.setAccountParam(freeParam.getAccountParam());
        request.setSessionKey(freeParam.getSessionKey());
        request.setMode(RunningContext.SESSION_MODE);
        request.setBizType("account");//bizType  bizType=“account” 与小额免密的区别
        request.setTdSignedData(code);
        request.setAppSource(freeParam.getAppSource());
        NetHelper.showPayWayList(request, new BusinessCallback<ShowPayWayResultData, Void>() {
            @Override
            public void showLoading() {
                mPayData.canBack = false;
                if (!mActivity.isFinishing()) {
                    mActivity.showProgress(null);
                }
            }

            @Override
            public boolean preCall() {
                if (!mActivity.checkNetWork()) {
                    ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
                    return false;
                }
                return true;
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
                mActivity.dismissProgress();
            }

            @Override
            public void onSuccess(ShowPayWayResultData showPayWayResultData, String msg, Void extraData) {
                mActivity.dismissProgress();
                // A null response only dismisses the progress and logs, so the user stays on the
                // current page with no finish call.
                if (mActivity == null || mPayData == null || showPayWayResultData == null) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "PayData is null or PaySetResultData is null");
                    return;
                }

                // The accountParam and bizId passed on are the ones sent in the request, which
                // came from the processor's parameters.
                openPaySetting(showPayWayResultData, request.getAccountParam(), request.getBizId());
            }

            @Override
            public void onSMS(ShowPayWayResultData showPayWayResultData, String msg, Void extraData) {

            }

            @Override
            public void onFailure(int code, String errorCode, String msg, Void extraData) {
                BuryManager.getJPBury().e("PlatformAdapter_onFailure_ERROR",
                        "PlatformAdapter onFailure 648 " + " code=" + code + " errorCode=" + errorCode + " msg=" + msg + " ");
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil " + "getShowPayWayListCallback() onFailure() errorCode is " + errorCode + " errorMsg is " + msg + " ");
                // Records the failure and its error, then closes on the result page, as the
                // exception handler below also does.
                mPayData.queryStatus = "JDP_QUERY_FAIL";
                mPayData.setErrorInfo(code + "", msg);
                mActivity.dismissProgress();
                ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                BuryManager.getJPBury().e("PlatformAdapter_onFailure_ERROR",
                        "PlatformAdapter onFailure 648 " + " msg=" + msg + " ");
                ToastUtil.showText(msg);
                BuryManager.getJPBury().onException("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil " + "getShowPayWayListCallback() onFailure() " + " errorMsg is " + msg + " ", throwable);
                mPayData.queryStatus = "JDP_QUERY_FAIL";
                mPayData.setErrorInfo("local_001", msg);
                mActivity.dismissProgress();
                ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
            }
        });
    }

    /**
     * Sets the brand from the response's bottom description. It then builds the pay-set data from
     * the response and the sent account and biz values, and starts the page. The presenter is not
     * stored here; it is only created together with the fragment it serves.
     */
    private void openPaySetting(ShowPayWayResultData showPayWayResultData, String accountParam, String bizId) {
        if (mPayData != null) {
            mPayData.setBrandByPaySetting(showPayWayResultData.getNewBottomDesc());
        }
        PaySetPaywayFragment fragment = PaySetPaywayFragment.newInstance();
        PaySetResultData paySetResultData = PaySetResultData.create(showPayWayResultData, accountParam, bizId, false);
        new PaySetPresenter(paySetResultData, fragment, mPayData);

        mActivity.startFragment(fragment);
    }

    /**
     * Shows a one-button dialog whose button only dismisses it, so the flow stops on the current
     * page. If building or showing the dialog throws, the pay status is set to failed and the flow
     * closes on the result page instead.
     */
    private void errorTdSigneDialog() {
        try {
            final CPDialog cpDialog = new CPDialog(mActivity);
            cpDialog.setMsg(mActivity.getResources().getString(com.jd.lib.quanotor.R.string.jdpay_small_free_risk_sdk_erro));
            cpDialog.setCancelButton(mActivity.getResources().getString(com.jd.lib.quanotor.R.string.jdpay_small_free_risk_erro_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cpDialog.dismiss();
                }
            });
            cpDialog.show();
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "Exception:" + e.getMessage());
            mPayData.setPayStatusFail();
            BuryManager.getJPBury().e("SMALLFREESETINFOUTIL_ERROR ", "SmallFreeSetInfoUtil errorTdSigneDialog() Exception is " + e.getLocalizedMessage());
            ((CounterActivity) mActivity).payStatusFinish(null, null);//小额免密跳转支付结果页
        }
    }

    /**
     * Maps each PayWayInfo to a PayInfoIsShowResult in the same order. Only non-empty strings are
     * copied, so empty fields keep the result's defaults. A null or empty list gives an empty
     * result. data itself must be non-null.
     */
    public List<PayInfoIsShowResult> getIsShow(ShowPayWayResultData data) {
        List<PayInfoIsShowResult> returnData = new ArrayList<>();
        List<PayWayInfo> payWayInfoList = data.getPayWayInfoList();
        if (!ListUtil.isEmpty(payWayInfoList)) {
            for (PayWayInfo item : payWayInfoList) {
                PayInfoIsShowResult result = new PayInfoIsShowResult();
                if (!TextUtils.isEmpty(item.getPayWayType())) {
                    result.setPayWayType(item.getPayWayType());
                }
                if (!TextUtils.isEmpty(item.getDesc())) {
                    result.setDesc(item.getDesc());
                }
                if (!TextUtils.isEmpty(item.getCheckType())) {
                    result.setCheckType(item.getCheckType());
                }
                if (!TextUtils.isEmpty(item.getProtocolUrl())) {
                    result.setProtocolUrl(item.getProtocolUrl());
                }
                if (!TextUtils.isEmpty(item.getRemark())) {
                    result.setRemark(item.getRemark());
                }
                if (!TextUtils.isEmpty(item.getBizTokenKey())) {
                    result.setBizTokenKey(item.getBizTokenKey());

                }
                if (!TextUtils.isEmpty(item.getPayWayDesc())) {
                    result.setPayWayDesc(item.getPayWayDesc());
                }
                String payWayType = item.getPayWayType();
                // Switch flags are copied only for "smallfree", "jdFacePay" and "facepay". Any
                // other type gets all five flags false; for example, a "fingerprint" item with
                // isOpen true becomes open false and show false.
                if (!"smallfree".equals(payWayType)
                        && !"jdFacePay".equals(payWayType)
                        && !"facepay".equals(payWayType)) {
                    result.setOpen(false);
                    result.setShow(false);
                    result.setSwitchShouldCheck(false);
                    result.setCanUse(false);
                    result.setCanSwitch(false);
                } else {
                    result.setOpen(item.isOpen());
                    result.setShow(item.isShow());
                    result.setSwitchShouldCheck(item.isSwitchShouldCheck());
                    result.setCanUse(item.isCanUse());
                    result.setCanSwitch(item.isCanSwitch());
                }
                // The web URL is carried only for the "facepay" type.
                if ("facepay".equals(item.getPayWayType())) {
                    result.setWebUrl(item.getWebUrl());
                }
                returnData.add(result);
            }
        }
        return returnData;
    }

    /**
     * Marks the query successful even when payWayResultData is null. Otherwise it appends one
     * "smallfree" entry to the existing result list in place and returns that same list. Two calls
     * add two entries, and the list must be non-null whenever a result is given.
     */
    public List<PayInfoIsShowResult> getReturnData(PayWayResultData payWayResultData) {
        mPayData.queryStatus = "JDP_QUERY_SUCCESS";
        List<PayInfoIsShowResult> returnData = mPayData.mPayResponse.resultInfo.payWayInfoList;
        if (payWayResultData == null) {
            return returnData;
        }
        PayInfoIsShowResult result = new PayInfoIsShowResult();
        result.setOpen(payWayResultData.isOpen());
        // Show is forced true for the appended entry, whatever the response says.
        result.setShow(true);
        result.setPayWayType("smallfree");
        result.setCanSwitch(payWayResultData.getIsCanSwitch());
        result.setRemark(payWayResultData.getRemark());
        returnData.add(result);
        return returnData;
    }

    /**
     * This and the guide helpers below read the pay-way result cached in PayData's pay config by
     * selectSmallFreeInfo's success path. Each one creates a presenter bound to a new fragment and
     * starts that fragment on the given activity.
     */
    public void goToSmallFreeSet(CPActivity activity) {
        SmallFreeInfoSetFragment fragment = new SmallFreeInfoSetFragment();
        new SmallFreeInfoSetPresenter(fragment, mPayData, mPayData.getPayConfig().getPayWayResultData());
        activity.startFragment(fragment);
    }

    public void goToFacePayGuide(CPActivity activity) {
        GuideOpenFacePayFragment fragment = GuideOpenFacePayFragment.getInstance(true);
        new GuideOptimizeFacePayPresenter(fragment,
                mPayData.getPayConfig().getPayWayResultData(), mPayData);
        activity.startFragment(fragment);
    }

    public void goToFingerPayGuide(CPActivity activity) {
        GuideFingerprintPayFragment fragment = GuideFingerprintPayFragment.getInstance(true);
        new GuideFingerprintPayPresenter(fragment, mPayData.getPayConfig().getPayWayResultData(), mPayData);
        activity.startFragment(fragment);
    }

    public void goAccountSecurityEntranceGuidePage(CPActivity activity) {
        AccountSecurityEntranceGuidePageFragment accountSecurityEntranceGuidePageFragment = new AccountSecurityEntranceGuidePageFragment();
        new AccountSecurityEntranceGuidePagePresenter(
                mPayData, mPayData.getPayConfig().getPayWayResultData(), accountSecurityEntranceGuidePageFragment);
        activity.startFragment(accountSecurityEntranceGuidePageFragment);
    }

    /**
     * Opens the small-free password check page with the same cached pay-way result.
     */
    public void goToSmallFreeCheck(CPActivity activity) {
        SmallFreeCheckPasswordFragment smallFreeCheckPasswordFragment = new SmallFreeCheckPasswordFragment();
        new SmallFreeCheckPasswordPresenter(smallFreeCheckPasswordFragment,
                mPayData, mPayData.getPayConfig().getPayWayResultData());
        activity.startFragment(smallFreeCheckPasswordFragment);
    }

    /*
     * 去安装数字证书
     */
    private void goToDigitalCert(CPActivity activity) {
        // A null activity returns silently, with no page and no finish call.
        if (activity == null) {
            return;
        }

        // The SMS model is built from PayData with a new empty CPPayInfo and CPPayResponse and set
        // to full view. The presenter receives the certificate-install scene string.
        SMSModel smsModel = SMSModel.getSMSModel(mPayData, new CPPayInfo(), new CPPayResponse());
        smsModel.setUseFullView(true);
        PaySMSFragment smsFragment = new PaySMSFragment();
        new PaySMSPresenterDigitalCer(smsFragment, mPayData, smsModel, "INSTALL_CERT_FOR_PAYMENTCODE");
        activity.startFragment(smsFragment);
    }

    /**
     * A null result leaves the stored remark unchanged.
     */
    public void refreshPayWayInfoRemark(PayWayResultData payWayResultData) {
        if (payWayResultData != null) {
            mPayData.getControlViewUtil().setPayWayInfoFreeRemark(payWayResultData.getRemark());
        }
    }

    /**
     * True for five entry values. JDPAY_FINGER_PAY is not among them, so that entry, like a null
     * or unknown mUnify, returns false.
     */
    public boolean isComeSmallFree() {
        return "JDPAY_SMALL_FREE".equals(JDPay.mUnify) || "JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify)
                || "JDPAY_PAY_SETTING".equals(JDPay.mUnify) || "JDPAY_FACE_PAY".equals(JDPay.mUnify)
                || "JDPAY_DIGITAL_CERT_INSTALL".equals(JDPay.mUnify);
    }

    /**
     * Copies a check parameter into a switch request. The first seven fields and the two face
     * fields are copied as they are, nulls included. The fields in between are copied only when
     * non-empty. Every call also sets the PreParePayFreshData flag on PayData's control view util.
     * param must be non-null.
     */
    public CPSmallFreeSwitchParam requestParam(CPFreeCheckParam param) {
        CPSmallFreeSwitchParam openParam = new CPSmallFreeSwitchParam();
        openParam.setAccountParam(param.getAccountParam());
        openParam.setBizId(param.getBizId());
        openParam.setPayWayType(param.getPayWayType());
        openParam.setTdSignedData(param.getTdSignedData());
        openParam.setFidoSignedData(param.getFidoSignedData());
        openParam.setOpenSmallFreeId(param.getOpenSmallFreeId());//openSmallFreeId
        openParam.setOpType(param.getOpType());
        // Empty password fields are skipped, so the switch request keeps its own defaults for
        // them.
        if (!TextUtils.isEmpty(param.getPcPwd())) {
            openParam.setPcPwd(param.getPcPwd());
        }
        if (!TextUtils.isEmpty(param.getMobilePwd())) {
            openParam.setMobilePwd(param.getMobilePwd());
        }
        if (!TextUtils.isEmpty(param.getPin())) {
            openParam.setPin(param.getPin());
        }
        if (!TextUtils.isEmpty(param.getSessionKey())) {
            openParam.setSessionKey(param.getSessionKey());
        }
        if (!TextUtils.isEmpty(param.getMode())) {
            openParam.setMode(param.getMode());
        }
        if (!TextUtils.isEmpty(param.getSource())) {
            openParam.setSource(param.getSource());
        }
        if (!TextUtils.isEmpty(param.getAppSource())) {
            openParam.setAppSource(param.getAppSource());
        }
        if (!TextUtils.isEmpty(param.getBizTokenKey())) {
            openParam.setBizTokenKey(param.getBizTokenKey());
        }
        // 人脸支付
        openParam.setFaceVerifyToken(param.getFaceVerifyToken());
        openParam.setFaceBusinessId(param.getFaceBusinessId());
        mPayData.getControlViewUtil().setPreParePayFreshData(true);
        return openParam;
    }
}
