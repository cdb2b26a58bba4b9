/*
 * Adapts the pay module's fingerprint interface to the FidoService SDK. initialize asks the SDK
 * for a device id and blocks up to three seconds on a one-shot latch, recording progress in
 * deviceIdState (0 before, 1 while waiting, 3 on success, 4 on failure or exception). The two step
 * classes wrap the SDK's transport, regist and unRegist calls as Flow steps: they hold the host
 * Activity and the shared service weakly, pack the device id and session into a Bundle, convert
 * the SDK code with convertCode and resume the flow from the SDK callback. showFingerprintToggle
 * picks a presenter and a way of showing the fragment from the request id.
 */
package com.branorio.pay.verify.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrelin.fido.sdk.FidoService;
import com.fenrelin.fido.sdk.IFidoCallback;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePayFlow;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.error.UserCaseCancelException;
import com.branorio.v2.lib.util.JPLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 指纹模块的适配器
 */
public class ModuleImpl implements JPPMFingerprint {

    /**
     * Bundle key under which each request carries the session value.
     */
    public static final String KEY_SESSION = "A2";
    /**
     * Bundle key read from SDK responses to get the challenge string that later serves as the
     * server token.
     */
    public static final  String KEY_CHALLENGE ="challenge" ;
    /**
     * Used both to read the id from the initialize response and to write it into every verify and
     * toggle request.
     */
    public static final String KEY_DEVICE_ID = "deviceId";

    /**
     * 设备指纹信息
     */
    private volatile String deviceId;
    /**
     * 初始化状态：<li><ul>0 未初始化</ul><ul>1 正在初始化</ul><ul>2 初始化错误/ul><ul>3 初始化成功</ul><ul>4 初始化失败</ul></li>
     */
    private volatile int deviceIdState = 0;
    /**
     * 初始化状态锁
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * 指纹功能提供方
     */
    final FidoService fido = new FidoService();

    /**
     * 初始化SDK，获取设备指纹信息
     */
    @Override
    public void initialize(Activity host) {
        try {
            // The state is set to in progress before the SDK call, so getDeviceIdState reports 1
            // while the caller is blocked.
            this.deviceIdState = 1;

            // 指纹SDK初始化
            fido.getDeviceId(host, null, new IFidoCallback() {

                @Override
                public void response(int code, Bundle data) {
                    JPLog.d("Fido.initialized Code:" + code + " Data:" + data);

                    // A null Bundle leaves any earlier deviceId in place.
                    if (data != null) {
                        deviceId = data.getString(KEY_DEVICE_ID);
                    }
                    // Both conditions are needed: code 0 with an empty id, for example, still ends
                    // in state 4.
                    if (code == 0 && !TextUtils.isEmpty(deviceId)) {
                        deviceIdState = 3;
                    } else {
                        deviceIdState = 4;
                    }

                    // Releases the await in initialize; the latch opens only once, so a second
                    // initialize call would not wait.
                    initLatch.countDown();
                }

            });
            // 同步方式，等待初始化
            PayLogger.info("Fingerprint initializing state:" + this.deviceIdState + " Thread:" + Thread.currentThread());
            // Blocks the calling thread until the callback fires or three seconds pass; on timeout
            // the state stays 1, and a late callback can still set deviceId and the state
            // afterwards.
            this.initLatch.await(3, TimeUnit.SECONDS);

            PayLogger.info("Fingerprint initialized state:" + this.deviceIdState);
        } catch (Throwable ex) {
            // Any throwable, including an interrupt during the await, is logged and turns the
            // state into 4 unless it is already 2.
            PayLogger.error(ex);

            // 初始化失败
            if (this.deviceIdState != 2) this.deviceIdState = 4;
        }
    }

    @Override
    public int getDeviceIdState() {
        return this.deviceIdState;
    }

    @Override
    public String getDeviceId() {
        // Null until an SDK callback supplies a device id.
        return this.deviceId;
    }

    /**
     * 校验指纹
     * @param requestCode 请求编号
     * @param host 宿主Activity
     * @return 指纹校验过程
     */
    @Override
    public Step<FingerprintVerifyReqBean, FingerprintVerifyResultBean> createVerifyBusiness(final int requestCode, final Activity host) {
        // Each call builds a new step, but all steps share this adapter's single FidoService.
        return new VerifyBusiness(requestCode, host, fido);
    }


    @Override
    public Step<FingerprintToggleReqBean, FingerprintVerifyResultBean> createToggleBusiness(final int requestCode, final Activity host) {
        return new ToggleBusiness(requestCode, host, fido);
    }


