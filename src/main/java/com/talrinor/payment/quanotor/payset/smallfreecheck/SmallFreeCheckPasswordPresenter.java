/*
 * Runs the password check that guards a change to the small-amount password-free setting and
 * routes the page once the server answers. start renders the page and picks the mobile or PC
 * password input from the check type in mWayResultData. The password the user types is copied into
 * the shared request parameter of mPayData before checkPassword runs. checkPassword first fetches
 * a risk code, then fills the same request parameter and sends it through NetHelper.unifiedSwitch.
 * A success stores the returned data back into mPayData and leaves the page according to how it
 * was entered, while a failure shows a control dialog or a toast.
 */
package com.talrinor.payment.quanotor.payset.smallfreecheck;

import android.text.TextUtils;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.quanotor.payment.generalflow.widget.input.CPXPasswordInput;

/**
 * 小额免密验证支付密码
 */
public class SmallFreeCheckPasswordPresenter implements SmallFreeCheckPasswordContract.Presenter {
    private SmallFreeCheckPasswordContract.View mView;

    private PayData mPayData;
    /**
     * Source of the check type and biz token key; after a successful switch it is replaced with
     * the data stored in the pay config, so later check-type tests follow the server's answer.
     */
    private PayWayResultData mWayResultData;

    @Override
    public void start() {
        mView.showSmallFreeCheckPasswordTitleBar();
        mView.showSmallFreeCheckPasswordView();
        // If the check type is neither "pwd" nor "pcPwd", neither password input is shown.
        updatePassword();
        mView.updateBottomLogo(getBottomDescriptionURL());
    }

    @Override
    public void updatePassword() {
        // Both check-type helpers dereference mWayResultData, so it must be non-null here;
        // isEmptyPayWayResultData reports the null case.
        if (isMobilePassword()) {
            mView.showMobilePassword();
        } else if (isPCPassword()) {
            mView.showPCPassword();
        }
    }

    @Override
    public boolean isPCPassword() {
        return "pcPwd".equals(mWayResultData.getCheckType());
    }

    @Override
    public boolean isMobilePassword() {
        return "pwd".equals(mWayResultData.getCheckType());
    }

    @Override
    public boolean isEmptyPayWayResultData() {
        return mWayResultData == null;
    }

    /**
     * The view gets this presenter through setPresenter before any callback can reach it, so mView
     * must be non-null.
     */
    public SmallFreeCheckPasswordPresenter(SmallFreeCheckPasswordContract.View view, PayData payData, PayWayResultData wayResultData) {
        mView = view;
        mPayData = payData;
        mWayResultData = wayResultData;
        mView.setPresenter(this);
    }

    @Override
    public void checkPassword() {
        smallFreeChangeSet();
    }

    @Override
    public void forgetMobilePwd() {
        forgetPassword();
    }

    /**
     * 忘记
     * 支付密码、Pc端手机密码
     */
    private void forgetPassword() {
        if (mView.getActivityContext() == null) {
            return;
        }
        String url;
        // A check type cannot equal both "pwd" and "pcPwd", so at most one of the two branches
        // opens a URL. The URL comes from the pay config's result data, not from mWayResultData.
        if (isMobilePassword() && isNonEmptyModifyPwdUrl()) {
            url = mPayData.getPayConfig().getPayWayResultData().getModifyPwdUrl();
            if (mView.getActivityContext() != null && url != null) {
                ((CounterActivity) mView.getActivityContext()).openUrl(url, false);
            }
        }
        if (isPCPassword() && isNonEmptyModifyPcPwdUrl()) {
            url = mPayData.getPayConfig().getPayWayResultData().getModifyPcPwdUrl();
            if (mView.getActivityContext() != null && url != null) {
                ((CounterActivity) mView.getActivityContext()).openUrl(url, false);
            }
        }
    }

    /**
     * This returns false when any link in the chain is null, including counterProcessor, so
     * without it the forget-password action does nothing.
     */
    private boolean isNonEmptyModifyPwdUrl() {
        return mPayData != null
                && mPayData.counterProcessor != null
                && mPayData.getPayConfig() != null
                && mPayData.getPayConfig().getPayWayResultData() != null
                && !TextUtils.isEmpty(mPayData.getPayConfig().getPayWayResultData().getModifyPwdUrl());
    }

    private boolean isNonEmptyModifyPcPwdUrl() {
        return mPayData != null
                && mPayData.counterProcessor != null
                && mPayData.getPayConfig() != null
                && mPayData.getPayConfig().getPayWayResultData() != null
                && !TextUtils.isEmpty(mPayData.getPayConfig().getPayWayResultData().getModifyPcPwdUrl());
    }

