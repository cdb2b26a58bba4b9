/*
 * Drives the fingerprint setting page against the server with two flows. queryStatus fetches the
 * current PaySettingStatusBean, stores it in settingStatus and redraws the panel; toggle then
 * reads that state and chains the device-id step (112), the fingerprint business created with 115,
 * a result step (116), a PaySettingToggle request and a notify step (118). Closing sends the
 * signed fingerprint data straight on, while opening pauses after a good fingerprint and posts a
 * password request, and onJPEvent later resumes the flow with goToWith(117) carrying the password.
 * useCase holds the running toggle flow, so only one runs at a time and the password reply can
 * find it.
 */
package com.branorio.pay.verify.fingerprint;

import android.text.TextUtils;

import com.selroza.risk.biometric.core.BiometricManager;
import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.PaySettingToggle;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.event.JPPControlEvent;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.paysetting.ObtainPaySettingTypeStatus;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;
import com.branorio.pay.core.verify.JPPPasswordInputBean;
import com.branorio.usercase.error.UserCaseCancelException;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.PassThroughStep;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.encryption.RSA;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

public class FingerprintTogglePresenter2 extends FingerprintToggleBasePresenter {

    /**
     * Null until a query succeeds; toggle, resumeToggle and openProtocol check it, and
     * createToggleReqBean uses it unchecked, relying on toggle having run.
     */
    protected PaySettingStatusBean settingStatus;

