/*
 * Drives a guide page that shows whether small-amount password-free payment is on and lets the
 * user turn it on or off. start prepares the view and fills it from the held PayWayResultData.
 * Turning it on hands off to SmallFreeSetInfoUtil. Turning it off goes one of two ways: to a
 * password check, or through a risk-code fetch and then a unified switch request. A successful
 * switch replaces the held result data with the copy stored in PayData and may return to the
 * pay-way settings fragment, while failures show a toast or a control dialog.
 */
package com.talrinor.payment.quanotor.payset.accountsecurityentranceguide;

import android.text.TextUtils;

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
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

/**
 * Holds the shared PayData and mutates its request parameter in place, so every step that builds a
 * request sees the values earlier steps set.
 */
public class AccountSecurityEntranceGuidePagePresenter implements AccountSecurityEntranceGuidePageContract.Presenter {
    /**
     * Set by the constructor and replaced after a successful close, so later checks such as
     * smallFreeIsOpen reflect the server's new state.
     */
    private PayWayResultData mPayWayResultData;
    private AccountSecurityEntranceGuidePageContract.View mView;

    private PayData mPayData;

    /**
     * The view must be non-null, because the constructor immediately registers this presenter on
     * it through setPresenter.
     */
    public AccountSecurityEntranceGuidePagePresenter(
            PayData payData, PayWayResultData payWayResultData, AccountSecurityEntranceGuidePageContract.View view) {

        this.mPayData = payData;
        this.mPayWayResultData = payWayResultData;
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The title bar and views are initialised before updateViewData, so the data calls find
        // their widgets ready.
        mView.initTitleBar();
        //view init
        mView.initView();
        //data init
        updateViewData();
    }

    @Override
    public void updateViewData() {
        // If the result data or its pay-set info is missing, nothing is rendered and only an error
        // event is recorded.
        if (mPayWayResultData != null && mPayWayResultData.getPaySetInfo() != null) {
            // The logo variant follows the app's dark-mode flag.
            String logo = (RunningContext.isDarkMode()) ? mPayWayResultData.getPaySetInfo().getDarkModeLogo() : mPayWayResultData.getPaySetInfo().getBrightModeLogo();

            // Only the open state also shows the remark text.
            if (smallFreeIsOpen()) {

                mView.initOpenSmallFreeViewData(
                        logo, mPayWayResultData.getPaySetInfo().getMainDesc());

                mView.initRemark(mPayWayResultData.getRemark());
            } else {
                mView.initCloseSmallFreeViewData(
                        logo, mPayWayResultData.getPaySetInfo().getMainDesc());
            }

            // updateBottomLogo still runs after hiding, receiving an empty string when no bottom
            // description exists.
            if (RunningContext.isHideBrand()) {
                mView.hideBottomLogo();
            }
            mView.updateBottomLogo(getBottomDescriptionURL());
        } else {
            BuryManager.getJPBury().e("ACCOUNT_SECURITY_PAGE_ERROR",
                    "AccountSecurityEntranceGuidePagePresenter updateViewData() data is exception");
        }
    }

    @Override
    public void onClickProtocol() {
        // The URL is read from PayData's pay config, not from the mPayWayResultData field,
        // although both are kept in step after a successful close.
        if (isPayWayResultDataProtocolUrlNonEmpty()) {
            mView.onProtocol(mPayData.getPayConfig().getPayWayResultData().getProtocolUrl());
        }

    }

    /**
     * true：可取mWayResultData.getProtocolUrl()（要求外露）；
     * false：mWayResultData.getProtocolUrl()取不到（不要外露）
     */
    @Override
    public boolean isPayWayResultDataProtocolUrlNonEmpty() {
        // A null PayData counts as having no protocol URL, so the protocol link does nothing.
        if (mPayData != null) {
            return mPayData.isPayWayResultDataProtocolUrlNonEmpty();
        }
        return false;
    }

    @Override
    public boolean smallFreeIsOpen() {
        // Missing result data is treated as the closed state.
        if (mPayWayResultData != null) {
            return mPayWayResultData.isOpen();
        }
        return false;
    }

    @Override
    public void openSmallFree() {
        // Without an activity context the open flow is skipped silently.
        if (mView.getActivityContext() == null) {
            return;
        }

        // The full-view flag is set before the settings flow starts, so that flow can read it.
        mPayData.getControlViewUtil().setUseFullView(true);

        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        smallFreeSetInfoUtil.goToSmallFreeSet(mView.getActivityContext());

    }