    @Override
    public void showFingerprintToggle(final BasePayFlow host, final int requestId,
                                      final JPPBootBean bootBean, final PaySettingTypeBean settingType,
                                      final String bizToken) {
        PayLogger.debug("");

        // Request id 65 gets FingerprintTogglePresenter without the loading flag and with the
        // caller's setting type; any other id gets FingerprintTogglePresenter2 with loading on and
        // no setting type passed.
        FingerprintToggleBasePresenter toggle;
        if(65 == requestId){
            toggle = new FingerprintTogglePresenter();
            ((FingerprintTogglePresenter) toggle).setLoading(false);
            ((FingerprintTogglePresenter) toggle).setSettingType(settingType);
        } else {
            toggle = new FingerprintTogglePresenter2();
            ((FingerprintTogglePresenter2) toggle).setLoading(true);
        }
        // Both presenter kinds receive this adapter as their fingerprint module and the same
        // request id, boot bean and business token.
        toggle.setFingerprint(this);
        toggle.setRequestId(requestId);
        toggle.setBootBean(bootBean);
        toggle.setBizToken(bizToken);

        JPPFingerprintToggleFragment fragment = new JPPFingerprintToggleFragment();
        fragment.setPresenter(toggle);

        // The same id choice also decides the tag: "guiding" via showFragment, or "setting" via
        // showFragmentWithOption with the option set to true.
        if(65 == requestId) {
            host.showFragment(fragment, "guiding");
        }else {
            host.showFragmentWithOption(fragment, "setting",true);
        }
    }

    /**
     * 指纹校验流程
     */
    public static class VerifyBusiness implements Step {

        /**
         * 流程类型
         */
        final int id;

        /**
         * 请求参数
         */
        FingerprintVerifyReqBean request;
        /**
         * 返回值
         */
        FingerprintVerifyResultBean result;

        /**
         * 宿主环境
         */
        final WeakReference<Activity> activityRef;
        /**
         * Weak references keep the step from holding the Activity or the service alive; if either
         * is collected before execution, onExecute cancels the flow.
         */
        final WeakReference<FidoService> fidoRef;

        @Override
        public Object getInput() {
            return getRequest();
        }

        @Override
        public Object getOutput() {
            return getResult();
        }

        @Override
        public void setInput(Object input) {
            // The flow's input must be a FingerprintVerifyReqBean or null; any other type throws
            // ClassCastException here.
            setRequest((FingerprintVerifyReqBean) input);
        }
        /**
         * The request code becomes the step's id, which getId reports to the flow.
         */
        public VerifyBusiness(final int requestCode, final Activity host, final FidoService fido) {
            this.id = requestCode;
            this.activityRef = new WeakReference<>(host);
            this.fidoRef = new WeakReference<>(fido);
        }

        @Override
        public int getId() {
            return this.id;
        }

        public FingerprintVerifyReqBean getRequest() {
            return request;
        }

        public void setRequest(FingerprintVerifyReqBean request) {
            this.request = request;
        }

        public FingerprintVerifyResultBean getResult() {
            return result;
        }

        @Override
        public void onExecute(final Flow flow, Step forward) {
            Activity host = this.activityRef.get();
            FidoService fido = this.fidoRef.get();
            // A missing host or service ends the flow as a cancellation instead of calling the
            // SDK.
            if (host == null || fido == null) {
                PayLogger.info("Miss Host:" + host + " Fido:" + fido);
                throw new UserCaseCancelException(flow);
            }

            // 无请求参数时返回默认结果，继续流程
            if (this.request == null) {
                // Without a request the SDK is skipped and a result built from 0 with no challenge
                // is returned at once.
                result = new FingerprintVerifyResultBean(0);
                flow.proceed();
                return ;
            }

            // Only the device id and session from the request are sent; null fields are put into
            // the Bundle as null.
            Bundle reqBundle = new Bundle();
            reqBundle.putString(ModuleImpl.KEY_DEVICE_ID, this.request.deviceId);
            reqBundle.putString(ModuleImpl.KEY_SESSION, this.request.session);
            // 执行校验
            fido.transport(host, reqBundle, new IFidoCallback() {
                @Override
                public void response(int code, Bundle data) {
                    PayLogger.debug("Fido.transport Code:" + code + " HasResult:" + (data != null));

                    // 500 时不继续流程
                    if (code == 500) return ;

                    // The SDK code is mapped to the module's codes, for example 203 becomes
                    // CODE_AUTH_FAILED and an unlisted 999 becomes CODE_OTHERS_ERROR.
                    result = new FingerprintVerifyResultBean(convertCode(code));
                    result.result = data != null
                            ? data.getString(ModuleImpl.KEY_CHALLENGE)
                            : null;
                    // Code 8192 is not in convertCode, so its result code is CODE_OTHERS_ERROR,
                    // and the challenge text is replaced with "NEW_INSTALL".
                    if (code == 8192) result.result = "NEW_INSTALL";
                    // The flow resumes from inside the SDK callback; the next step then reads this
                    // result through getOutput.
                    flow.proceed();
                }
            });
        }
    }

    /**
     * 指纹开关设置流程
     */
    public static class ToggleBusiness implements Step {

        /**
         * 流程类型
         */
        final int id;

        /**
         * 请求参数
         */
        FingerprintToggleReqBean request;
        /**
         * 返回值
         */
        FingerprintVerifyResultBean result;

        /**
         * 宿主环境
         */
        final WeakReference<Activity> activityRef;
        /**
         * Held weakly for the same reason as in VerifyBusiness; a collected service cancels the
         * flow.
         */
        final WeakReference<FidoService> fidoRef;