    @Override
    protected void queryStatus() {
        if (view == null || !view.isAdded()) {
            return;
        }

        ObtainPaySettingTypeStatus.ReqBean input = new ObtainPaySettingTypeStatus.ReqBean(bootBean);
        input.payWayType = "fingerprint";
        input.bizId = "quanotor";
        input.fidoDeviceId = fingerprint.getDeviceId();
        // Unlike FingerprintToggleCase, nothing waits for the device id here, so whatever value
        // the helper holds now is sent.
        input.sdkToken = BiometricManager.getInstance()
                .getCacheTokenByBizId(view.getContext(), "pay", bootBean.session);

        ObtainPaySettingTypeStatus useCase = new ObtainPaySettingTypeStatus(PayCore.getHttpService());
        useCase.setInput(input);

        // hideLoading runs only in the second step; a failure before it goes to onError, which
        // exits the page.
        view.showLoading();
        new Flow().thenWith(useCase, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {

                    @Override
                    public void onExecute(Flow flow, Step step) {
                        // The bare RuntimeException reaches onError, where handleError returns
                        // early for a null view and postExitEvent still runs.
                        if (view == null) {
                            throw new RuntimeException();
                        }
                        view.hideLoading();

                        // step is the preceding ObtainPaySettingTypeStatus, so its output is the
                        // server response.
                        JPPRespBean<PaySettingStatusBean, ?> resp =
                                (JPPRespBean<PaySettingStatusBean, ?>) ((ObtainPaySettingTypeStatus) step).getOutput();
                        if (resp == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        // Example: isOpen false gives mode true, so the panel offers opening with
                        // the protocol shown; a success without data or settingInfo is treated as
                        // an error.
                        if (resp.isSuccessful() && resp.data != null && resp.data.settingInfo != null) {
                            settingStatus = resp.data;
                            updateToggleView(!settingStatus.isOpen, settingStatus.settingInfo);
                        } else {
                            // The server's message is preferred over the generic one.
                            throw new JPException(
                                    !TextUtils.isEmpty(resp.message) ? resp.message : view.getString(R.string.jpp_err));
                        }

                        flow.proceed();
                    }

                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {

                    @Override
                    public void onNext(Flow flow) {
                        PayLogger.log("指纹开通状态查询完成");
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure in the query shows its message and closes the page.
                        FingerprintTogglePresenter2.this.handleError(error);
                        postExitEvent();
                    }

                });
    }

    @Override
    protected void toggle() {
        // The useCase check keeps a second toggle flow from starting while one is running. Both
        // callbacks set useCase back to null when the flow ends, so a retry becomes possible; a
        // refused password keeps it for the next password.
        if (settingStatus == null || fingerprint == null || view == null || !view.isAdded()
                || useCase != null) {
            return;
        }

        PayLogger.log("Invoke fingerprint sdk toggle");
        // Captured once, so the result step, the error callback and createToggleReqBean all act on
        // the state seen at the tap.
        final boolean toOpen = !settingStatus.isOpen;

        // Assigned before start so the callbacks and onJPEvent find the running flow through this
        // field.
        useCase = new Flow()
                .thenWith(new FingerprintToggleCase(toOpen), PayCore.getUserCaseExecutor())
                .thenWith(fingerprint.createToggleBusiness(115,
                        view.getActivity()), PayCore.getUserCaseManager())
                .then(new ResultCase() {

                    @Override
                    public void onExecute(Flow flow, Step step) {
                        if (view == null) {
                            throw new UserCaseCancelException(flow);
                        }

                        // The output of the SDK step created with 115, the same value onJPEvent
                        // later reads with getStep(115).
                        FingerprintVerifyResultBean result = (FingerprintVerifyResultBean) step.getOutput();
                        if (result == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        switch (result.code) {
                            case JPPMFingerprint.CODE_SUCCESS:
                                // The open path does not call proceed or finish, so the flow
                                // pauses here. It resumes only when onJPEvent feeds the
                                // password-signed request to the switch step (117).
                                if (toOpen) {
                                    /*
                                     * 延续后续业务，完成开通后发出成功事件
                                     */
                                    JPEventManager.post(new JPRequestEvent(36,
                                            JPPFingerprintToggleFragment.class.getName(), settingStatus, requestId));
                                } else {
                                    /*
                                     * 关闭：无需密码，直接发起指纹开关
                                     */
                                    flow.runNext(createToggleReqBean(result.result));
                                }
                                break;

                            // Both user-side codes cancel the flow; any other code fails with the
                            // message FingerprintVerifyResultBean maps it to.
                            case JPPMFingerprint.CODE_USER_CANCELLED:
                            case JPPMFingerprint.CODE_USER_INTERRUPTED:
                                throw new UserCaseCancelException(flow);

                            default:
                                throw new JPException(FingerprintVerifyResultBean.getErrorMessage(result.code));
                        }
                    }

                })
                .thenWith(new PaySettingToggle(PayCore.getHttpService()), PayCore.getUserCaseExecutor())
                .thenWith(new PaySettingToggleNotify(), PayCore.getUserCaseManager());
        useCase.start(new FlowCallback() {
            @Override
            public void onNext(Flow flow) {
                useCase = null;
                PayLogger.log("指纹开关设置完成");
            }

            @Override
            public void onError(Throwable error) {
                // the toggle with the password failed: the password page stays for another try
                if (!toOpen || useCase.getCurrent() == null || useCase.getCurrent().getId() < 117) {
                    useCase = null;
                }
                FingerprintTogglePresenter2.this.handleError(error);
            }
        });
    }

    @Override
    protected PaySettingToggle.ReqBean createToggleReqBean(String fidoSignedData) {
        final PaySettingToggle.ReqBean input = super.createToggleReqBean(fidoSignedData);
        // The token comes from the last status query, and opType reverses the current state:
        // isOpen true sends "close".
        input.bizTokenKey = settingStatus.toggleToken;
        input.opType = settingStatus.isOpen ? "close" : "open";
        return input;
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Any event 37 that is a JPRequestEvent is consumed with true, though only request ids 64
        // and 65 are acted on; all other events return false.
        if (event.id == 37 && event instanceof JPRequestEvent) {
            if (64 == ((JPRequestEvent) event).requestId
                    || 65 == ((JPRequestEvent) event).requestId) {
                JPPPasswordInputBean pwdInput = (JPPPasswordInputBean) event.data;
                if (useCase != null) {
                    // The fingerprint result kept in the paused flow; if step 115 has no
                    // FingerprintVerifyResultBean output yet, the event is dropped without a log.
                    Object stepResult = useCase.getStep(115).getOutput();
                    if (stepResult instanceof FingerprintVerifyResultBean) {
                        /*
                         * 有密码
                         *
                         * 先发起指纹开关，后开通
                         */
                        final PaySettingToggle.ReqBean input = createToggleReqBean(((FingerprintVerifyResultBean) stepResult).result);
                        boolean isSecurity = pwdInput.isSecurityKeyboard();
                        String pwd = pwdInput.getPassword();
                        // Input from the secure keyboard is passed on as given. Any other password
                        // is RSA-encrypted to Base64 with the server's key (the setting
                        // branorio.pay.rsaPublicKey, else the embedded one) before it is sent.
                        if (!isSecurity) {
                            pwd = RSA.encryptToBase64(System.getProperty("branorio.pay.rsaPublicKey", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2J90v29jSOPt1TP+/W0Ce6P0/2Vl2MXsa2SASun2o6plTAnT2PL6B5Fl7KY5O2XvzfrDMVjIOrANlQ6RL6s2T07FQqoRpwNuCY8beBwvixoNBAxHex7uT8T3C3Hbl4Fv6EK3A7QCJeeHbq5dpG2SU4vpSGVCvxSR9X/jU9dG3bS/0dmbK5CvOf0Z2gsPsBsxfFpyMkF7hUAw1LQXzB6Dbu8IQFO/osKcJEGChNY0gCRD4pLr9Ip22MadmcFVgXzO6Dq6A2Qm9Av4KVCQJgHuHOBEZQN2VsTHy4q58P9sb9Iowcw5WqFaFrT+Soiqabdz5W5TdJOIjcCymLeq7vgxgwIDAQAB"),
                                    pwd);
                        }

                        // checkType picks the field for the password; an unknown type is only
                        // logged and the request goes out with no password set.
                        if ("pcPwd".equals(settingStatus.checkType)) {
                            input.pcPwd = pwd;
                        } else if ("pwd".equals(settingStatus.checkType)) {
                            input.mobilePwd = pwd;
                        } else {
                            PayLogger.error("FingerprintToggle except password, but checkType is not support. Current:"
                                    + settingStatus.checkType);
                        }
                        // Tells the server whether the password is the secure-keyboard value or
                        // the RSA Base64 form.
                        input.isSecurityKeyboard = isSecurity;

                        // from the paused result step, or again after a refused password
                        useCase.goToWith(117, input);
                    }
                } else {
                    // A password with no running toggle flow is only logged.
                    PayLogger.error("FingerprintToggle useCase == null");
                }
            }

            return true;
        }

        return false;
    }

    @Override
    protected void postExitEvent() {
        JPEventManager.post(new JPEvent(65536, JPPFingerprintToggleFragment.class.getName()));
    }

    @Override
    protected void resumeToggle() {
        // Before a successful query there is no state to reverse, so nothing starts.
        if (settingStatus != null) {
            toggle();
        }
    }

    @Override
    protected void openProtocol() {
        // Needs a non-empty protocol URL from the last query; otherwise the click does nothing.
        if (settingStatus == null || settingStatus.settingInfo == null
            || TextUtils.isEmpty(settingStatus.settingInfo.protocolUrl)) {
            return;
        }

        JPPBrowserBean browserBean = new JPPBrowserBean(settingStatus.settingInfo.protocolUrl, false);
        JPEventManager.post(new JPEvent(65538, JPPFingerprintToggleFragment.class.getName(), browserBean));
    }

    /**
     * Last step, id 118: it reports the toggle response to the page and turns failures into errors
     * or control events.
     */
    private class PaySettingToggleNotify extends PassThroughStep<JPPRespBean<PaySettingStatusBean, ControlBean>> {

        @Override
        public void onExecute(Flow flow, Step step) {
            if (view == null) {
                throw new UserCaseCancelException(flow);
            }

            // Event 65540 goes out before the response is examined, so it is posted on success and
            // failure alike.
            JPEventManager.post(new JPEvent(65540, JPPFingerprintToggleFragment.class.getName()));

            JPPRespBean<PaySettingStatusBean, ControlBean> resp =
                    (JPPRespBean<PaySettingStatusBean, ControlBean>) step.getOutput();
            if (resp == null) {
                throw new JPException(view.getString(R.string.jpp_err));
            }

            if (resp.isSuccessful() && resp.data != null) {
                PayLogger.log("Result:" + resp.data.isOpen);

                // 提示当前状态
                view.showToast(resp.data.isOpen ? R.string.jpp_fingerprint_open_success
                        : R.string.jpp_fingerprint_close_success);

                // Event 128 carries requestId so the caller can match the result to its request.
                JPEventManager.post(new JPRequestEvent(128, JPPFingerprintToggleFragment.class.getName(),
                        requestId));
            } else {
                // A usable control block is handed to the page as a JPPControlEvent instead of
                // raising an error.
                if (ControlBean.isAvailable(resp.ctrl)) {
                    JPEventManager.post(new JPPControlEvent(JPPFingerprintToggleFragment.class.getName(), resp.ctrl));
                } else {
                    // A thrown error reaches onError; with id 118 at or above 117, an open attempt
                    // keeps useCase for another password.
                    if (!TextUtils.isEmpty(resp.message)) {
                        throw new JPException(resp.message);
                    } else {
                        throw new JPException(view.getString(R.string.jpp_err));
                    }
                }
            }
        }

        @Override
        public int getId() {
            return 118;
        }

    }

}