    @Override
    public void closeSmallFree() {
        // Closing needs the current result data, because it decides whether a password check is
        // required.
        if (mPayWayResultData == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mWayResultData is null");
            return;
        }

        // The op type is written to the shared request parameter before branching, so both the
        // password-check path and the direct switch send a close operation.
        mPayData.getRequestParam().setOpType("close");
        // Defaults aside, the server flag decides whether the user must re-enter a password before
        // the switch is sent.
        if (isCloseShouldCheckPassword()) {
            if (mView.getActivityContext() == null) {
                return;
            }
            SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
            smallFreeSetInfoUtil.goToSmallFreeCheck(mView.getActivityContext());
        } else {
            smallFreeChangeSet();
        }
    }

    @Override
    public boolean isCloseShouldCheckPassword() {
        // Returns true on null data, although closeSmallFree already returns earlier in that case.
        if (mPayWayResultData != null) {
            return mPayWayResultData.isCloseShouldCheck();
        }
        return true;
    }

    public void smallFreeChangeSet() {
        if (mView.getActivityContext() == null) {
            return;
        }
        RiskCodeManager riskCodeManager = RiskCodeManager.getInstance(mView.getActivityContext());
        // The callback runs once with a result code. Code 0 carries signed risk data into the
        // switch request; any other code shows the view's dialog and sends nothing.
        riskCodeManager.getRiskCode("TDSDK_TYPE_PAYVERIFY_QUERY", new RiskCodeCallback() {

            @Override
            protected void onFinal(int retCode, String tdSignedData) {
                if (retCode == 0) {
                    unifiedSwitch(tdSignedData);
                } else {
                    mView.showDialog();
                }

            }
        });
    }

    private void unifiedSwitch(final String tdSignedData) {
        if (mView.getActivityContext() == null) {
            return;
        }

        // With no request parameter, the query is marked failed and the counter finishes with null
        // results. This casts the context to CounterActivity.
        if (mPayData.getRequestParam() == null) {
            mPayData.queryStatus = "JDP_QUERY_FAIL";
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null,
                    null);
            return;
        }

