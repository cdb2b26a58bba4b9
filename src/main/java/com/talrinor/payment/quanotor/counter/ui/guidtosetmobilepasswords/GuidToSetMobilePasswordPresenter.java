/*
 * Drives a guide screen that offers either to set a mobile payment password or to turn on the
 * "smallfree" option, then finishes the payment. The presenter fills the view from a PaySetInfo
 * and a PayData that it keeps for its whole life. The set button starts the smallfree setup, or a
 * password fragment that may first need a long-password check. The not-set button either reports a
 * "later" choice to the server and then finishes, or finishes at once. The constructor hooks the
 * presenter to its view, and start() then draws the screen through updateViewData().
 */
package com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort.CheckLongPasswordBeforeSetShortFragment;
import com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort.CheckLongPasswordBeforeSetShortModel;
import com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort.CheckLongPasswordBeforeSetShortPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordPresenter;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.util.StringUtils;

public class GuidToSetMobilePasswordPresenter implements GuidToSetMobilePasswordContract.Presenter {

    /**
     * All UI goes through this view, and its getActivityContext() may return null, so most
     * navigation paths check it before use.
     */
    private final GuidToSetMobilePasswordContract.View mView;

    private PayData mPayData;
    private PaySetInfo mPaySetInfo;

    /**
     * Registers itself with the view so the view can call back into it; paySetInfo is not
     * null-checked here, and start() and toSetPwd() read it directly.
     */
    public GuidToSetMobilePasswordPresenter(GuidToSetMobilePasswordContract.View view, PaySetInfo paySetInfo, PayData payData) {
        mView = view;
        mPaySetInfo = paySetInfo;
        mPayData = payData;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showTitleBar(mPaySetInfo.getTitle(), mPaySetInfo.getNotSetInfo());
        updateViewData();
    }

    @Override
    public void updateViewData() {
        // Picks the logo URL for the current theme, for example getDarkModeLogo() when
        // RunningContext reports dark mode.
        String setPwdLogoUrl = RunningContext.isDarkMode() ? mPaySetInfo.getDarkModeLogo() : mPaySetInfo.getBrightModeLogo();
        mView.showSetPwdLogoImageView(setPwdLogoUrl);
        mView.showSetPasswordButton(mPaySetInfo.getButtonText(), mPaySetInfo.getSetType());

        // In the smallfree branch, desc becomes the remark, and showDesc and remark drive the
        // protocol text; otherwise desc is still the remark, while remark and the protocol URL
        // become the description.
        if (isSmallFreeGuide()) {
            mView.showSetPasswordRemark(smallFreeGuideRemark());
            // initSmallFreeDesc is called only when both showDesc and remark are non-empty, so the
            // view never gets a null argument there.
            if (isShowDescOrRemarkNonEmpty()) {
                mView.initSmallFreeDesc(smallFreeProtocolUrlDesc(), smallFreeProtocolUrlMacthingString());
            }
        } else {
            mView.showSetPasswordRemark(mPaySetInfo.getDesc());
            mView.showSetPasswordDescription(mPaySetInfo.getRemark(), mPaySetInfo.getProtocalUrl());
        }
        // The not-set button is added only outside full-screen mode; in full screen onNotSetClick
        // still receives the flag.
        if (!mView.isFullScreen()) {
            mView.showNotSetButton(mPaySetInfo.getNotSetInfo());
        }
        setBottomLogo();
    }

