/*
 * Drives a payment confirmation screen: on start it fills the view from the model's pay config,
 * current channel and coupon info, and on confirmation it builds the pay request and routes the
 * reply. onNext disables the button and starts a loading animation, fetches risk data when the
 * channel needs it, then calls pay. The pay callback branches on the response's next step to an
 * upstream SMS screen, a downstream SMS screen, face detection, password check, server-guided flow
 * or direct success. Pay status, the stored response, the SMS message and the back flag are
 * written to the shared PayData, and the hosting CounterActivity is asked to close or navigate.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocard;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.commoncoupon.CommonCouponFragment;
import com.talrinor.payment.quanotor.counter.ui.commoncoupon.CommonCouponQuickToCardPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.io.Serializable;

public class QuickToCardPresenter implements QuickToCardContract.Presenter {

    /**
     * View contract; every screen change and navigation goes through it, and its activity context
     * is cast to CounterActivity wherever the host must act.
     */
    private final QuickToCardContract.View mView;
    /**
     * Shared with the SMS, face and coupon presenters built here, so status and response written
     * to it outlive this presenter.
     */
    private final PayData mPayData;
    /**
     * Holds the current channel, pay config and the pay info object that is filled and sent by
     * pay.
     */
    private final QuickToCardMode mModel;


    /**
     * The view gets this instance through setPresenter, so the view must already exist when the
     * presenter is built.
     */
    public QuickToCardPresenter(QuickToCardContract.View view
            , PayData payData
            , QuickToCardMode model) {
        this.mView = view;
        this.mPayData = payData;
        this.mModel = model;
        mView.setPresenter(this);
    }


    @Override
    public void start() {

        // A missing counterProcessor stops start before any view set-up, because pay later calls
        // it without checking.
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            return;
        }

        mView.initView();
        mView.initTitleBar();
        mView.initListener();
        initViewData();

    }

    private boolean initPayDataFail() {
        return mPayData.counterProcessor == null;
    }


    /**
     * Order matters: updateCommonCouponInfo runs after setPaymentAmount and setCouponDiscount, so
     * a "do not use now" coupon can overwrite the real amount and hide the discount those steps
     * just set.
     */
    private void initViewData() {

        setTitleDesc();
        setBindResult();
        setPayDesc();
        setPaymentAmount();
        setCouponDiscount();
        setPaymentMode();
        updateCommonCouponInfo();
        mView.setSureTxt("");
        setBottomBrand();

    }

    private void setTitleDesc() {

        mView.setTitle(RunningContext.isHideBrand());

    }

    /**
     * Guards the three-step chain model, pay config, order display info that the three setters
     * below read.
     */
    private boolean hasOrderDisInfo() {
        return mModel != null && mModel.getPayConfig() != null && mModel.getPayConfig().getOrderDisInfo() != null;
    }

    private void setBindResult() {

        if (hasOrderDisInfo()) {

            mView.setBindResultDesc(mModel.getPayConfig().getOrderDisInfo().getOneKeyBindCardSuccessDesc());

        }

    }

    private void setPayDesc() {

        if (hasOrderDisInfo()) {

            mView.setPayDesc(mModel.getPayConfig().getOrderDisInfo().getOrderPayDesc());

        }

    }

    private void setPaymentAmount() {

        // Without order display info the amount is not touched, so the view keeps whatever it
        // showed before.
        if (hasOrderDisInfo() && mModel.getPayConfig().getOrderDisInfo() != null) {
            mView.setRealAmount(mModel.getPayConfig().getOrderDisInfo().getAmount());
        }

    }

    /**
     * 设置优惠金额
     */
    private void setCouponDiscount() {

        // A null model leaves the discount views as they are, while a null channel hides them.
        if (mModel == null) {
            return;
        }

        if (mModel.getCurChannel() == null) {
            mView.hideCouponDiscount();
            return;
        }

        // Each description is set only when non-empty; an empty one leaves that part of the view
        // unchanged rather than hidden.
        if (!TextUtils.isEmpty(mModel.getCurChannel().topDiscountDesc)) {
            mView.setCouponDiscountTip(mModel.getCurChannel().topDiscountDesc);
        }

        if (!TextUtils.isEmpty(mModel.getCurChannel().shouldPayDesc)) {
            mView.setCouponDiscountInfo(mModel.getCurChannel().shouldPayDesc);
        }

    }

    private void setBottomBrand() {
        // When RunningContext hides the brand, no bottom text is shown; otherwise the text may
        // still be null if PayData reports no bottom description.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomBrand();
        } else {
            mView.showBottomBrand(payBottomDesc());
        }
    }

    private boolean isPayBottomDescNonEmpty() {
        return mPayData != null && mPayData.isPayBottomDescNonEmpty();
    }

    private String payBottomDesc() {
        // Reads the config text only when PayData says a bottom description exists, else returns
        // null.
        return isPayBottomDescNonEmpty() ? mModel.getPayConfig().getNewBottomDesc() : null;
    }

    private void setPaymentMode() {
        if (mModel != null && mModel.getCurChannel() != null) {
            mView.setPaymentMode(mModel.getCurChannel());
        }
    }

    /**
     * 刷新优惠券信息
     */
    @Override
    public void updateCommonCouponInfo() {
        // The coupon row is shown only when a channel exists, it has discount info and that info
        // carries a coupon label; each other case hides the row.
        if (mModel == null) {
            return;
        }
        if (mModel.getCurChannel() == null) {
            mView.hideCommonCouponInfo();
            return;
        }
        //白条支付通道不在此处展示优惠券
        if (!mModel.getCurChannel().isBaiTiaoChannel() && mModel.getCurChannel().hasDiscountOffInfo()) {

            CommonCouponInfo info = mModel.getCurChannel().getDiscountOffInfo();

            if (info != null) {
                if (info.hasCouponLabel()) {
                    showCommonCouponInfo(info);
                } else {
                    mView.hideCommonCouponInfo();
                }
            } else {
                mView.hideCommonCouponInfo();
            }
        } else {
            mView.hideCommonCouponInfo();
        }
    }

    @Override
    public void showCommonCouponInfo(CommonCouponInfo couponInfo) {
        // With no default coupon id the row says not available. With an id and the user opting
        // out, the no-coupon amount is shown. With an id, no opt-out and an available coupon,
        // prices follow the default coupon.
        if (couponInfo == null) {
            mView.hideCommonCouponInfo();
            return;
        }

        mView.setCouponLeftInfo(couponInfo.getCouponLabel());

        // The count text shows only when the info has an available-count description; otherwise
        // the count view is hidden.
        if (couponInfo.hasAvailableCouponNumberDesc()) {
            mView.setCouponCount(couponInfo.getCanUseCouponDesc());
        } else {
            mView.hideCouponCount();
        }

        if (couponInfo.hasAvailableDefaultCouponId()) {
            if (!couponInfo.isDoNotUseNow()) {
                if (couponInfo.hasAvailableCoupon()) {
                    CommonChannelCoupon defaultCommonCoupon = couponInfo.getDefaultCommonCoupon();
                    mView.updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(defaultCommonCoupon);
                    mView.setCouponRightInfo(couponInfo.getDefaultCouponDesc());
                } else {
                    mView.setCommonCouponContentNotAvailable();
                }
            } else {//不使用优惠券
                // The amount comes from the model's not-use coupon rather than from couponInfo, so
                // the price goes back to the figure without any coupon.
                CommonChannelCoupon commonCoupon = mModel.getNotUseNowCommonCoupon();
                mView.setRealAmount(commonCoupon.getRealAmount());
                mView.hideCouponDiscount();
                mView.setCommonCouponContentDoNotUseNow();
            }
        } else {
            mView.setCommonCouponContentNotAvailable();
        }
    }

    @Override
    public void onSelectCoupon() {
        // Without an activity context there is nowhere to open the coupon list, so the tap is
        // ignored.
        if (mView.getActivityContext() == null) {
            return;
        }
        CommonCouponFragment fragment = CommonCouponFragment.newInstance();
        // The coupon presenter gets this presenter's PayData and model instances, so it works on
        // the same objects.
        new CommonCouponQuickToCardPresenter(fragment, mPayData, mModel);
        mView.getActivityContext().startFragment(fragment);
    }



    @Override
    public void onNext() {

        // 点击确定后，调用一键支付，同时表明正在处理事件
        if (mModel == null || mModel.getCurChannel() == null) {
            return;
        }

        // The button stays disabled until onFinish re-enables it, so a second tap cannot start a
        // second payment.
        mView.setSureButtonDisabled();
        mView.startLoadingAnimation();

        // Channels flagged needTdSigned first fetch risk data; all others pay at once with an
        // empty risk string.
        if (mModel.getCurChannel().needTdSigned) {
            getJDTDSecurityStringByType();
        } else {
            pay("");
        }
    }




    /**
     * 获取风控数据后发起支付
     */
    private void getJDTDSecurityStringByType() {

        // onFinal passes its string straight to pay whatever the integer code is, so payment
        // always proceeds after the risk call.
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {

            @Override
            protected void onFinal(int i, String s) {
                pay(s);
            }
        });

    }

    /**
     * 调用支付接口
     *
     * @param riskInfo 风控数据
     */
    private void pay(final String riskInfo) {
        if (mView.getActivityContext() == null) {
            return;
        }
        if (mPayData == null) {
            return;
        }

        if (mModel == null) {
            return;
        }

        // When the model holds a pay info, payInfo is that object, so the channel, risk data and
        // business type set below end up in the request sent to counterProcessor.
        CPPayInfo payInfo = new CPPayInfo();
        if (mModel.getPayInfo() != null) {
            payInfo = mModel.getPayInfo();
        }
        payInfo.setPayChannel(mModel.getCurChannel());
        // Writes the chosen coupon's pay info into the model's pay info extraInfo before the
        // request is sent.
        setCommonCouponPayInfo(mModel.getCurChannel());
        payInfo.setTdSignedData(riskInfo);
        // payWayType is cleared on every pay, so a value left from an earlier attempt is not sent.
        payInfo.payWayType = null;
        if (mModel.getPayConfig() != null) {
            payInfo.setBusinessTypeToPayParam(mModel.getPayConfig().getBusinessType());
        }
        mPayData.counterProcessor.pay(mView.getActivityContext(), mModel.getPayInfo(), new CounterResultProcessor() {
            @Override
            public void onFinish() {
                // Each callback checks isViewAdded first, so no UI is touched after the fragment
                // has left the screen.
                if(!mView.isViewAdded()){
                    return;
                }
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSuccess(Object response, Serializable successResult) {

                if(!mView.isViewAdded()){
                    return;
                }

                // A null response is logged as an event and the loading animation stops without
                // success; the button comes back through onFinish.
                if (response == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay");
                    mView.stopLoadingAnimation(false);
                } else {
                    CPPayResponse payResponse = (CPPayResponse) response;

                    // With server guidance, an SMS-verify next step stores the response on PayData
                    // for the screens that follow.
                    if (mPayData.isGuideByServer() && ResultData.smsVerify(payResponse.getNextStep())) {
                        mPayData.mPayResponse = (CPPayResponse) response;
                    }

                    // Known next steps are matched first: "ConfirmUpSMS" opens the upstream SMS
                    // screen, both "InputRiskDown" steps open the SMS screen with an empty
                    // message, "FaceDetect" opens face detection, and "JDP_CHECKPWD" stores the
                    // response and opens the password check.
                    if ("ConfirmUpSMS".equals(payResponse.getNextStep())) {
                        toUPSMS(response);
                    } else if ("InputRiskDownSMS".equals(payResponse.getNextStep()) || "InputRiskDownVoice".equals(payResponse.getNextStep())) {
                        toSMS(response, "");
                    } else if ("FaceDetect".equals(payResponse.getNextStep())) {
                        toFaceDetect(response);
                    } else if ("JDP_CHECKPWD".equals(payResponse.getNextStep())) {
                        mView.stopLoadingAnimation(false);
                        mPayData.mPayResponse = payResponse;
                        ((CounterActivity) mView.getActivityContext()).toPayCheck(mModel.getPayInfo(), false);
                    } else {

                        // Any other next step ends here: guided by the server when PayData asks
                        // for it, otherwise treated as success.
                        if (mPayData.isGuideByServer()) {

                            mPayData.saveServerGuideInfo(payResponse, successResult);

                            // A small-free channel whose next step is "JDP_FINISH", "Success" or
                            // "Finish" shows success locally; any other step, or a null step, goes
                            // to guideByServer.
                            if (mModel.getCurChannel().isSmallFree() && payResponse.getNextStep() != null) {
                                switch (payResponse.getNextStep()) {
                                    case "JDP_FINISH":
                                    case "Success":
                                    case "Finish":
                                        //免密支付直接显示成功
                                        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                                        mView.stopLoadingAnimation(true);
                                        mView.startOkAnimation(payResponse);
                                        break;
                                    default:
                                        guideByServer(payResponse);
                                        break;

                                }

                            } else {
                                //其他流程交由服务端引导
                                guideByServer(payResponse);
                            }


                        } else {
                            // Without server guidance any unmatched next step counts as success,
                            // and the pay status is set before the success animation.
                            mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                            mView.stopLoadingAnimation(true);
                            mView.startOkAnimation(payResponse);
                        }


                    }
                }
            }

            @Override
            public void onSMS(Object response, Serializable successResult) {
                // successResult is passed as the extra data, so its toString becomes the SMS
                // message on PayData.
                toSMS(response, successResult);
            }

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object controlInfo) {
                BuryManager.getJPBury().e("QuickToCardPresenter_onVerifyFailure_ERROR", "QuickToCardPresenter onVerifyFailure 417 " + " message=" + message + " errorCode=" + errorCode + " control=" + controlInfo + " ");
                if(!mView.isViewAdded()){
                    return;
                }
                mView.stopLoadingAnimation(false);
                // A ControlInfo with a non-empty control list shows an error dialog and leaves the
                // pay status unchanged; its buttons are handled in onErrorDialogMainClick.
                if (controlInfo != null && controlInfo instanceof ControlInfo) {
                    ControlInfo info = (ControlInfo) controlInfo;
                    if (!ListUtil.isEmpty(info.controlList)) {
                        mView.showErrorDialog(message, (ControlInfo) controlInfo);
                        return;
                    }
                }

                // Otherwise the payment is marked failed, the error is stored, a toast shows if
                // the activity allows it, and the activity finishes.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, message);
                if (((CounterActivity) mView.getActivityContext()).isPrintToast) {
                    ToastUtil.showText(message);
                }
                ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);

            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // Follows the same fail path as onVerifyFailure, but there is no dialog branch.
                BuryManager.getJPBury().e("QuickToCardPresenter_onFailure_ERROR", "QuickToCardPresenter onFailure 448 " + " resultCode=" + resultCode + " message=" + message + " errorCode=" + errorCode + " ");
                if(!mView.isViewAdded()){
                    return;
                }
                mView.stopLoadingAnimation(false);
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, message);
                if (((CounterActivity) mView.getActivityContext()).isPrintToast) {
                    ToastUtil.showText(message);
                }
                ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
            }

        });
    }

    /**
     * Writes one coupon string into extraInfo: the default coupon's pay info, the not-use coupon's
     * pay info, or "". For example, a labelled discount with a default id and the opt-out set but
     * no not-use coupon gives "".
     */
    private void setCommonCouponPayInfo(CPPayChannel cpPayChannel) {
        if (cpPayChannel == null) {
            return;
        }
        CommonCouponInfo info;
        if (cpPayChannel.hasDiscountOffInfo() && cpPayChannel.getDiscountOffInfo().hasCouponLabel()) {
            info = cpPayChannel.getDiscountOffInfo();
            // Only a default coupon id lets a coupon apply; without one the string is "".
            if (info.hasAvailableDefaultCouponId()) {//只有存在默认优惠券的id才会使用优惠券
                if (!info.isDoNotUseNow()) {
                    mModel.getPayInfo().extraInfo.setCouponPayInfo(info.getDefaultCouponPayInfo());
                } else {
                    CommonChannelCoupon notUseNowCoupon = mModel.getNotUseNowCommonCoupon();
                    mModel.getPayInfo().extraInfo.setCouponPayInfo(notUseNowCoupon != null ? notUseNowCoupon.getCouponPayInfo() : "");
                }
            } else {
                mModel.getPayInfo().extraInfo.setCouponPayInfo("");
            }
        } else {
            mModel.getPayInfo().extraInfo.setCouponPayInfo("");
        }

    }

    /**
     * 用户点击退出
     */
    @Override
    public void abandonPay() {
        // With no activity the cancel is dropped and the status stays as it was.
        if (mView.getActivityContext() == null) {
            return;
        }

        // The status is set before payStatusFinish so the activity reads the cancel when it
        // closes.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    @Override
    public boolean onBackPressed() {

        // The press is consumed by resetting the activity's pay info and asking whether to
        // abandon; without an activity it returns false and the caller handles back.
        if (mView.getActivityContext() != null) {
            ((CounterActivity) mView.getActivityContext()).resetPayInfo();
            mView.showAbandonPayDialog();
            return true;
        }
        return false;
    }

    @Override
    public void setCanBack(boolean canBack) {
        // The flag is kept on PayData so other screens sharing it see the same value; a null
        // PayData makes canBack false.
        if (mPayData != null) {
            mPayData.canBack = canBack;
        }
    }

    @Override
    public boolean canBack() {
        return mPayData != null && mPayData.canBack;
    }

    @Override
    public void finishPay(CPPayResponse response) {
        // Without an activity the finish request is dropped.
        if (mView.getActivityContext() == null) {
            return;
        }
        ((CounterActivity) mView.getActivityContext()).finishPay(response);
    }

    /**
     * 跳转到服务端引导流程
     *
     * @param response 支付结果
     */
    private void guideByServer(CPPayResponse response) {
        // Packs the response and its next step, the activity, the fragment and PayData with an
        // empty error message and back-stack adding on, then passes them and the model's pay info
        // to GuideByServerUtil.
        ServerGuideInfo info = new ServerGuideInfo();
        info.setContext(mView.getActivityContext());
        info.setPayData(mPayData);
        info.setErrorMessage("");
        info.setNextStep(response.getNextStep());
        info.setAddBackStack(true);
        info.setData(response);

        info.setFragment(mView.getFragmentContext());

        GuideByServerUtil.toGuideFragment(info, mModel.getPayInfo());
    }

    @Override
    public void onErrorDialogMainClick(ControlInfo info, CheckErrorInfo checkErrorInfo) {
        // Delegates to ControlInfo with the fragment, the error info, PayData and pay info;
        // nothing happens if the info or the model is null.
        if (info != null && mModel != null) {
            info.onButtonClick(mView.getFragmentContext(), checkErrorInfo, mPayData, mModel.getPayInfo());
        }
    }


    private void toSMS(Object response, Serializable extraData) {

        // Responses that are not CPPayResponse are ignored, and the loading animation is then left
        // running.
        if (response == null || !(response instanceof CPPayResponse)) {
            return;
        }

        CPPayResponse payResponse = (CPPayResponse) response;

        // The onNext path passes "", which gives an empty message; a null extraData also becomes
        // "".
        mPayData.smsMessage = extraData == null ? "" : extraData.toString();

        // The full-view flag is turned off on the model, the control view util and the new SMS
        // model before the SMS screen opens.
        mModel.setUseFullView(false);
        mPayData.getControlViewUtil().setUseFullView(false);

        PaySMSFragment fragment = PaySMSFragment.getInstance();

        SMSModel smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), payResponse);
        smsModel.setUseFullView(false);

        new PaySMSPresenter(fragment, mPayData, smsModel);

        ((CounterActivity) mView.getActivityContext()).toSMS(fragment, false);
        // The loading animation stops only after the SMS screen has been requested.
        mView.stopLoadingAnimation(false);


    }


    /**
     * Works like toSMS, but it leaves the SMS message unchanged and does not set full view on the
     * new SMS model.
     */
    private void toUPSMS(Object response) {

        if (response == null || !(response instanceof CPPayResponse)) {
            return;
        }

        CPPayResponse payResponse = (CPPayResponse) response;

        mModel.setUseFullView(false);
        mPayData.getControlViewUtil().setUseFullView(false);

        PayUPSMSFragment fragment = PayUPSMSFragment.getInstance();

        SMSModel smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), payResponse);

        new PayUPSMSPresenter(fragment, mPayData, smsModel);

        ((CounterActivity) mView.getActivityContext()).toSMS(fragment, false);
        mView.stopLoadingAnimation(false);


    }


    private void toFaceDetect(Object response) {

        if (response == null || !(response instanceof CPPayResponse)) {
            return;
        }


        CPPayResponse payResponse = (CPPayResponse) response;
        // The response is stored on PayData before the face screen opens, and the come-pay-guide
        // flag is turned off, so the face flow starts as a verification.
        mPayData.mPayResponse = payResponse;

        GuideOpenFacePayFragment fragment = GuideOpenFacePayFragment.getInstance(false);
        new GuideVerifyFacePayPresenter(fragment, mModel.getPayInfo(), mPayData);
        mPayData.getControlViewUtil().setComePayGuide(false);
        ((CounterActivity) mView.getActivityContext()).toVerifyFace(fragment, false);
        // Loading stops after navigation, as in the SMS paths.
        mView.stopLoadingAnimation(false);

    }

}