        mPayData.getRequestParam().setPayWayType("smallfree");
        mPayData.getRequestParam().setTdSignedData(tdSignedData);
        // The pin comes from the counter processor's small-free parameters, so counterProcessor
        // must be set here.
        mPayData.getRequestParam().setPin(mPayData.counterProcessor.getCPSmallFreeParam().getPin());
        // The biz token key is copied from the held result data only when PayData reports one
        // exists.
        if (mPayData.isBizTokenKeyNonEmpty()) {
            mPayData.getRequestParam().setBizTokenKey(mPayWayResultData.getBizTokenKey());
        }
        // Session key, mode, source and app source come from global RunningContext values.
        mPayData.getRequestParam().setSessionKey(RunningContext.SESSION_KEY);
        mPayData.getRequestParam().setMode(RunningContext.SESSION_MODE);
        mPayData.getRequestParam().setSource(RunningContext.SOURCE);
        mPayData.getRequestParam().setAppSource(RunningContext.APP_SOURCE);

        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);

        // SmallFreeSetInfoUtil turns the filled request parameter into the request body sent by
        // NetHelper.
        NetHelper.unifiedSwitch(smallFreeSetInfoUtil.requestParam(mPayData.getRequestParam()),
                new BusinessCallback<PayWayResultData, ControlInfo>() {
                    @Override
                    public void showLoading() {
                        // Back navigation is blocked while the request is in flight;
                        // dismissLoading restores it.
                        mPayData.canBack = false;
                        if (mView != null) {
                            mView.showProgress();
                        }
                    }

                    @Override
                    public boolean preCall() {
                        // The request is attempted only when the network check passes.
                        return NetUtil.checkNetWork();
                    }

                    @Override
                    public void dismissLoading() {
                        if (mView != null) {
                            mView.dismissProgress();
                        }
                        if (mPayData != null) {
                            mPayData.canBack = true;
                        }
                    }

                    @Override
                    public void onSuccess(
                            PayWayResultData data, String message, ControlInfo controlInfo) {
                        smallFreeCloseOnSuccess(data, message);
                    }

                    // An SMS outcome is ignored for this switch.
                    @Override
                    public void onSMS(PayWayResultData data, String message, ControlInfo controlInfo) {

                    }

                    @Override
                    public void onFailure(
                            int resultCode, String msgCode, String message, ControlInfo controlInfo) {
                        // A business failure may carry control info that drives a dialog instead
                        // of a plain toast.
                        smallFreeCloseOnVerifyFailure(message, controlInfo);
                    }

                    @Override
                    public void onFailure(
                            String msg, Throwable e) {

                        // A transport failure marks the query failed, shows the message and
                        // records the exception.
                        if (mPayData != null) mPayData.queryStatus = "JDP_QUERY_FAIL";
                        ToastUtil.showText(msg);
                        BuryManager.getJPBury().onException("AccountSecurityEntranceGuidePagePresenter_onFailure_ERROR", "AccountSecurityEntranceGuidePagePresenter onFailure 215 " + " msg=" + msg + " ", e);
                    }
                });
    }

    private void smallFreeCloseOnVerifyFailure(final String message, final ControlInfo controlInfo) {
        BuryManager.getJPBury().e("AccountSecurityEntranceGuidePagePresenter_smallFreeCloseOnVerifyFailure_ERROR", "AccountSecurityEntranceGuidePagePresenter smallFreeCloseOnVerifyFailure 244 " + " message=" + message + " controlInfo=" + controlInfo + " ");

        if (mView.getActivityContext() == null) {
            return;
        }

        // A missing or empty control list falls back to a toast of the server message.
        if (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)) {

            ToastUtil.showText(message);

        } else {
            ((CounterActivity) mView.getActivityContext()).initDialogBury(controlInfo);

            final PayNewErrorDialog controlDialog = new PayNewErrorDialog(mView.getActivityContext());

            controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {

                @Override
                public void onShow() {
                }

                @Override
                public void onMainClick(CheckErrorInfo ctrl) {
                    // The main button's link is handled by the dialog's default action.
                    controlDialog.defaultBtnClick(ctrl.btnLink);
                }

                @Override
                public void onDismiss() {
                    // Closing the dialog sends the user on to the small-free password check.
                    SmallFreeSetInfoUtil util = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);

                    if (mView.getActivityContext() == null) {
                        return;
                    }

                    util.goToSmallFreeCheck(mView.getActivityContext());
                }
            });
            processErrorControl(message, controlInfo, controlDialog);
        }
    }

    private void smallFreeCloseOnSuccess(final PayWayResultData data, final String message) {
        // Progress is dismissed before the context check, so it clears even if the page has gone.
        if (mView == null) {
            return;
        }
        mView.dismissUINetProgress();
        if (mView.getActivityContext() == null) {
            return;
        }
        if (mPayData.counterProcessor == null || data == null) {
            return;
        }

        // If the server replies that a password check is needed, the close is not treated as done
        // and the check page opens instead.
        if ("JDP_CHECKPWD".equals(data.getNextStep())) {
            SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
            smallFreeSetInfoUtil.goToSmallFreeCheck(mView.getActivityContext());
            return;
        }


        //关闭成功时
        SmallFreeSetInfoUtil util = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);

        // The new data is stored into PayData first, and the field is then re-read from there so
        // the presenter and PayData share one copy.
        mPayData.setPayWayResultDataPayConfig(data);
        mPayWayResultData = mPayData.getPayConfig().getPayWayResultData();

        // The pay-way remark is refreshed from the new data before any navigation.
        util.refreshPayWayInfoRemark(data);

        // Only the flag that matched is cleared. If neither flag is set, the user stays on the
        // current page.
        if (mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) {
            mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
            mPayData.getControlViewUtil().setComeAccountSecurityEntrance(false);
        } else if (mPayData.getControlViewUtil().isComePaySet()) {
            mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
            mPayData.getControlViewUtil().setComePaySet(false);
        }

        // A success message is shown only when the server sent one.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showText(message);
        }

    }

    public void processErrorControl(final String message, final ControlInfo control,
                                    PayNewErrorDialog dialog) {
        BuryManager.getJPBury().e("AccountSecurityEntranceGuidePagePresenter_processErrorControl_ERROR", "AccountSecurityEntranceGuidePagePresenter processErrorControl 323 " + " message=" + message + " control=" + control + " ");

        // Without control info or a dialog, the message is shown as a toast instead.
        if (control == null || dialog == null) {
            ToastUtil.showText(message);
            return;
        }

        dialog.showControlDialog(control);
    }

    /**
     * 获取底部描述，取不到时返回空串。
     */
    private String getBottomDescriptionURL() {
        // Returns an empty string when PayData is null or has no bottom description.
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return "";
    }
}
