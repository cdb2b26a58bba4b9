/*
 * Drives the fingerprint toggle screen: it fills the view from the setting type's title and
 * description, opens the setting's protocol page, posts an exit event, and runs the flow that
 * turns the fingerprint switch on. toggle() chains a FingerprintToggleCase, the fingerprint
 * module's toggle step, a check that turns the SDK challenge into a server request, the
 * PaySettingToggle network call, and a final step that reports success, hands back a control
 * response or throws. The useCase field holds the running flow and blocks a second one until the
 * start callback clears it. view, settingType and fingerprint are inherited and must be set before
 * toggle() does anything.
 */
package com.branorio.pay.verify.fingerprint;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.PaySettingToggle;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.event.JPPControlEvent;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.error.UserCaseCancelException;
import com.branorio.usercase.step.PassThroughStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

/**
 * 指纹开关设置页，专用于设置指纹开关
 */
public class FingerprintTogglePresenter extends FingerprintToggleBasePresenter {

    @Override
    protected void queryStatus() {
        if (view == null || !view.isAdded() ||
                settingType == null) return ;

        // No status request is made here; the view is always drawn as switched on, from the
        // settingType already set on the presenter.
        updateToggleView(true, settingType);

    }

    @Override
    protected void updateToggleView(boolean status, PaySettingTypeBean settingType) {
        // The casts assume the view is a JPPFingerprintToggleFragment, and settingType must be
        // non-null; queryStatus checks settingType, but any other caller has to ensure it too.
        super.updateToggleView(status, settingType);
        ((JPPFingerprintToggleFragment)view).setDescription(settingType.description);
        ((JPPFingerprintToggleFragment)view).setTitle(settingType.title);
        ((JPPFingerprintToggleFragment)view).showAction();
    }

    @Override
    protected void openProtocol() {
        if (settingType == null ||
                TextUtils.isEmpty(settingType.protocolUrl)) return ;

        JPPBrowserBean browserBean = new JPPBrowserBean(settingType.protocolUrl, false);
        // The browser bean is posted under event code 65538, with the fragment's class name as the
        // source, for whichever listener handles that code.
        JPEventManager.post(new JPEvent(
                65538,
                JPPFingerprintToggleFragment.class.getName(),
                browserBean));
    }


    @Override
    protected void postExitEvent() {
        // The close bean carries the fixed string "JDP_PAY_SUCCESS" and is posted under event code
        // 65539.
        JPPCloseSdkBean closeSdkBean = new JPPCloseSdkBean("JDP_PAY_SUCCESS");
        // 通知主页，退出收银台
        JPEventManager.post(new JPEvent(
                65539,
                JPPFingerprintToggleFragment.class.getName(),
                closeSdkBean));
    }

