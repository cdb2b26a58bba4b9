/*
 * Drives the SMS-verified certificate install screen. requestSmsCode asks the server to send an
 * SMS and fills the view's title, info line, phone tip and button text from the reply.
 * confirmSmsCode posts the typed code with the signResult from that reply; on success it passes
 * the boot bean's source, pin and session to the step from cert.install, then posts a close event
 * carrying the install status. Each stage is a Flow: network and certificate steps run on the
 * use-case executor, and checking steps run on the use-case manager.
 */
package com.branorio.pay.cert;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.verify.SmsFullPresenter;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.error.UserCaseCancelException;
import com.branorio.usercase.step.PassThroughStep;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPUtils;

import java.util.HashMap;
import java.util.Map;

public class DigitalCertInstallPresenter extends SmsFullPresenter {

    JPPMCert cert;
    JPPBootBean bootBean;

    /**
     * Sent to the install step under the "biz" key; tempType below goes under "temp".
     */
    private final String bizType = "pay";
    private final String tempType = "person";

    private CertHttpService service;
    private DigitalCertInstallBean installBean;
    private DigitalCertSendSms sendSms;
    private DigitalCertSms sms;
    private DigitalCertSmsConfirm smsConfirm;
    /**
     * Written inside the flow's result step and read in the FlowCallback, hence volatile. It stays
     * null when the flow fails before the install result is known, which is what onError checks
     * before closing.
     */
    private volatile String installStatus;

    void setService(CertHttpService service) {
        this.service = service;
    }

