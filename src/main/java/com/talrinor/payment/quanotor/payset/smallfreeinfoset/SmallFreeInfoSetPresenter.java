/*
 * Drives a screen for choosing a small password-free payment amount and switching that feature on.
 * start fills the view from the PayWayResultData passed in, and changeSmallFreeAmount stores the
 * chosen option's pid and redraws. setSmallFreeIsOpen writes "open" and that pid into the request
 * param shared through PayData, then either routes to the check flow or gets a risk code and sends
 * the unified switch request. On success the server result replaces the pay config's data and this
 * presenter's field, and the entry flags decide whether to return to the pay-set fragment or
 * finish payment; failures show a control dialog or a toast.
 */
package com.talrinor.payment.quanotor.payset.smallfreeinfoset;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

public class SmallFreeInfoSetPresenter implements SmallFreeInfoSetContract.Presenter {

    private final SmallFreeInfoSetContract.View mView;
    /**
     * Not final: smallFreeSetOnSuccess reassigns it from the pay config, so later reads see the
     * server's data.
     */
    private PayWayResultData mWayResultData;

    private final PayData mPayData;

    public SmallFreeInfoSetPresenter(SmallFreeInfoSetContract.View view, PayData payData, PayWayResultData payWayResultData) {
        this.mPayData = payData;
        this.mView = view;
        this.mWayResultData = payWayResultData;
        // Registers this presenter with the view so view events can call back into it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The title bar and list view are set up before the list is filled or hidden by
        // updateSmallFreeInfoList.
        mView.initSmallFreeInfoTitleBar();
        showSmallFreeList();
        updateSmallFreeInfoList();
        // The not-set button is offered only when pay-set info is present.
        if (mWayResultData != null&&mWayResultData.getPaySetInfo()!=null) {
         mView.showNotSetButton(mWayResultData.getPaySetInfo().getNotSetInfo());
        }
        setBottomLogo();
    }

    private void setBottomLogo() {
        // Both checks run independently: the logo can be hidden and still be given a URL in full
        // view, which may be an empty string.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }
        if(isFullView()) {
            mView.updateBottomLogo(getBottomDescriptionURL());
        }

    }

    @Override
    public void updateSmallFreeInfoList() {
        // Empty covers a null field as well as a null or empty list, so the list branch below
        // never sees a null field.
        if (isSmallFreeInfoListEmpty()) {
            mView.hiddenSmallInfoList();
        } else {
            // The list is drawn from the pay config's result data, while the amount text comes
            // from the field.
            mView.showSmallInfoList(getPayWayResultData());
            mView.showRealNameDes(moneyAmount());
        }
    }


    @Override
    public void showSmallFreeList() {
        mView.initSmallFreeInfoView();
        mView.notifySmallFreeInfoDataSetChanged();
    }

    @Override
    public boolean isFullView() {
        return mPayData.getControlViewUtil().isUseFullView();
    }

    @Override
    public void changeSmallFreeAmount(int position) {
        // position indexes the field's list directly, so it must be in range for that list.
        SmallFreeInfo smallFreeInfo = mWayResultData.getSmallFreeInfo().get(position);
        if (smallFreeInfo != null) {
            // The tracking event name ends with the chosen option's pid.
            BuryManager.getJPBury().onClick(
                    "PAY_PAYSET_FREEPASSWORD_CHOOSE_PAGE_" + smallFreeInfo.getPid(),
                    SmallFreeInfoSetFragment.class);
        }
        // Storing the pid makes moneyAmount and the later open request use this option.
        mWayResultData.setOpenSmallFreeId(smallFreeInfo.getPid());
        mView.smallFreeBury(smallFreeInfo);
        showSmallFreeList();
        updateSmallFreeInfoList();
    }

    @Override
    public boolean isSmallFreeInfoListEmpty() {
        return mWayResultData == null || ListUtil.isEmpty(mWayResultData.getSmallFreeInfo());
    }

    @Override
    public PayWayResultData getPayWayResultData() {
        return mPayData.getPayConfig().getPayWayResultData();
    }

    @Override
    public String moneyAmount() {
        // Example: for pids "a","b" with open id "b", b's desc is returned; with an empty open id,
        // the first entry's desc; with open id "z", nothing matches and null is returned. If pids
        // repeat, the last match wins.
        String money = null;
        for (int i = 0; i < mWayResultData.getSmallFreeInfo().size(); i++) {
            SmallFreeInfo smallFreeInfo = mWayResultData.getSmallFreeInfo().get(i);
            if (!TextUtils.isEmpty(mWayResultData.getOpenSmallFreeId()) && mWayResultData.getOpenSmallFreeId().equals(smallFreeInfo.getPid())) {
                money = smallFreeInfo.getDesc();
            } else if (TextUtils.isEmpty(mWayResultData.getOpenSmallFreeId())) {
                if (i == 0) {
                    money = smallFreeInfo.getDesc();
                }
            }
        }

        return money;
    }

