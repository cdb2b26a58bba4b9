/*
 * Validates the pay input and biz type that the dispatcher screen received. It then asks the
 * server, through ObtainDispatchInfo, whether to use the new cashier or the legacy SDK, and starts
 * the chosen one from the host screen. Any missing field makes the host show a parameter error and
 * close. A failed or empty server answer becomes a JPException, whose message the flow's error
 * callback shows before closing the host. The loading view is shown before the request and hidden
 * on the UI thread once the result step runs.
 */
package com.branorio.pay.dispatcher;

import android.content.Intent;
import android.text.TextUtils;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.dispatcher.bean.JDPayInputBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.util.JPLog;

public class DispatchPresenter extends BasePresenter2<JPPDispatcherActivity> {
    protected JDPayInputBean input;
    protected String bizType;

    /**
     * Either value is null when its extra is missing; dispatch() checks both before use.
     */
    public DispatchPresenter(Intent intent) {
        input = intent.getParcelableExtra(JPPDispatcherActivity.EXTRA_INPUT);
        bizType = intent.getStringExtra(JPPDispatcherActivity.EXTRA_BIZ_TYPE);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so each call logs at most one
     * error. appId is the only input field copied into the request without a check.
     */
    public void dispatch() {
        if (input == null) {
            JPLog.e("dataSource is null");
            host.onParamsError();
            return;
        }

        if (TextUtils.isEmpty(bizType)) {
            JPLog.e("bizType is empty");
            host.onParamsError();
            return;
        }

        if (TextUtils.isEmpty(input.source)) {
            JPLog.e("source is empty");
            host.onParamsError();
            return;
        }
        if (TextUtils.isEmpty(input.session)) {
            JPLog.e("session is empty");
            host.onParamsError();
            return;
        }

        if (TextUtils.isEmpty(input.mode)) {
            JPLog.e("mode is empty");
            host.onParamsError();
            return;
        }
        if (TextUtils.isEmpty(input.payParam)) {
            JPLog.e("payParam is empty");
            host.onParamsError();
            return;
        }
        ObtainDispatchInfo.ReqBean reqBean = new ObtainDispatchInfo.ReqBean();
        reqBean.sessionKeyMode = input.mode;
        reqBean.source = input.source;
        reqBean.sessionKey = input.session;
        // The package name sent here is a fixed string, not read from PayCore as JDPayStarter
        // does.
        reqBean.appPackage = "com.weltetia.app.mall";
        reqBean.payParam = input.payParam;
        reqBean.appId = input.appId;
        ObtainDispatchInfo obtainDispatchInfo = new ObtainDispatchInfo(PayCore.getHttpService());
        obtainDispatchInfo.setInput(reqBean);
        host.showLoading();

        // The request step runs on PayCore's user-case executor and the result step on the
        // user-case manager. The result step may therefore be off the UI thread, which is why its
        // view calls are posted with runOnUiThread.
        new Flow().thenWith(obtainDispatchInfo, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, final Step step) {
                        // The host can be detached while the request runs. In that case the result
                        // is dropped and the loading view is not hidden here.
                        if (host == null) {
                            JPLog.e("host == null");
                            return;
                        }
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                host.hideLoading();
                            }
                        });
                        JPPRespBean<ObtainDispatchInfo.RespBean, ControlBean> resp = ((ObtainDispatchInfo) step).getOutput();

                        if (resp == null) {
                            JPLog.e("resp == null");
                            throw new JPException(host.getString(R.string.jpp_err));
                        }
                        // With a usable answer, resp.data.newSdk picks the route: true opens the
                        // new cashier and false the legacy SDK.
                        if (!resp.isSuccessful() || resp.data == null) {
                            throw new JPException(!TextUtils.isEmpty(resp.message) ? resp.message : host.getString(R.string.jpp_err));
                        } else if (resp.data.newSdk) {
                            launchCashier();
                        } else {
                            launchLegacySdk();
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {

                    @Override
                    public void onNext(Flow flow) {
                        JPLog.i("onComplete");
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // Logs the failure, then shows its message on the UI thread and closes the
                        // host.
                        JPLog.e(throwable);
                        if (host == null) {
                            JPLog.e("host == null");
                            return;
                        }
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                host.showToast(throwable.getMessage());
                                host.finish();
                            }
                        });

                    }
                });
    }

    /**
     * 走老流程
     */
    private void launchLegacySdk() {
        // As JDPayStarter: the legacy JDPay starts its counter for a result on this screen, which
        // forwards it to its caller.
        if (host != null) {
            JDPayStarter.doNormalSdk(host, bizType, input);
        }
    }

    /**
     * 唤起新版收银台
     */
    private void launchCashier() {
        JPPay jppPay = new JPPay();
        Intent intent = null;
        // An unknown bizType leaves intent null and starts nothing.
        switch (bizType) {
            case "JDPAY_COUNTER"://快速收银台
                intent = jppPay.startCashier(host, input.session, input.mode, input.source, input.appId, input.payParam);
                break;
            case "JDPAY_PAY_SETTING"://快速支付设置
                intent = JDPayStarter.settingIntent(host, input);
                break;
            default:
                break;
        }
        // The target class is always forced to JPPayActivity. Its result comes back to
        // JPPDispatcherActivity under REQUEST_CODE, and that screen forwards it to its own caller.
        if (intent != null && host != null) {
            intent.setClass(host, JPPayActivity.class);
            host.startActivityForResult(intent, JPPDispatcherActivity.REQUEST_CODE);
        }
    }
}