    /**
     * 修改小额免密设置
     */
    public void smallFreeChangeSet() {
        if (mView.getActivityContext() == null) {
            return;
        }
        //tdSignedData
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_PAYVERIFY_QUERY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resCode, String tdSignedData) {
                if (resCode == 0) {
                    unifiedSwitch(tdSignedData);
                } else {
                    showDialog();
                }
            }
        });

    }

    public void showDialog() {
        try {
            // The dialog casts the context to CounterActivity; if that cast or building the dialog
            // throws, the exception is only logged and no dialog appears.
            CPDialog dialog = new CPDialog(mView.getActivityContext());
            dialog.setMsg((((CounterActivity) mView.getActivityContext()).getResources().getString(R.string.jdpay_small_free_risk_sdk_erro)));
            dialog.setCancelButton(((CounterActivity) mView.getActivityContext()).getResources().getString(R.string.jdpay_small_free_risk_erro_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is checked again at click time because the activity may be gone
                    // by then. Cancelling marks the payment as cancelled and finishes the counter.
                    if (mView.getActivityContext() == null) {
                        return;
                    }
                    mPayData.mPayStatus = "JDP_PAY_CANCEL";
                    ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
                }
            });
            dialog.show();
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "Exception:" + e.getMessage());
        }

    }

    private void unifiedSwitch(String tdSignedData) {

        if (mView.getActivityContext() == null) {
            return;
        }
        // With no request parameter there is nothing to send, so the flow ends at once with a
        // failed status.
        if (mPayData.getRequestParam() == null) {
            mPayData.setPayStatusFail();
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
            return;
        }

        // These setters fill the shared request parameter in place, next to the password set
        // earlier. The pin comes from the counter processor's small-free parameter. The biz token
        // key is only overwritten when mWayResultData carries a non-empty one, otherwise any
        // earlier value stays.
        mPayData.getRequestParam().setPayWayType(payWayType());
        mPayData.getRequestParam().setTdSignedData(tdSignedData);
        mPayData.getRequestParam().setPin(mPayData.counterProcessor.getCPSmallFreeParam().getPin());
        if (!TextUtils.isEmpty(mWayResultData.getBizTokenKey())) {
            mPayData.getRequestParam().setBizTokenKey(mWayResultData.getBizTokenKey());
        }
        mPayData.getRequestParam().setSessionKey(RunningContext.SESSION_KEY);
        mPayData.getRequestParam().setMode(RunningContext.SESSION_MODE);

        mPayData.getRequestParam().setSource(RunningContext.SOURCE);
        mPayData.getRequestParam().setAppSource(RunningContext.APP_SOURCE);
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        if (mView.getActivityContext() == null) {
            return;
        }
        //免密验证
        NetHelper.unifiedSwitch(smallFreeSetInfoUtil.requestParam(mPayData.getRequestParam()), new BusinessCallback<PayWayResultData, ControlInfo>() {
            @Override
            public void showLoading() {
                // Going back is blocked while the request runs; dismissLoading re-enables it.
                mPayData.canBack = false;
                mView.showProgress();
            }

            @Override
            public boolean preCall() {
                // Reports false when there is no context, no pay data or no network.
                if (mView.getActivityContext() == null) {
                    return false;
                }
                return mPayData != null && (mView != null
                        && mView.getActivityContext().checkNetWork());
            }

            @Override
            public void dismissLoading() {
                if (mView != null) {
                    mView.dismissProgress();
                }
                mPayData.canBack = true;
            }


            @Override
            public void onSMS(PayWayResultData data, String msg, ControlInfo result) {

            }

            @Override
            public void onSuccess(PayWayResultData result, String msg, ControlInfo extraData) {
                checkSmallFreePasswordSuccess(result, msg);
            }

            @Override
            public void onFailure(int retCode, String msg, String defaultMsg, ControlInfo controlInfo) {
                smallFreeOnVerifyFailure(defaultMsg, controlInfo);
            }

            @Override
            public void onFailure(String failureTip, Throwable exception) {
                // For transport-level failures the status is set to failed and a toast is shown,
                // but the page stays open so the user can retry.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(failureTip);
                BuryManager.getJPBury()
                        .e(
                                "SmallFreeCheckPasswordPresenter_onFailure_ERROR",
                                "SmallFreeCheckPasswordPresenter onFailure 246  msg=" + failureTip + " ");
            }
        });
    }

    /** Leaves the switch's remark for the pay settings row of the pay way switched. */
    protected void refreshRemark(SmallFreeSetInfoUtil util, PayWayResultData result) {
        util.refreshPayWayInfoRemark(result);
    }

    /** The pay way the checked password switches. */
    protected String payWayType() {
        // This value is sent as the pay way type of the switch request; overriding it retargets
        // the same password check to another pay way.
        return "smallfree";
    }

    private void smallFreeOnVerifyFailure(String message, ControlInfo controlInfo) {
        BuryManager.getJPBury()
                .e(
                        "SmallFreeCheckPasswordPresenter_smallFreeOnVerifyFailure_ERROR",
                        "SmallFreeCheckPasswordPresenter smallFreeOnVerifyFailure 271  message=" + message + " controlInfo=" + controlInfo + " ");
        if (mView.getActivityContext() == null) {
            return;
        }
        // A non-empty control list gets the control dialog. Its main button follows the button
        // link, and dismissing it clears the typed password. Without a control list, only the
        // default message is toasted.
        if (controlInfo != null && !ListUtil.isEmpty((controlInfo.controlList))) {
            ((CounterActivity) mView.getActivityContext()).initDialogBury(controlInfo);
            final PayNewErrorDialog controlDialog = new PayNewErrorDialog(mView.getActivityContext());
            controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {

                @Override
                public void onMainClick(CheckErrorInfo mainInfo) {
                    controlDialog.defaultBtnClick(mainInfo.btnLink);
                }

                @Override
                public void onDismiss() {
                    clearPwd();
                }

                @Override
                public void onShow() {
                }
            });

            // Both arguments are non-null on this path, so processErrorControl always shows the
            // dialog from here.
            processErrorControl(message, controlInfo, controlDialog);
        } else {
            ToastUtil.showText(message);
        }
    }

    private void checkSmallFreePasswordSuccess(PayWayResultData result, String msg) {
        if (mView == null) {
            return;
        }
        // The network progress is dismissed before the context check, so it is hidden even when
        // the page can no longer navigate.
        mView.dismissUINetProgress();
        if (mView.getActivityContext() == null) {
            return;
        }
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showText(msg);
        }

        // The pay config is only updated while a counter processor exists; otherwise
        // mWayResultData keeps the data the page started with.
        if (mPayData.counterProcessor != null) {
            mPayData.setPayWayResultDataPayConfig(result);
            mWayResultData = mPayData.getPayConfig().getPayWayResultData();
            refreshRemark(smallFreeSetInfoUtil, result);
        }
        // Where the page goes next depends on how it was entered. The pay-set entry returns to
        // PaySetPaywayFragment; JDPay.smallFree (account-security flag, no pay-way list stacked)
        // ends with its result. If no entry flag is set, the page stays where it is.
        if (mPayData.getControlViewUtil().isComePaySet()) {
            mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
            mPayData.getControlViewUtil().setComePaySet(false);
        } else if (mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) {
            mPayData.mPayStatus = "JDP_PAY_SUCCESS";
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        } else if (mPayData.getControlViewUtil().isComePayGuide()) {
            // The picture toast only appears when the returned result is open, but the success
            // status is set either way.
            if (result.isOpen()) {
                ToastUtil.showPictureText(mView.getActivityContext().getString(R.string.jdpay_common_custom_toast_set_success), R.drawable.jdpay_custom_toast_success);
            }
            mPayData.mPayStatus = "JDP_PAY_SUCCESS";
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    @Override
    public void updateMobilePassword() {
        // The request parameter must already exist; the mobile password is copied as returned by
        // the view.
        mPayData.getRequestParam().setMobilePwd(mView.getMobilePwd());
    }

    @Override
    public void updatePcPassword(CPXPasswordInput pcPwdInputView) {
        // The PC password is trimmed before it is stored, so " abc " is sent as "abc"; the mobile
        // password is not trimmed.
        String pcPwdInput = pcPwdInputView.getEdit().getText().toString().trim();
        mPayData.getRequestParam().setPcPwd(pcPwdInput);
    }


    /*-------错误Control----------*/
    public void processErrorControl(String msg, ControlInfo controlInfo, PayNewErrorDialog controlDialog) {
        BuryManager.getJPBury()
                .e(
                        "SmallFreeCheckPasswordPresenter_processErrorControl_ERROR",
                        "SmallFreeCheckPasswordPresenter processErrorControl 351  message=" + msg + " control=" + controlInfo + " ");
        // Falls back to a toast of msg when either the control info or the dialog is missing.
        if (controlInfo != null && controlDialog != null) {
            controlDialog.showControlDialog(controlInfo);
        } else {
            ToastUtil.showText(msg);
        }
    }

    @Override
    public void clearPwd() {
        mView.clearPwd();
    }

    private String getBottomDescriptionURL() {
        // Returns an empty string when pay data is missing or has no bottom description, so the
        // view always receives a non-null value.
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return "";
    }
}