    /**
     * 执行指纹开关设置流程
     */
    @Override
    protected void toggle() {
        // A non-null useCase means a flow is already running, so repeated calls are ignored until
        // the flow's callback resets it.
        if (settingType == null || fingerprint == null ||
                view == null || !view.isAdded() ||
                useCase != null) return ;

        // Step order matters: each step reads the output of the one before it through
        // forward.getOutput(), so moving the result check or the network call breaks the casts in
        // the later steps.
        PayLogger.debug("Invoke fingerprint sdk toggle");

        // 显示加载进度
        view.showLoading();
        //指纹校验
        useCase = new Flow()
                .thenWith(new FingerprintToggleCase(true), PayCore.getUserCaseExecutor())
                .thenWith(fingerprint.createToggleBusiness(115, view.getActivity()), PayCore.getUserCaseManager())
                .then(new ResultCase() {
                    @Override
                    public void onExecute(Flow flow, Step forward) {
                        // The view may be detached while the SDK is working; the flow then ends as
                        // a cancellation instead of touching a dead fragment.
                        if (view == null || !view.isAdded()) {
                            throw new UserCaseCancelException(flow);
                        }
                        view.hideLoading();

                        // The output comes from the module's toggle step, which stores a
                        // FingerprintVerifyResultBean holding a converted code and the challenge
                        // string.
                        FingerprintVerifyResultBean result = (FingerprintVerifyResultBean) forward.getOutput();
                        if (result == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                        switch (result.code) {
                            // CODE_SUCCESS is what convertCode returns for SDK code 0. Only in this case
                            // is the challenge string passed on as the token for the server
                            // request.
                            case JPPMFingerprint.CODE_SUCCESS:
                                flow.runNext(createToggleReqBean(result.result));
                                break;
                            // Interruption and cancellation by the user both end the flow as a
                            // cancellation, not as an error with a message.
                            case JPPMFingerprint.CODE_USER_INTERRUPTED:
                            case JPPMFingerprint.CODE_USER_CANCELLED:
                                throw new UserCaseCancelException(flow);
                            default:
                                // Every other converted code becomes a JPException carrying the
                                // text from getErrorMessage, which reaches handleError through the
                                // flow's onError.
                                String err = FingerprintVerifyResultBean.getErrorMessage(result.code);
                                throw new JPException(err);
                        }
                    }
                })
                .thenWith(new PaySettingToggle(PayCore.getHttpService()), PayCore.getUserCaseExecutor())
                .thenWith(new PassThroughStep<JPPRespBean<PaySettingStatusBean, ControlBean>>() {
                    @Override
                    public void onExecute(Flow flow, Step forward) {
                        if (view == null || !view.isAdded()) {
                            throw new UserCaseCancelException(flow);
                        }

                        // An unchecked cast: it relies on PaySettingToggle producing this response
                        // type as its output.
                        JPPRespBean<PaySettingStatusBean, ControlBean> rm = (JPPRespBean<PaySettingStatusBean, ControlBean>) forward.getOutput();
                        if (rm == null) {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }

                        // Success needs both the successful flag and non-null data; a successful
                        // response without data falls into the failure branch.
                        if(rm.isSuccessful() && rm.data != null){
                            PayLogger.debug("Result:" + rm.data.isOpen);
                            // On success the presenter's requestId is posted with event code 128
                            // so the owner of that request can react.
                            JPEventManager.post(new JPRequestEvent(
                                    128, JPPFingerprintToggleFragment.class.getName(), requestId));

                        } else {
                            // If the control bean is not usable, the server message is shown when
                            // present and the generic error string otherwise; a usable control
                            // bean is posted to be handled instead of throwing.
                            if (!ControlBean.isAvailable(rm.ctrl)) {
                                if(!TextUtils.isEmpty(rm.message)) {
                                    throw new JPException(rm.message);
                                }else{
                                    throw new JPException(view.getString(R.string.jpp_err));
                                }

                            }else{
                                JPEventManager.post(new JPPControlEvent(JPPFingerprintToggleFragment.class.getName(), rm.ctrl));
                            }
                        }

                    }

                    @Override
                    public int getId() {
                        // This step reports the fixed id 118 rather than one passed in.
                        return 118;
                    }
                }, PayCore.getUserCaseManager());

        useCase.start(new FlowCallback() {
            @Override
            public void onNext(Flow flow) {
                // useCase is cleared on both completion and error, so a later toggle() call is
                // accepted again.
                useCase = null;
                PayLogger.debug("指纹开关设置完成");
            }

            @Override
            public void onError(Throwable ex) {
                useCase = null;
                handleError(ex);
            }
        });
    }

    /**
     * 构造开关设置所需的网络请求
     * @param token 校验通过后获得的TOKEN
     * @return 开关设置请求参数
     */
    @Override
    protected PaySettingToggle.ReqBean createToggleReqBean(String token) {
        // The base presenter builds the common fields from the token; this presenter adds the
        // account parameter and always asks to open the switch.
        PaySettingToggle.ReqBean param = super.createToggleReqBean(token);
        param.accountParam = settingType.accountParam;
        param.opType = "open";
        return param;
    }
}