    private void setBottomLogo() {
        // Brand hiding wins over any bottom description; when the brand is shown, payBottomDesc()
        // may still return null.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        } else {
            mView.showBottomLogo(payBottomDesc());
        }
    }

    @Override
    public void onclickSmallFreeProtocol() {
        mView.onclickSmallFreeProtocolUrl(smallFreeProtocolUrl());
    }

    @Override
    public String smallFreeProtocolUrl() {
        if (mPaySetInfo != null && !TextUtils.isEmpty(mPaySetInfo.getProtocalUrl())) {
            return mPaySetInfo.getProtocalUrl();
        }
        return null;
    }

    private boolean isShowDescOrRemarkNonEmpty() {
        return mPaySetInfo != null && !StringUtils.isEmpty(mPaySetInfo.getShowDesc()) && !StringUtils.isEmpty(mPaySetInfo.getRemark());

    }

    @Override
    public String smallFreeProtocolUrlMacthingString() {
        if (mPaySetInfo != null && !StringUtils.isEmpty(mPaySetInfo.getRemark())) {
            return mPaySetInfo.getRemark();
        }
        return null;
    }

    @Override
    public String smallFreeProtocolUrlDesc() {
        if (mPaySetInfo != null && !StringUtils.isEmpty(mPaySetInfo.getShowDesc())) {
            return mPaySetInfo.getShowDesc();
        }
        return null;
    }

    @Override
    public String smallFreeGuideRemark() {
        if (mPaySetInfo != null && !StringUtils.isEmpty(mPaySetInfo.getDesc())) {
            return mPaySetInfo.getDesc();
        }
        return null;
    }

    @Override
    public boolean isPayBottomDescNonEmpty() {
        return mPayData != null && mPayData.getPayConfig() != null
                && !TextUtils.isEmpty(mPayData.getPayConfig().getNewBottomDesc());
    }

    @Override
    public String payBottomDesc() {
        if (isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return null;
    }

    @Override
    public void clickOnSetButton(String setType) {
        if ("smallfree".equals(setType)) {
            toOpenSmallFree();
        } else {
            toSetPwd();
        }
    }

    @Override
    public boolean isSmallFreeGuide() {
        return mPaySetInfo != null && "smallfree".equals(mPaySetInfo.getSetType());
    }

    private void toOpenSmallFree() {
        // Without an activity context the tap is ignored, because SmallFreeSetInfoUtil is built
        // from that context.
        if (mView.getActivityContext() == null) {
            return;
        }
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        smallFreeSetInfoUtil.guideToSetSmallFree();

    }

    private void toSetPwd() {
        // Any set type other than "pwd" makes this method do nothing.
        if ("pwd".equals(mPaySetInfo.getSetType()))//设置支付密码
        {
            // For "pcPwd", the modify URL is copied into the pay config first, because the model
            // reads mPayData in initData(); the check fragment is shown only if initData() returns
            // true.
            if ("pcPwd".equals(mPaySetInfo.getNeedCheckType())) {
                mPayData.getPayConfig().getUrl().modifyPcPwdUrl = mPaySetInfo.getModifyPcPwdUrl();
                CheckLongPasswordBeforeSetShortModel model = new CheckLongPasswordBeforeSetShortModel();
                if (model.initData(mPayData)) {
                    CheckLongPasswordBeforeSetShortFragment checkLongPasswordBeforeSetShortFragment =
                            new CheckLongPasswordBeforeSetShortFragment();
                    new CheckLongPasswordBeforeSetShortPresenter(checkLongPasswordBeforeSetShortFragment, model, mPayData);
                    mView.getActivityContext().startFragment(checkLongPasswordBeforeSetShortFragment);
                }
            } else {
                // The password presenter gets the PaySetInfo from the pay response display data,
                // not mPaySetInfo, and the fragment is built with the current full-screen flag.
                SetMobilePayPasswordFragment setMobilePayPasswordFragment =
                        SetMobilePayPasswordFragment.newInstance(mView.isFullScreen());
                new SetMobilePayPasswordPresenter(setMobilePayPasswordFragment,
                        mPayData.mPayResponse.displayData.getPaySetInfo(), mPayData);
                if (mView.getActivityContext() == null) {
                    return;
                }
                mView.getActivityContext().startFragment(setMobilePayPasswordFragment);
            }
        }
    }

    @Override
    public void onNotSetClick(boolean isFullScreen) {
        // Only a non-full-screen smallfree guide reports the "later" choice first; every other
        // case finishes at once.
        if (!isFullScreen && isSmallFreeGuide()) {
            reportStatus();
        } else {
            finishPay();
        }
    }

    private void reportStatus() {
        // With no context, nothing is finished: the problem is only logged, and the screen stays
        // open.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury()
                    .e("GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_DATA_EXCEPTION", "GuidToSetMobilePasswordPresenter reportStatus() mView.getActivityContext() == null");
            return;
        }
        // Without request parameters there is nothing to report, so the payment finishes directly.
        if (mPayData == null || mPayData.getRequestParam() == null) {
            finishPay();
            return;
        }
        // This changes the request parameter object held by PayData itself, so anything that reads
        // it later sees smallfree, later and these session values.
        CPFreeCheckParam cpFreeCheckParam = mPayData.getRequestParam();
        cpFreeCheckParam.setPayWayType("smallfree");
        cpFreeCheckParam.setOpType("later");
        cpFreeCheckParam.setPin(getPin());
        // The biz token is added only when PayData says one exists; getBizToken() falls back to ""
        // if the chain is missing.
        if (mPayData.isBizTokenKeyNonEmpty()) {
            cpFreeCheckParam.setBizTokenKey(getBizToken());
        }
        cpFreeCheckParam.setSessionKey(RunningContext.SESSION_KEY);
        cpFreeCheckParam.setMode(RunningContext.SESSION_MODE);
        cpFreeCheckParam.setSource(RunningContext.SOURCE);
        cpFreeCheckParam.setAppSource(RunningContext.APP_SOURCE);
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        // Every outcome except onSMS ends in finishPay(), so after the report the user leaves the
        // screen whether it worked or not.
        NetHelper.unifiedSwitch(smallFreeSetInfoUtil.requestParam(cpFreeCheckParam), new BusinessCallback<PayWayResultData, ControlInfo>() {
            @Override
            public void showLoading() {
                // Back navigation is blocked while the request is in flight and allowed again when
                // loading is dismissed.
                mPayData.canBack = false;
                mView.showProgress();
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
                mView.dismissProgress();
            }

            @Override
            public boolean preCall() {
                return NetUtil.checkNetWork();
            }

            @Override
            public void onSuccess(PayWayResultData payWayResultData, String orderStatus, ControlInfo ctrl) {
                finishPay();
            }

            @Override
            public void onSMS(PayWayResultData payWayResultData, String s, ControlInfo controlInfo) {

            }

            @Override
            public void onFailure(int code, String statusCode, String msg, ControlInfo ctrl) {
                // Gathers the numeric code, status code, message and control info into one log
                // line before finishing.
                String sb = "GuidToSetMobilePasswordPresenter" +
                        " onFailure code=" +
                        code +
                        " errorCode=" +
                        statusCode +
                        " msg=" +
                        msg +
                        " ctrl=" +
                        ctrl +
                        " ";
                BuryManager.getJPBury()
                        .e("GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_ERROR", sb);
                finishPay();
            }

            @Override
            public void onFailure(String errorMsg, Throwable tr) {
                // This failure path logs the throwable through onException instead of e(), then
                // finishes the payment too.
                String sb = "GuidToSetMobilePasswordPresenter" +
                        " onFailure msg=" +
                        errorMsg +
                        " ";
                BuryManager.getJPBury()
                        .onException("GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_ERROR", sb, tr);
                finishPay();
            }
        });
    }

    /**
     * Returns "" instead of null when the processor or its smallfree parameters are missing, so
     * setPin always gets a string.
     */
    private String getPin() {
        if (mPayData != null && mPayData.counterProcessor != null && mPayData.counterProcessor.getCPSmallFreeParam() != null) {
            return mPayData.counterProcessor.getCPSmallFreeParam().getPin();
        }
        return "";
    }

    private String getBizToken() {
        if (mPayData != null && mPayData.getPayConfig() != null && mPayData.getPayConfig().getPayWayResultData() != null) {
            return mPayData.getPayConfig().getPayWayResultData().getBizTokenKey();
        }
        return "";
    }

    private void finishPay() {
        // Clears the need-set flag on the display data before passing the response to
        // CounterActivity.finishPay; the cast expects the context to be a CounterActivity.
        if (mView.getActivityContext() != null && mPayData != null && mPayData.mPayResponse != null && mPayData.mPayResponse.displayData != null) {
            mPayData.mPayResponse.displayData.setNeedSet(false);
            ((CounterActivity) mView.getActivityContext()).finishPay(mPayData.mPayResponse);
            return;
        }
        // Reached only when the context or a link in the response chain is null; the payment is
        // then left open and only logged.
        BuryManager.getJPBury()
                .e("GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_DATA_EXCEPTION", "GuidToSetMobilePasswordPresenter finishPay() data is exception");

    }
}
