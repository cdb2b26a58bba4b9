/*
 * Abstract presenter for a fingerprint on/off panel: subclasses supply queryStatus, toggle and
 * openProtocol, while this base holds the context they share (boot bean, setting type, fingerprint
 * helper, request id, loading flag and brand token) plus common building blocks. The click entry
 * points at the end only forward to those abstract methods or to postExitEvent.
 * FingerprintToggleCase opens a toggle Flow by making sure a device id exists and handing a
 * FingerprintToggleReqBean to the next step, and ResultCase gives a subclass result step the fixed
 * id 116. The setters must run before start(), because the steps and request builders dereference
 * bootBean and fingerprint without checks.
 */
package com.branorio.pay.verify.fingerprint;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selroza.risk.biometric.core.BiometricManager;
import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PaySettingToggle;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.error.UserCaseCancelException;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPUtils;

import java.util.concurrent.TimeUnit;

public abstract class FingerprintToggleBasePresenter extends BasePresenter2<JPPFingerprintToggleFragment<?>> {

    protected JPPBootBean bootBean;
    protected PaySettingTypeBean settingType;

    protected JPPMFingerprint fingerprint;
    /**
     * Not read here; FingerprintTogglePresenter2 keeps the running toggle flow in it, non-null
     * while one is in progress.
     */
    protected Flow useCase;
    protected int requestId;

    /**
     * Only read by updateToggleView, which passes it to setPanelFullHeight.
     */
    protected boolean loading;
    protected String bizToken;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setSettingType(PaySettingTypeBean settingType) {
        this.settingType = settingType;
    }

    public void setFingerprint(JPPMFingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    protected abstract void queryStatus();

    protected abstract void toggle();

    /**
     * Subclasses supply only onExecute; the id stays 116 for every result step.
     */
    protected abstract class ResultCase extends SimpleStep {

        @Override
        public int getId() {
            return 116;
        }

    }

    /**
     * First toggle step, id 112; open is the state the user is switching to.
     */
    protected class FingerprintToggleCase extends SimpleStep {

        protected boolean open;

        public FingerprintToggleCase(boolean open) {
            this.open = open;
        }

        @Override
        public void onExecute(Flow flow, Step step) {
            // A detached fragment or a missing activity cancels the flow instead of touching the
            // view.
            if (view == null || !view.isAdded()) {
                throw new UserCaseCancelException(flow);
            }

            FragmentActivity activity = view.getActivity();
            if (activity == null) {
                throw new UserCaseCancelException(flow);
            }

            // Waits for the fingerprint device id, retrying at most 5 times while it is still loading
            int i = 0;
            while (TextUtils.isEmpty(fingerprint.getDeviceId()) && i < 5) {
                // Only state 1 counts toward the five tries: state 0 calls initialize and loops
                // again uncounted, state 2 cancels, and any other state fails at once. Example: if
                // the state stays 1, the loop sleeps five times, about five seconds on the
                // executor thread, then falls through to the check below.
                switch (fingerprint.getDeviceIdState()) {
                    case 0:
                        fingerprint.initialize(activity);
                        break;

                    case 1:
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (Throwable ignored) {
                        }
                        i++;
                        break;

                    case 2:
                        throw new UserCaseCancelException(flow);

                    default:
                        throw new JPException(view.getString(R.string.jpp_fingerprint_no_device_id));
                }
            }

            // Reached when the tries run out with the id still empty, and fails with the same
            // message as an unknown state.
            if (TextUtils.isEmpty(fingerprint.getDeviceId())) {
                throw new JPException(view.getString(R.string.jpp_fingerprint_no_device_id));
            }

            // The request pairs the device id with the boot session, and runNext hands it to the
            // next step in the flow.
            final FingerprintToggleReqBean input =
                    new FingerprintToggleReqBean(fingerprint.getDeviceId(), bootBean.session, open);
            PayLogger.log("Fingerprint sdk toggle input:" + input);
            flow.runNext(input);
        }

        @Override
        public int getId() {
            return 112;
        }

    }

    /**
     * 更新开关界面
     *
     * @param mode 开通状态
     * @param type 协议数据
     */
    protected void updateToggleView(boolean mode, PaySettingTypeBean type) {
        if (view == null || !view.isAdded()) {
            return;
        }

        view.setPanelFullHeight(loading);

        view.setTitle(type.title);
        view.setActionText(type.btnText);
        if (!TextUtils.isEmpty(type.brightLogoUrl)) {
            view.loadIcon(type.brightLogoUrl);
        }
        view.setDescription(type.openDescription);

        // FingerprintTogglePresenter2 passes !isOpen, so true means the button will open: protocol
        // text shown, primary style; false hides the protocol and uses the close style.
        if (mode) {
            view.setProtocol(type.protocolText);
        } else {
            view.setProtocol(null);
        }

        view.setActionStyle(mode ? R.drawable.jpp_primary_btn_bg : R.drawable.jpp_primary_close_btn_bg,
                mode ? R.color.jpp_text_white : R.color.jpp_primary);

        view.setBrand(bizToken);
        view.setPanelVisibility(View.VISIBLE);
    }

    /**
     * 拼装指纹开通数据
     *
     * @param fidoSignedData fido数据
     * @return 开通入参
     */
    protected PaySettingToggle.ReqBean createToggleReqBean(String fidoSignedData) {
        // Needs a non-null view for its context; the SDK token is looked up by "pay" and the boot
        // session, so both ids must match what the status query used.
        PaySettingToggle.ReqBean input = new PaySettingToggle.ReqBean(bootBean);
        input.fidoSignedData = fidoSignedData;
        input.payWayType = "fingerprint";
        input.bizId = "quanotor";
        input.fidoDeviceId = fingerprint.getDeviceId();
        input.sdkToken = BiometricManager.getInstance().getCacheTokenByBizId(
                view.getContext().getApplicationContext(),
                "pay", bootBean.session);
        return input;
    }

    /**
     * 异常处理
     *
     * @param error 异常
     */
    protected void handleError(Throwable error) {
        PayLogger.log(error);
        // The error is logged even when the view is gone; only the toast needs it.
        if (view == null) {
            return;
        }

        // An empty message shows no toast, so such a failure is only logged.
        String errMsg = JPUtils.getJPThrowableMessage(error);
        if (!TextUtils.isEmpty(errMsg)) {
            view.showToast((CharSequence) errMsg);
        }
    }

    protected void postExitEvent() {
        // Event 65536 is tagged with the fragment class name; FingerprintTogglePresenter2 posts
        // the identical event.
        JPEventManager.post(new JPEvent(65536, JPPFingerprintToggleFragment.class.getName()));
    }

    /**
     * The base resumes unconditionally; FingerprintTogglePresenter2 first requires a loaded
     * status.
     */
    protected void resumeToggle() {
        toggle();
    }

    protected abstract void openProtocol();


    //region the page's clicks

    public void start() {
        queryStatus();
    }

    public void onProtocolClick() {
        openProtocol();
    }

    public void onCancel() {
        postExitEvent();
    }

    public void onAction() {
        toggle();
    }

    //endregion
}
