/*
 * Drives the SMS step between SmsValidateFragment and SmsValidateModel: start shows the masked
 * phone and sends the first code, resend and confirm come from the fragment's buttons, and the
 * confirm's answer is written into the shared PayUiData before the host activity finishes. The
 * sent flag is the only state it changes: it turns true once authSendMsg succeeds, and until then
 * both start and resend send the first code again. Failures only show the server's message, so the
 * user stays on the page to retry.
 */
package com.quanotor.payment.generalflow.counter.module.smsvalidate;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.BasePresenter2;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.HostProgressCallback;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayResponse;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthConfirmParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthSendMessageParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;
import com.quanotor.payment.generalflow.net.PayRequestManager;

/**
 * The SMS step: the first start sends the code (authSendMsg), resend asks for a new one
 * (repeatActiveCode), confirm sends the typed code (fastAuthConfirm). The confirm's result ends
 * the flow: it goes back to the host with the result's pay status (and error code when it failed).
 */
public class SmsValidatePresenter implements BasePresenter2 {

    private final SmsValidateFragment fragment;
    private final PayUiData uiData;
    private final SmsValidateModel model;
    /**
     * Set only in sendCode's success callback and never cleared, so after one success resend
     * switches to repeatActiveCode.
     */
    private boolean sent;

    public SmsValidatePresenter(SmsValidateFragment fragment, PayUiData uiData, SmsValidateModel model) {
        this.fragment = fragment;
        this.uiData = uiData;
        this.model = model;
        // Registers itself on the fragment, so the presenter has to be built before the fragment's
        // view is created.
        fragment.setPresenter(this);
    }

    @Override
    public void start() {
        fragment.showPhone(model.getMaskedPhone());
        if (!sent) {
            sendCode();
        }
    }

    private void sendCode() {
        CPAuthSendMessageParam param = new CPAuthSendMessageParam();
        if (model.getOrder() != null) {
            param.appId = model.getOrder().appId;
            param.payParam = model.getOrder().payParam;
        }
        param.token = model.getToken();
        param.mobile = model.getPhone();
        // Moves the phone into the encrypted bizData and clears mobile, so every field has to be
        // set before this call.
        param.encrypt();
        PayRequestManager.getInstance().sendAuthMessageV2(param, new NetSimpleCallback<PayResponse, ControlInfo>() {
            @Override
            public void onSuccess(PayResponse data) {
                sent = true;
                fragment.onCodeSent();
            }

            @Override
            public void onFailure(int resultCode, String message) {
                // A failed send leaves sent false, so the next resend tap calls sendCode again
                // instead of repeatActiveCode.
                ToastUtil.showText(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                ToastUtil.showText(message);
            }
        });
    }

    public void onResend() {
        // Before any send has succeeded there is no code to repeat; for example, if the first send
        // failed, a tap here retries authSendMsg.
        if (!sent) {
            sendCode();
            return;
        }
        PayRequestManager.getInstance().repeatActiveCode(model.getPhone(), model.getToken(), new NetCtrlCallback<PayResponse, ControlInfo>() {
            @Override
            public void onSuccess(PayResponse data, String message, ControlInfo ctrl) {
                fragment.onCodeSent();
            }

            @Override
            public void onFailure(int resultCode, String message, ControlInfo ctrl) {
                ToastUtil.showText(message);
            }

            @Override
            public void onVerifyFailure(String message, ControlInfo ctrl) {
                ToastUtil.showText(message);
            }
        });
    }

    public void onConfirm(String code) {
        // The empty check keeps a null code away from matches; the code must be exactly six
        // digits, so "12345" or "12a456" is refused with a toast and no request is made.
        if (TextUtils.isEmpty(code) || !code.matches("\\d{6}")) {
            ToastUtil.showText(fragment.getString(R.string.tip_format_error_checkcode));
            return;
        }
        CPAuthConfirmParam param = new CPAuthConfirmParam();
        if (model.getOrder() != null) {
            param.appId = model.getOrder().appId;
            param.payParam = model.getOrder().payParam;
        }
        param.token = model.getToken();
        param.activeCode = code;
        PayRequestManager.getInstance().confirmAuth(param, new HostProgressCallback<PayResponse>(fragment) {
            @Override
            public void onSuccess(PayResponse response) {
                finish(response);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                ToastUtil.showText(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                ToastUtil.showText(message);
            }
        });
    }

    private void finish(PayResponse response) {
        CPActivity activity = fragment.getHostActivity();
        // When the host is not a GeneralFlowActivity, a null host included, the answer is dropped
        // and nothing is finished.
        if (!(activity instanceof GeneralFlowActivity)) {
            return;
        }
        String errorCode = null;
        if (response != null) {
            uiData.resultInfo = response;
            if (response.resultInfo != null) {
                // Statuses are copied only when non-empty, so an answer that omits one keeps
                // whatever value uiData held before.
                if (!TextUtils.isEmpty(response.resultInfo.payStatus)) {
                    uiData.payStatus = response.resultInfo.payStatus;
                }
                if (!TextUtils.isEmpty(response.resultInfo.realNameStatus)) {
                    uiData.realNameStatus = response.resultInfo.realNameStatus;
                }
                // Stays null when the answer or its resultInfo is missing, so the flow then
                // finishes with no error code.
                errorCode = response.resultInfo.errorCode;
            }
        }
        ((GeneralFlowActivity) activity).finishWithResult(null, errorCode);
    }

    /** Back on the last screen of the flow ends it as cancelled. */
    public boolean onBack() {
        CPActivity activity = fragment.getHostActivity();
        // With an empty back stack this screen is the flow's last one, so back finishes it with no
        // result and no error code; with, say, one entry left this returns false and the press is
        // not handled here.
        if (activity instanceof GeneralFlowActivity
                && activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ((GeneralFlowActivity) activity).finishWithResult(null, null);
            return true;
        }
        return false;
    }
}