        @Override
        public Object getInput() {
            return getRequest();
        }

        @Override
        public Object getOutput() {
            return getResult();
        }

        @Override
        public void setInput(Object input) {
            // The flow's input must be a FingerprintToggleReqBean or null, or the cast throws.
            setRequest((FingerprintToggleReqBean) input);
        }

        public ToggleBusiness(final int requestCode, final Activity host, final FidoService fido) {
            this.id = requestCode;
            this.activityRef = new WeakReference<>(host);
            this.fidoRef = new WeakReference<>(fido);
        }

        @Override
        public int getId() {
            return this.id;
        }

        public FingerprintToggleReqBean getRequest() {
            return request;
        }

        public void setRequest(FingerprintToggleReqBean request) {
            this.request = request;
        }

        public FingerprintVerifyResultBean getResult() {
            return result;
        }

        @Override
        public void onExecute(final Flow flow, Step forward) {
            // Same guard as the verify step: without a live host and service the flow is
            // cancelled.
            Activity host = this.activityRef.get();
            FidoService fido = this.fidoRef.get();
            if (host == null || fido == null) {
                PayLogger.info("Miss Host:" + host + " Fido:" + fido);
                throw new UserCaseCancelException(flow);
            }

            // 无请求参数时返回默认结果，继续流程
            if (this.request == null) {
                // A null request skips the SDK and returns a result built from 0 with no
                // challenge.
                result = new FingerprintVerifyResultBean(0);
                flow.proceed();
                return ;
            }

            Bundle reqBundle = new Bundle();
            reqBundle.putString(ModuleImpl.KEY_DEVICE_ID, this.request.deviceId);
            reqBundle.putString(ModuleImpl.KEY_SESSION, this.request.session);
            // The request's toggle flag picks the SDK call: true registers the fingerprint, false
            // unregisters it; both send the same Bundle.
            if (this.request.toggle) {
                // 打开指纹开关
                fido.regist(host, reqBundle, new IFidoCallback() {
                    @Override
                    public void response(int code, Bundle data) {
                        PayLogger.debug("Fido register Code:" + code + " HasResult:" + (data != null));

                        // 500 时不继续流程
                        if (code == 500) return ;

                        // Same conversion as the verify step, but with no special case for 8192.
                        result = new FingerprintVerifyResultBean(convertCode(code));
                        result.result = data != null
                                ? data.getString(ModuleImpl.KEY_CHALLENGE)
                                : null;
                        // Resumes the flow so the next step can read the converted code and
                        // challenge.
                        flow.proceed();
                    }
                });
            } else {
                // 关闭指纹开关
                fido.unRegist(host, reqBundle, new IFidoCallback() {
                    @Override
                    public void response(int code, Bundle data) {
                        PayLogger.debug("Fido unregister Code:" + code + " HasResult:" + (data != null));

                        // 500 时不继续流程
                        if (code == 500) return ;

                        // The unregister result is built the same way, with the challenge read
                        // from the response when one is present.
                        result = new FingerprintVerifyResultBean(convertCode(code));
                        result.result = data!= null
                                ? data.getString(ModuleImpl.KEY_CHALLENGE)
                                : null;
                        // Resumes the flow from the unregister callback.
                        flow.proceed();
                    }
                });
            }
        }
    }

    /**
     * SDK返回的CODE转换
     *
     * @param code SDK返回的CODE
     * @return 转换成Platform标准格式
     */
    public static int convertCode(final int code) {
        // Any SDK code not listed below, such as 8192, stays CODE_OTHERS_ERROR.
        int result = CODE_OTHERS_ERROR;
        switch (code) {
            case 0:
                result = CODE_SUCCESS;
                break;
            case 101:
                result = CODE_SDK_LESS_23;
                break;
            case 102:
                result = CODE_NO_HARDWARE;
                break;
            case 103:
                result = CODE_NO_PERMISSION;
                break;
            case 201:
                result = CODE_NO_AUTHENTICATOR;
                break;
            case 202:
                result = CODE_UNREGISERED_FACED_ID;
                break;
            case 203:
                result = CODE_AUTH_FAILED;
                break;
            case 204:
                result = CODE_FACETID_NULL;
                break;
            case 205:
                result = CODE_KEYHANDLE_ERROR;
                break;
            case 206:
                result = CODE_USER_INTERRUPTED;
                break;
            case 211:
                result = CODE_FINGERS_CHANGER;
                break;
            case 300:
                result = CODE_USER_CANCELLED;
                break;
            case 301:
                result = CODE_CHANGE_MODLE;
                break;
            case 302:
                result = CODE_VERIFY_TOO_MUCH;
                break;
            case 303:
                result = CODE_VERIFY_THREE_TIME;
                break;
            case 106:
                result = CODE_NO_KEYGUARD;
                break;
            case 107:
                result = CODE_NO_FINGERPRINT;
                break;
            case 500:
                result = CODE_AUTH_UI_DISPLAY;
                break;
        }
        // Exactly one module code is returned for every input, so callers can switch on it without
        // a null check.
        return result;
    }

}