    @Override
    public void setSmallFreeIsOpen() {
        if (mView.getActivityContext() == null) {
            return;
        }
        // These values go into the request param held by PayData, which unifiedSwitch later fills
        // further and sends.
        mPayData.getRequestParam().setOpType("open");
        mPayData.getRequestParam().setOpenSmallFreeId(mWayResultData.getOpenSmallFreeId());
        // The check flow is used only when both flags are true; otherwise the risk code and
        // request follow directly.
        if (mWayResultData.isSwitchShouldCheck() && mWayResultData.needCheckPassword()) {
            new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData).goToSmallFreeCheck(mView.getActivityContext());
        } else {
            smallFreeChangeSet();
        }
    }

    /**
     * 开通小额免密接口
     */
    private void unifiedSwitch(String tdSign) {
        // Completes the shared request param with the "smallfree" pay way type, the signed risk
        // data, the pin and session values, then sends it. Results come back through the callback
        // below.
        if (mView.getActivityContext() == null) {
            return;
        }
        // Without a request param there is nothing to send, so the query is marked failed and
        // payment ends with null results.
        if (mPayData.getRequestParam() == null) {
            mPayData.setQueryStatusFail();
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
            return;
        }

        CPFreeCheckParam requestParam = mPayData.getRequestParam();
        requestParam.setPayWayType("smallfree");
        requestParam.setTdSignedData(tdSign);
        requestParam.setPin(mPayData.counterProcessor.getCPSmallFreeParam().getPin());
        // The biz token key is copied only when PayData reports one.
        if (mPayData.isBizTokenKeyNonEmpty()) {
            requestParam.setBizTokenKey(mWayResultData.getBizTokenKey());
        }
        requestParam.setSessionKey(RunningContext.SESSION_KEY);
        requestParam.setMode(RunningContext.SESSION_MODE);
        requestParam.setSource(RunningContext.SOURCE);
        requestParam.setAppSource(RunningContext.APP_SOURCE);

        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        NetHelper.unifiedSwitch(smallFreeSetInfoUtil.requestParam(requestParam), new BusinessCallback<PayWayResultData, ControlInfo>() {
            @Override
            public boolean preCall() {
                // Returns the network check result to the caller before the request is made.
                return NetUtil.checkNetWork();
            }

            @Override
            public void onSuccess(final PayWayResultData result, String msg, ControlInfo controlInfo) {
                smallFreeSetOnSuccess(result, msg);
            }

            @Override
            public void showLoading() {
                // Back navigation is blocked while the request is in flight and restored in
                // dismissLoading.
                mPayData.canBack = false;
                mView.showProgress();
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
                mView.dismissProgress();
            }

            @Override
            public void onFailure(int resultCode, final String msg, String errorMessage, ControlInfo controlInfo) {
                // Business failures pass errorMessage, not msg, to the failure handler.
                smallSetInfoOnVerifyFailure(errorMessage, controlInfo);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                if (mPayData != null) {
                    // A transport failure marks the query as failed and only shows a toast; no
                    // dialog is shown.
                    mPayData.queryStatus = "JDP_QUERY_FAIL";
                }
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("SmallFreeInfoSetPresenter_onFailure_ERROR", "SmallFreeInfoSetPresenter onFailure 212  msg=" + msg + " ");
            }

            @Override
            public void onSMS(PayWayResultData result, String msg, ControlInfo controlInfo) {


            }
        });
    }

    private void smallFreeSetOnSuccess(PayWayResultData result, String msg) {
        // Net progress is dismissed before the context check, so the spinner goes away even when
        // the activity is gone.
        if (mView == null) {
            return;
        }
        mView.dismissUINetProgress();
        if (mView.getActivityContext() == null) {
            return;
        }
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        // If the counter processor or the result is null, nothing further happens.
        if (mPayData.counterProcessor != null && result != null) {
            //如果有需要密码，则跳去密码页面
            if ("JDP_CHECKPWD".equals(result.getNextStep())) {
                smallFreeSetInfoUtil.goToSmallFreeCheck(mView.getActivityContext());
            } else {
                if (mPayData.counterProcessor != null) {
                    // The result is stored in the pay config first, then read back into the field
                    // so later presenter calls use the server's data.
                    mPayData.setPayWayResultDataPayConfig(result);
                    mWayResultData = mPayData.getPayConfig().getPayWayResultData();
                    smallFreeSetInfoUtil.refreshPayWayInfoRemark(result);
                }

                // Entry flags are tested in this order; the first true one is cleared after
                // navigating back so a later flow does not reuse it.
                if (mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) {
                    mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
                    mPayData.getControlViewUtil().setComeAccountSecurityEntrance(false);
                } else if (mPayData.getControlViewUtil().isComePaySet()) {
                    mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
                    mPayData.getControlViewUtil().setComePaySet(false);
                } else if (mPayData.getControlViewUtil().isComePayGuide()) {
                    // The success toast appears only when the result reports the feature open.
                    if (result.isOpen()) {
                        ToastUtil.showPictureText(mView.getActivityContext().getString(R.string.jdpay_common_custom_toast_set_success),
                                R.drawable.jdpay_custom_toast_success);
                    }
                    // Need-set is cleared before finishing so the finished payment does not ask
                    // for this setting again.
                    mPayData.mPayResponse.displayData.setNeedSet(false);
                    ((CounterActivity) mView.getActivityContext()).finishPay(mPayData.mPayResponse);
                }
            }
        }
    }

    private void smallSetInfoOnVerifyFailure(String message, final ControlInfo controlInfo) {
        // Every business failure is logged before the context check.
        BuryManager.getJPBury().e("SmallFreeInfoSetPresenter_smallSetInfoOnVerifyFailure_ERROR", "SmallFreeInfoSetPresenter smallSetInfoOnVerifyFailure 278  message=" + message + " controlInfo=" + controlInfo + " ");
        if (mView.getActivityContext() == null) {
            return;
        }
        // A dialog is used only when the control info carries a non-empty control list; otherwise
        // the message is toasted.
        if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)){
            final PayNewErrorDialog controlDialog = new PayNewErrorDialog(mView.getActivityContext());
            ((CounterActivity) mView.getActivityContext()).initDialogBury(controlInfo);
            controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    // Dismissing the control dialog sends the user into the check flow.
                    if (mView.getActivityContext() == null) {
                        return;
                    }
                    SmallFreeSetInfoUtil param = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
                    param.goToSmallFreeCheck(mView.getActivityContext());
                }

                @Override
                public void onMainClick(CheckErrorInfo actionEntity) {
                    // The main button's link is handled by the dialog's default click logic.
                    controlDialog.defaultBtnClick(actionEntity.btnLink);
                }
            });

            // Here both the control info and the dialog are non-null, so this always shows the
            // control dialog.
            processErrorControl(message, controlInfo, controlDialog);
        } else {
            ToastUtil.showText(message);
        }
    }


    /**
     * Gets a risk code first; only code 0 leads to the switch request with the signed data, any
     * other code shows the view's dialog and sends nothing.
     */
    public void smallFreeChangeSet() {
        if (mView.getActivityContext() == null) {
            return;
        }
        RiskCodeManager.getInstance(mView.getActivityContext())
                .getRiskCode("TDSDK_TYPE_PAYVERIFY_QUERY", new RiskCodeCallback() {
                    @Override
                    protected void onFinal(int code, String tdSignedData) {
                        if (code == 0) {
                            unifiedSwitch(tdSignedData);
                        } else {
                            mView.showDialog();
                        }
                    }
                });
    }

    public void processErrorControl(String msg, ControlInfo controlInfo, PayNewErrorDialog dialog) {
        BuryManager.getJPBury().e("SmallFreeInfoSetPresenter_processErrorControl_ERROR", "SmallFreeInfoSetPresenter processErrorControl 344  message=" + msg + " control=" + controlInfo + " ");
        // Falls back to a toast when either the control info or the dialog is null.
        if (controlInfo != null && dialog != null) {
            dialog.showControlDialog(controlInfo);
        } else {
            ToastUtil.showText(msg);
        }
    }

    private String getBottomDescriptionURL() {
        // Returns an empty string when PayData is null or has no bottom description.
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return "";
    }

    @Override
    public void onNotSetClick() {
        // Payment finishes only when the context and the whole response chain are present;
        // otherwise the click does nothing.
        if (mView.getActivityContext() != null &&  mPayData!=null&&mPayData.mPayResponse != null && mPayData.mPayResponse.displayData != null) {
            mPayData.mPayResponse.displayData.setNeedSet(false);
            ((CounterActivity) mView.getActivityContext()).finishPay(mPayData.mPayResponse);
        }
    }

    @Override
    public boolean isPaySuccessGuide() {
        // The success guide is treated as exactly the non-full-view case.
        return !isFullView();
    }
}
