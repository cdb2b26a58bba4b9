/*
 * Connects VerifyUserFragment and VerifyUserModel for the real-name check: taps change the model's
 * choice and redraw the list, and confirm sends the chosen identity with the query's session
 * fields through verifyAuth. The confirm's success or failure writes realNameStatus (and authName
 * on success) into the shared PayUiData and ends the flow through the host activity, but only when
 * that host is a GeneralFlowActivity.
 */
package com.quanotor.payment.generalflow.counter.module.verifyuser;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.BasePresenter2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.HostProgressCallback;
import com.quanotor.payment.generalflow.counter.entity.AuthVerifyResponse;
import com.quanotor.payment.generalflow.counter.entity.UserInfo;
import com.quanotor.payment.generalflow.counter.protocol.AuthVerifyParam;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;
import com.quanotor.payment.generalflow.net.PayRequestManager;

/**
 * The real-name check: the user picks one of the identities on file and confirms it
 * (authVerify). A confirmed identity ends the flow with REAL_NAME_SUCCESS and its name; a refused
 * one, an error or back ends it with REAL_NAME_FAIL.
 */
public class VerifyUserPresenter implements BasePresenter2 {

    private final PayUiData uiData;
    private final VerifyUserModel model;
    private final VerifyUserFragment fragment;

    public VerifyUserPresenter(PayUiData uiData, VerifyUserModel model, VerifyUserFragment fragment) {
        this.uiData = uiData;
        this.model = model;
        this.fragment = fragment;
        fragment.setPresenter(this);
    }

    @Override
    public void start() {
        fragment.showUsers(model.getUsers(), model.getSelected());
    }

    public void onUserSelected(int index) {
        model.select(index);
        fragment.showUsers(model.getUsers(), model.getSelected());
    }

    public void onConfirm() {
        UserInfo user = model.getSelectedUser();
        if (user == null) {
            // With no identities on file there is nothing to confirm, so the tap does nothing.
            return;
        }
        AuthVerifyParam param = new AuthVerifyParam();
        CPQueryUserInfoParam query = model.getQueryParam();
        // Without query parameters the session key, app source and mode stay null in the request.
        if (query != null) {
            param.sessionKey = query.getSessionKey();
            param.appSource = query.getAppSource();
            param.mode = query.getMode();
        }
        param.name = user.name;
        param.certType = user.certType;
        param.certNum = user.certNum;
        // Moves name and certNum into the encrypted bizData and clears them; certType is not among
        // the secrets and stays a plain field of the request.
        param.encrypt();
        PayRequestManager.getInstance().verifyAuth(param, new HostProgressCallback<AuthVerifyResponse>(fragment) {
            @Override
            public void onSuccess(AuthVerifyResponse response) {
                GeneralFlowActivity activity = host();
                if (activity == null) {
                    return;
                }
                uiData.realNameStatus = "REAL_NAME_SUCCESS";
                // A null response still counts as success, only with no name.
                uiData.authName = response == null ? null : response.authName;
                activity.finishRealNameSuccess(null);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                fail(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                fail(message);
            }
        });
    }

    private void fail(String message) {
        // The message is shown even when there is no host to finish.
        ToastUtil.showText(message);
        GeneralFlowActivity activity = host();
        if (activity != null) {
            uiData.realNameStatus = "REAL_NAME_FAIL";
            activity.finishRealNameFail(null);
        }
    }

    /** Back leaves the check unconfirmed. */
    public boolean onBack() {
        GeneralFlowActivity activity = host();
        if (activity == null) {
            // Without the flow's activity this returns false, leaving the back press unhandled
            // here.
            return false;
        }
        // Unlike fail, this ends the flow without writing realNameStatus.
        activity.finishRealNameFail(null);
        return true;
    }

    private GeneralFlowActivity host() {
        CPActivity activity = fragment.getHostActivity();
        // instanceof is false for a null activity, so a missing host also yields null.
        return activity instanceof GeneralFlowActivity ? (GeneralFlowActivity) activity : null;
    }
}
