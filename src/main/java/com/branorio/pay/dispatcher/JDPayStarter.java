/*
 * Static entry points that start either the quick cashier or the quick-pay settings from a
 * caller's activity. Each entry ignores calls that come too soon after the last accepted one and
 * parses JSON into a JDPayInputBean. It then validates the input, initialises PayCore, records a
 * bury event, and asks the server through ObtainDispatchInfo which SDK to use. Depending on the
 * answer, it either starts a new-SDK intent aimed at JPPayActivity for a result, or calls the
 * legacy JDPay entry points directly. Errors are shown as toasts on the main thread, and only
 * while the activity is still alive.
 */
package com.branorio.pay.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBoot;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.dispatcher.bean.JDPayInputBean;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.widget.toast.JPToast;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;

public class JDPayStarter {

    /**
     * Request code used when the new SDK screen is started from the caller's activity; the
     * caller's onActivityResult receives the pay result under it.
     */
    public static final int JDPAY_REQUEST_CODE = 16;
    /**
     * Shared by both entry points, so calling settingMode right after standardMode also counts as
     * a double click. It starts at zero, so the first call passes.
     */
    private static long lastTimeStamp;
    private static long CLICK_DURATION = 2000L;//两次点击时间间隔

    /**
     * 通用模式快速收银台唤起入口
     */
    public static void standardMode(final Activity activity, String jppInput) {
        long currentTime = System.currentTimeMillis();
        // Example: a call accepted at 10,000 ms blocks one at 11,500 ms (a gap of 1,500), while
        // one at 12,000 ms (a gap of 2,000) passes. The timestamp is updated before parsing, so a
        // call with bad JSON still blocks the next two seconds.
        if (currentTime - lastTimeStamp >= CLICK_DURATION) {
            lastTimeStamp = currentTime;
            JDPayInputBean input = JsonAdapter.objectSafety(jppInput, JDPayInputBean.class);
            if (input == null) {
                PayLogger.e("input params can not convert to JDPayInputBean");
                return;
            }
            dispatcher(activity, input, "JDPAY_COUNTER");
        } else {
            PayLogger.d("double click");
        }
    }