    public void setCert(JPPMCert cert) {
        this.cert = cert;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setInstallBean(DigitalCertInstallBean installBean) {
        this.installBean = installBean;
    }

    /**
     * Reload path: shows a loading indicator, and only while the fragment is attached.
     */
    @Override
    protected void refresh() {
        if (view != null && view.isAdded()) {
            requestSmsCode(true);
        }
    }

    @Override
    protected void requestSms() {
        requestSmsCode(false);
        if (view != null && view.isAdded()) {
            view.resetCodeInput();
        }
    }

    @Override
    public void submitCode(String code, String name) {
        confirmSmsCode(code);
    }

    /**
     * The sender is created lazily on first use and reused, so its checkFrequency state persists
     * across resends.
     */
    private void requestSmsCode(boolean showLoading) {
        if (sendSms == null) {
            sendSms = new DigitalCertSendSms(service);
        }
        // Returns silently when the view is gone or checkFrequency rejects the call; no flow is
        // started.
        if (view == null || !sendSms.checkFrequency()) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        DigitalCertSendSms.ReqBean bean = new DigitalCertSendSms.ReqBean(bootBean);
        sendSms.setInput(bean);
        new Flow().thenWith(sendSms, PayCore.getUserCaseExecutor())
                .thenWith(new PassThroughStep<DigitalCertSms>() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        // The view can detach while the request is in flight; cancelling the flow
                        // stops the remaining steps from touching it.
                        if (view == null) {
                            throw new UserCaseCancelException(flow);
                        }
                        JPPRespBean bean = (JPPRespBean) step.getOutput();
                        if (bean == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                        // A reply without data or without an sms block is an error: the server's
                        // message is shown when present, otherwise the generic error text.
                        if (bean.data == null || ((DigitalCertSendSms.RespBean) bean.data).sms == null) {
                            if (!TextUtils.isEmpty(bean.message)) {
                                throw new JPException(bean.message);
                            }
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                        // Saved for confirmSmsCode, which needs its signResult; until a send
                        // succeeds, confirming aborts.
                        sms = ((DigitalCertSendSms.RespBean) bean.data).sms;
                        // Each server text falls back to a local string when empty. For example,
                        // an empty title shows the toggle title resource as the order line.
                        setOrderId(!TextUtils.isEmpty(sms.title) ? sms.title : view.getString(R.string.jpp_digital_cert_toggle_title));
                        setCardName(!TextUtils.isEmpty(sms.infoTitle) ? sms.infoTitle : view.getString(R.string.jpp_digital_cert_install_sms_info_title));
                        setPhone(sms.tip);
                        setHint(view.getString(R.string.jpp_next));
                        // installBean must have been set before the first request, because its
                        // brand is read here without a null check.
                        setTips(installBean.brand);
                        updateView();
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        if (showLoading) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        PayLogger.exception(error);
                        // Only the loading (refresh) path reports errors on screen; failures of a
                        // silent resend are just logged.
                        if (!showLoading || view == null) {
                            return;
                        }
                        view.hideLoading();
                        String msg = JPUtils.getJPThrowableMessage(error);
                        if (!TextUtils.isEmpty(msg)) {
                            view.showMessage(msg);
                        }
                    }
                });
    }

    private void confirmSmsCode(String code) {
        if (smsConfirm == null) {
            smsConfirm = new DigitalCertSmsConfirm(service);
        }
        // The context is needed below to build the install step, so the call stops here if it is
        // missing.
        if (view == null || view.getContext() == null || !smsConfirm.checkFrequency()) {
            return;
        }
        // sms is filled only by a successful send reply, so confirming before any SMS arrived
        // shows the generic error.
        if (sms == null) {
            PayLogger.error("DigitalCert install sms confirm no data");
            view.showMessageRes(R.string.jpp_err);
            return;
        }

        DigitalCertSmsConfirm.ReqBean bean = new DigitalCertSmsConfirm.ReqBean(bootBean);
        bean.smsCode = code;
        bean.signResult = sms.signResult;
        bean.protocolVersion = "2.0.0";
        smsConfirm.setInput(bean);
        // Event 65541 is posted before the request starts. Event 65542 is posted at the end on
        // both the success and the error path, so the two bracket the whole confirm flow.
        JPEventManager.post(new JPRequestEvent(65541, JPPDigitalCertInstallFragment.class.getName(),
                requestCode));
        new Flow().thenWith(smsConfirm, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        if (view == null) {
                            throw new UserCaseCancelException(flow);
                        }
                        JPPRespBean bean = (JPPRespBean) step.getOutput();
                        // A null reply, or a failure without a message, throws the generic error
                        // without posting 65540. A failure with a server message posts 65540 first
                        // and then throws that message.
                        if (bean == null || !bean.isSuccessful()) {
                            if (bean == null || TextUtils.isEmpty(bean.message)) {
                                throw new JPException(view.getString(R.string.jpp_err));
                            }
                            JPEventManager.post(new JPRequestEvent(65540,
                                    JPPDigitalCertInstallFragment.class.getName(), requestCode));
                            throw new JPException(bean.message);
                        }
                        // These keys are exactly the ones InstallCallback.onExecute reads. runNext
                        // hands the map to the next step as its input.
                        Map<String, String> input = new HashMap<>(5);
                        input.put("app", bootBean.source);
                        input.put("biz", bizType);
                        input.put("temp", tempType);
                        input.put("pin", bootBean.pin);
                        input.put("session", bootBean.session);
                        flow.runNext(input);
                    }
                }, PayCore.getUserCaseManager())
                .thenWith(cert.install(view.getContext()), PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        if (view == null) {
                            throw new UserCaseCancelException(flow);
                        }
                        // A null output counts as failure, the same as FALSE, because only
                        // Boolean.TRUE passes.
                        Boolean result = (Boolean) step.getOutput();
                        if (!Boolean.TRUE.equals(result)) {
                            // Setting the status before throwing lets onError still close the SDK
                            // with the failure status.
                            installStatus = "INSTALL_CERT_FAIL";
                            throw new JPException(view.getString(R.string.jpp_digital_cert_install_failure));
                        } else {
                            installStatus = "INSTALL_CERT_SUCCESS";
                        }
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        JPEventManager.post(new JPRequestEvent(65542,
                                JPPDigitalCertInstallFragment.class.getName(), requestCode));
                        if (view != null) {
                            view.showMessageRes(R.string.jpp_digital_cert_install_success);
                        }
                        // On success installStatus is INSTALL_CERT_SUCCESS, because the result
                        // step only proceeds after setting it.
                        closeSdk(installStatus);
                    }

                    @Override
                    public void onError(Throwable error) {
                        PayLogger.exception(error);
                        if (view == null) {
                            return;
                        }
                        JPEventManager.post(new JPRequestEvent(65542,
                                JPPDigitalCertInstallFragment.class.getName(), requestCode));
                        String msg = JPUtils.getJPThrowableMessage(error);
                        if (!TextUtils.isEmpty(msg)) {
                            view.showMessage(msg);
                        }
                        // installStatus is empty when the flow failed before the install result,
                        // for example on an SMS confirm error; the screen then stays open so the
                        // user can retry.
                        if (!TextUtils.isEmpty(installStatus)) {
                            closeSdk(installStatus);
                        }
                    }
                });
    }

    /**
     * Wraps the status in a JPPCloseSdkBean and posts it with event 22, tagged with this
     * fragment's class name and requestCode.
     */
    protected void closeSdk(String status) {
        JPPCloseSdkBean closeSdkBean = new JPPCloseSdkBean(status);
        JPEventManager.post(new JPRequestEvent(22,
                JPPDigitalCertInstallFragment.class.getName(), closeSdkBean, requestCode));
    }

    @Override
    protected void openFullPage() {
        JPEventManager.post(new JPRequestEvent(65536,
                JPPDigitalCertInstallFragment.class.getName(), requestCode));
    }
}