    /**
     * 设置模式快速收银台唤起入口
     */
    public static void settingMode(final Activity activity, String jppInput) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTimeStamp >= CLICK_DURATION) {
            lastTimeStamp = currentTime;
            JDPayInputBean input = JsonAdapter.objectSafety(jppInput, JDPayInputBean.class);
            if (input == null) {
                PayLogger.e("input params can not convert to JDPayInputBean");
                return;
            }
            dispatcher(activity, input, "JDPAY_PAY_SETTING");
        } else {
            PayLogger.d("double click");
        }
    }

    /**
     * 校验入参后请求分发信息，据此走新版或老版SDK
     */
    private static void dispatcher(final Activity activity, JDPayInputBean input, String bizType) {
        // Only bizType, source, session and mode are checked here. payParam and appId are checked
        // later, and only for the new counter; pin is not checked at all.
        if (TextUtils.isEmpty(bizType)) {
            PayLogger.e("bizType is empty");
            paramsError(activity);
            return;
        }
        if (TextUtils.isEmpty(input.source)) {
            PayLogger.e("source is empty");
            paramsError(activity);
            return;
        }
        if (TextUtils.isEmpty(input.session)) {
            PayLogger.e("session is empty");
            paramsError(activity);
            return;
        }
        if (TextUtils.isEmpty(input.mode)) {
            PayLogger.e("mode is empty");
            paramsError(activity);
            return;
        }

        // Initialises PayCore before its instance, HTTP service and executors are read below.
        PayCore.initialize(activity.getApplication());
        ObtainDispatchInfo.ReqBean reqBean = new ObtainDispatchInfo.ReqBean();
        reqBean.sessionKeyMode = input.mode;
        reqBean.source = input.source;
        reqBean.sessionKey = input.session;
        reqBean.appPackage = PayCore.getInstance().getAppPackage();
        reqBean.payParam = input.payParam;
        reqBean.appId = input.appId;
        // Records the session parameters before the request is sent, whatever the outcome.
        PayLogger.bury(
                BuryManager.getJPBury().createSessionPack()
                        .with("mode", input.mode)
                        .with("sessionKey", input.session)
                        .with("appSource", input.source)
                        .with("payParam", input.payParam)
                        .with("appId", input.appId)
        );
        // the result step's own input field would hide the parameter inside it
        final JDPayInputBean payInput = input;
        ObtainDispatchInfo obtainDispatchInfo = new ObtainDispatchInfo(PayCore.getHttpService());
        obtainDispatchInfo.setInput(reqBean);
        new Flow()
                .thenWith(obtainDispatchInfo, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        // The server answer may arrive after the caller's screen has closed; it is
                        // then dropped without a message.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        JPPRespBean<ObtainDispatchInfo.RespBean, ControlBean> resp = ((ObtainDispatchInfo) step).getOutput();

                        if (resp == null) {
                            PayLogger.e("ObtainDispatchInfo接口调用失败:resp为null");
                            showToast(activity, activity.getResources().getString(R.string.jpp_err));
                            return;
                        }
                        // A non-success answer, or one without data, shows the server message and
                        // starts nothing. When that message is empty, the generic error text is
                        // shown instead.
                        if (!resp.isSuccessful() || resp.data == null) {
                            showToast(activity, !TextUtils.isEmpty(resp.message) ? resp.message : activity.getResources().getString(R.string.jpp_err));
                        } else if (resp.data.newSdk) {
                            doNewSdk(activity, bizType, payInput);
                        } else {
                            doNormalSdk(activity, bizType, payInput);//走老流程
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Logs the failure and shows the throwable's own message to the user.
                        PayLogger.exception(throwable);
                        showToast(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Package-private because DispatchPresenter calls it too. The legacy SDK is given the caller's
     * activity, and an unknown bizType does nothing. Only the counter route passes appId and
     * payParam, and only the settings route passes the pin.
     */
    static void doNormalSdk(final Activity activity, String bizType, JDPayInputBean input) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (bizType) {
            case "JDPAY_COUNTER"://快速收银台
                CPOrderPayParam cpOrderPayParam = new CPOrderPayParam();
                cpOrderPayParam.appId = input.appId;
                cpOrderPayParam.sessionKey = input.session;
                cpOrderPayParam.payParam = input.payParam;
                cpOrderPayParam.mode = input.mode;
                cpOrderPayParam.source = input.source;
                JDPay.pay(activity, cpOrderPayParam);
                break;
            case "JDPAY_PAY_SETTING"://快速支付设置
                CPPaySettingEntranceParam cpPaySettingEntranceParam = new CPPaySettingEntranceParam();
                cpPaySettingEntranceParam.mode = input.mode;
                cpPaySettingEntranceParam.sessionKey = input.session;
                cpPaySettingEntranceParam.source = input.source;
                cpPaySettingEntranceParam.setPin(input.pin);
                JDPay.paySetting(activity, cpPaySettingEntranceParam);
                break;
        }
    }

    private static void doNewSdk(final Activity activity, String bizType, JDPayInputBean input) {
        JPPay jppPay = new JPPay();
        Intent intent = null;
        switch (bizType) {
            case "JDPAY_COUNTER"://快速收银台
                // The new counter needs payParam and appId, which the legacy route accepts empty.
                // A missing one shows a parameter error and starts nothing.
                if (TextUtils.isEmpty(input.payParam)) {
                    PayLogger.e("payParam is empty");
                    paramsError(activity);
                    return;
                }
                if (TextUtils.isEmpty(input.appId)) {
                    PayLogger.e("appId is empty");
                    paramsError(activity);
                    return;
                }
                intent = jppPay.startCashier(activity, input.session, input.mode, input.source, input.appId, input.payParam);
                break;
            case "JDPAY_PAY_SETTING"://快速支付设置
                intent = settingIntent(activity, input);
                break;
        }
        // Any other bizType leaves intent null, so nothing starts. The class is forced to
        // JPPayActivity whatever the builder set. The liveness check is repeated because this runs
        // after the network answer.
        if (intent != null && !activity.isFinishing() && !activity.isDestroyed()) {
            intent.setClass(activity, JPPayActivity.class);
            activity.startActivityForResult(intent, JDPAY_REQUEST_CODE);
        }
    }

    /** The new SDK's pay settings for the user of the input (its pin, for the digital certificate). */
    static Intent settingIntent(Activity activity, JDPayInputBean input) {
        // putExtra returns the same Intent, so the chain yields the settings intent with the pin
        // attached, even when the pin is null.
        return new JPPay().startSetting(activity, input.session, input.mode, input.source)
                .putExtra(JPPBoot.KEY_PIN, input.pin);
    }

    private static void paramsError(Activity activity) {
        showToast(activity, activity.getResources().getString(R.string.jpp_params_err));
    }

    /**
     * Can be called from any thread: on the main looper it shows the toast at once, and elsewhere
     * it posts the toast to the main looper. The liveness check happens at call time, not when the
     * posted runnable runs.
     */
    private static void showToast(final Activity activity, final String msg) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            JPToast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    JPToast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
