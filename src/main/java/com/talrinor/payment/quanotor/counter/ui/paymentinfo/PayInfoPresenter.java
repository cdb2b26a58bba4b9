/*
 * Drives the payment-information screen of a checkout counter. After construction, start() checks
 * PayData, caches the PayConfig, sets the current channel from the config's default, renders
 * amounts, coupons, installments, the recommend banner, the protocol row and the confirm-button
 * text, and then wires the click listeners. Clicks that lead elsewhere build a fragment and its
 * presenter and open them through the activity's startFragment, saving the displayed amount first
 * so the return can animate from it. The confirm path, onPayCheckClick, fills the pay info's
 * extraInfo and then goes to biometric checks, password entry, a server-guided quick query or a
 * direct pay; the pay result's next step decides which screen follows. The isLaunched flag spans
 * these asynchronous paths and blocks a second launch until a callback clears it.
 */
package com.talrinor.payment.quanotor.counter.ui.paymentinfo;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannelList;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.ChannelCouponList;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelPresenter;
import com.talrinor.payment.quanotor.counter.ui.commoncoupon.CommonCouponFragment;
import com.talrinor.payment.quanotor.counter.ui.commoncoupon.CommonCouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterDigitalCer;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSMode;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSPresenter;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;

import java.io.Serializable;
import java.util.List;

/**
 * 智能支付信息
 */
public class PayInfoPresenter implements PayInfoContract.Presenter {
    /**
     * Values passed to setNextClick; updateClickListener picks 0 for the new-card channel, 2 for
     * any other channel with an id, and 1 when there is no channel or its id is empty.
     */
    private static final int CLICK_TYPE_ADD_BANK_CARD = 0;
    private static final int CLICK_TYPE_OPTION = 1;
    private static final int CLICK_TYPE_CHECK_PAY = 2;

    // 推荐开关状态上报值
    private final static String DEFAULT_PAYTOOL_RECOMMEND_STATUS_SET = "1";
    /**
     * The string is copied into RunningContext.DEFAULT_PAYTOOL_RECOMMEND_STATUS by
     * onPayCheckClick, but only when the banner was shown and the global recommend switch is on.
     */
    private final static String DEFAULT_PAYTOOL_RECOMMEND_STATUS_NO_SET = "0";

    /**
     * Passed unchanged as the duration argument of showAmountAnimation whenever both the old and
     * the new amount are non-empty.
     */
    private static int AMOUNT_DURATION_TIME = 400;
    /**
     * True from the moment a pay or biometric attempt starts. Click handlers return early while it
     * is set. Failure callbacks, SMS routing, server guidance and finishPay reset it.
     */
    private boolean isLaunched = false;
    /*
    * 推荐开关状态
    * */
    private boolean isShowRecommend = false;
    /**
     * Holds the argument of the last updateChannel call. onPayCheckClick reads it to choose
     * between the two report values.
     */
    private boolean isSetRecommend = false;
    /**
     * Once true, needShowRecommend returns false, so the banner stays hidden. It is set when the
     * user takes the recommended channel, or when the default channel is one of the BAITIAO ids.
     */
    private boolean isHasSwitchBaitiao = false;

    /**
     * The view is final and is dereferenced without null checks throughout, so it must outlive
     * this presenter's callbacks.
     */
    private final PayInfoContract.View mView;
    /**
     * The shared model holds the current channel, the last shown amount, the coupon and plan
     * flags, and the PayInfo that is finally sent to pay.
     */
    private PayInfoModel mPayInfoModel;
    /**
     * Assigned only in initViewData, so any method reading it before start() runs sees null.
     */
    private CPPayConfig mPayConfig;
    /**
     * Shared with the sub-presenters created here; canBack, mPayStatus and mPayResponse are
     * written on it as the flow moves forward.
     */
    private final PayData mPayData;

    /**
     * Only stores the collaborators and registers itself with the view. No data is read until
     * start().
     */
    public PayInfoPresenter(PayInfoContract.View view, final PayData payData, PayInfoModel payInfoModel) {
        mView = view;
        mPayData = payData;
        mPayInfoModel = payInfoModel;
        mView.setPresenter(this);
    }

    /**
     * The order matters. Views must exist before initViewData sets the title image, and listeners
     * are installed before updateViewAndListener rebinds them for the chosen channel.
     */
    @Override
    public void start() {
        // Without a counter processor no payment can run, so the screen is left uninitialised and
        // the problem is only logged.
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment start() recommendData == null");
            return;
        }
        mView.initView();
        initViewData();
        mView.initListener();
        updateViewAndListener();
    }

    /**
     * Public so callers can test readiness. It returns true exactly when PayData has no counter
     * processor.
     */
    public boolean initPayDataFail() {
        return mPayData.getCounterProcessor() == null;
    }

    public void initViewData() {
        // The config is cached here for every later read. The "please select" text is a
        // placeholder that setPaymentMode overwrites once a channel with an id is chosen.
        mPayData.getControlViewUtil().setShowSetBtn(true);
        mPayConfig = mPayData.getPayConfig();
        if (null != mPayConfig && mPayConfig.isPayTopDescNonEmpty()) {
            mView.setTitleImageView(mPayConfig.getPayTopDesc());
        }
        mView.setPaymentModePleaseSelect();
    }

    @Override
    public boolean canShowHelpImage() {
        return (mPayConfig != null && mPayConfig.isHelpUrlNotEmpty());
    }

    /**
     * Returns an empty string instead of null when the config or its URL holder is missing, so
     * showHelpWebView always receives a String.
     */
    private String getHelpUrl() {
        if (mPayConfig != null && mPayConfig.getUrl() != null) {
            return mPayConfig.getUrl().helpUrl;
        } else {
            return "";
        }
    }

    /**
     * Can return null when the config or its order display info is absent; showOrderDetail
     * receives that null as is.
     */
    private List<GoodsInfo> getGoodsInfo() {
        if (mPayConfig != null && mPayConfig.getOrderDisInfo() != null) {
            return mPayConfig.getOrderDisInfo().goodsInfo;
        } else {
            return null;
        }
    }

    @Override
    public boolean canBack() {
        // Back is allowed only when PayData exists and its canBack flag is set. getPlanInfo and
        // the biometric success callbacks toggle that flag.
        return mPayData != null && mPayData.canBack;
    }

    @Override
    public void cancelPay() {
        // Without an activity the cancel is only logged, and the pay status is left unchanged.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment cancelPay() mView.getActivityContext() == null");
            return;
        }
        // The status is written before payStatusFinish runs, so the finishing activity sees the
        // cancel state.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    @Override
    public void finishPay(CPPayResponse cpPayResponse) {
        // Same guard as cancelPay: with no activity nothing is finished and the flags below keep
        // their values.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment finishPay() mView.getActivityContext() == null");
            return;
        }
        ((CounterActivity) mView.getActivityContext()).finishPay(cpPayResponse);
        // After handing the response to the activity, back navigation and new launches are allowed
        // again.
        mPayData.canBack = true;
        isLaunched = false;
    }

    @Override
    public void getJDTDSecurityStringByType() {
        // Requests a risk code under a fixed type key. The integer result in onFinal is ignored,
        // and whatever string arrives is passed straight to pay().
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int i, String stringData) {
                pay(stringData);
            }
        });
    }

    @Override
    public void updateClickListener() {
        // Without a model no listener is changed, so the previous click bindings stay active.
        if (mPayInfoModel == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment updateClickListener() mPayInfoModel == null");
            return;
        }
        // The channel click first gets the option listener. For the new-card channel it is then
        // cleared, and the later setters bind whichever listeners are active.
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();
        mView.setChannelClickListenerToOptionClickListener();
        //新卡支付的时候,代表没有选择支付方式  因此需要修改配置项
        if (curPayChannel != null) {
            if ("JDP_ADD_NEWCARD".equals(curPayChannel.id)) {
                mView.setChannelClickListenerNull();
            }
        }
        mView.setChannelClick();
        mView.setInstallmentClick();
        mView.setCouponClick();
        mView.setCommonCouponClick();
        // A channel with an empty id counts as no channel here. For example, a channel with id "X"
        // gets type 2 (check and pay), while a null channel gets type 1 (open the options).
        if (curPayChannel != null && !StringUtils.isEmpty(curPayChannel.id)) {
            if ("JDP_ADD_NEWCARD".equals(curPayChannel.id)) {
                mView.setNextClick(CLICK_TYPE_ADD_BANK_CARD);
            } else {
                mView.setNextClick(CLICK_TYPE_CHECK_PAY);
            }
        } else {
            mView.setNextClick(CLICK_TYPE_OPTION);
        }
    }

    @Override
    public void updateView() {
        // The amount is set twice: first to the order amount in updateChannelAndProfit, then to
        // the channel's realAmount. With a channel, the channel value is what remains shown.
        mView.showSureButton();
        updateChannelAndProfit();
        updateAmountAndAccountInfo();
        updateRealPriceAndOriginPriceAndDiscountDescByDefault();

        // BAITIAO channels show the installment row and hide the common-coupon row; every other
        // channel shows the common-coupon row and hides installments.
        if (mPayInfoModel.getCurPayChannel() != null) {
            if (mPayInfoModel.getCurPayChannel().isBaiTiaoChannel()) {
                updateInstallmentInfo();
                mView.hideCommonCouponInfo();
            } else {
                updateCommonCouponInfo();
                mView.hideInstallmentInfo();
            }
        } else {
            mView.hideCommonCouponInfo();
            mView.hideInstallmentInfo();
        }

        // isShowRecommend is only ever set to true in this class, so once the banner has been
        // shown, onPayCheckClick keeps reporting the recommend status.
        if (needShowRecommend()) {
            isShowRecommend = true;
            mView.showRecommendInfo(mPayConfig.getRecommendData());
        } else {
            mView.hideRecommendInfo();
        }
        // The button text depends on the channel chosen above, so it is computed after the channel
        // rows.
        updateBtnText();

        // updateProtocolStatus logs and returns when the config is null, so the protocol row keeps
        // its previous state.
        updateProtocolStatus();
    }

    /**
     * 是否需要显示推荐浮层
     *
     * @return
     */
    private boolean needShowRecommend() {
        // The banner needs recommend data and the global switch. It is not shown when the default
        // channel is either BAITIAO id or after any switch has set isHasSwitchBaitiao.
        if (mPayConfig != null && mPayConfig.getRecommendData() != null
                && !"JDP_BAITIAO".equals(mPayConfig.getDefaultPayChannel())
                && !"JDP_BAITIAO_ONE".equals(mPayConfig.getDefaultPayChannel())
                && !isHasSwitchBaitiao
                && RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL) {
            return true;
        }
        return false;
    }


    /**
     * The cross-border protocol row and its checkbox depend only on config flags; the checkbox
     * starts in the state isCrossBorderNeedCheckProtocol gives.
     */
    private void updateProtocolStatus() {
        if (mPayConfig == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment updateProtocolStatus() mPayConfig == null");
            return;
        }

        if (mPayConfig.needShowCrossBorderProtocol()) {
            mView.showCrossBorderProtocol();
            boolean isCheck = mPayConfig.isCrossBorderNeedCheckProtocol();
            mView.initCheckProtocol(isCheck);
        } else {
            mView.hideCrossBorderProtocol();
        }

    }

    @Override
    public void getRecDialogInfo() {
        // Shows the recommend dialog only when both the config and its recommend data exist;
        // otherwise nothing happens.
        if (mPayConfig != null) {
            if (mPayConfig.getRecommendData() != null) {
                mView.showRecommendDialog(mPayConfig.getRecommendData());
            }
        }
    }

    @Override
    public String updateBtnText() {
        // Each later check overwrites the earlier text, so the last matching rule wins. For
        // example, a server-guided channel with bizMethod "/btQuickQuery" ends with the quick-pay
        // text even if it had the loading text.
        String result = mView.getStringResources(R.string.counter_pay_comfirm);
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();

        if (curPayChannel == null) {
            result = mView.getStringResources(R.string.jdpay_sdk_button_next);
        }
        // The new-card case also changes the button image, moves the amount view and hides the
        // pay-mode row, and these layout changes stay even if a later rule replaces the text.
        if (curPayChannel != null && curPayChannel.isAddNewCardChannel()) {
            result = mView.getStringResources(R.string.jdpay_addbankcard);
            mView.setSureButtonImageAsAddNewCard();
            mView.setAmountViewPositionWhenNewAddCardPay();
            mView.hidePayModeLayout();

        }
        // An empty default channel in the config also forces the add-card text and image, whatever
        // the current channel is.
        if (mPayConfig.isDefaultPayChannelEmpty()) {
            result = mView.getStringResources(R.string.jdpay_addbankcard);
            mView.setSureButtonImageAsAddNewCard();
        }

        // While a launch is in progress, fingerprint channels show the fingerprint loading text;
        // face channels show the face loading text only when fingerprint is not required.
        if (curPayChannel != null && isLaunched) {
            if (curPayChannel.isNeedCheckFingerprint()) {
                result = mView.getStringResources(R.string.jdpay_fingerprint_pay_tip_loading);
            }else if (curPayChannel.isNeedCheckFace()){
                result = mView
                        .getStringResources(R.string.jdpay_face_pay_tip_loading);
            }
        }

        // The returned string is the text that was set on the button, so callers can reuse it.
        if (mPayData != null && mPayData.isGuideByServer() && curPayChannel != null
                && !TextUtils.isEmpty(curPayChannel.bizMethod)
                && "/btQuickQuery".equals(curPayChannel.bizMethod)) {
            result = mView.getStringResources(R.string.jdpay_bt_quick_pay_btn);
        }
        mView.setSureButton(result);
        return result;
    }


    @Override
    public void setAmountWithAnimation(String newAmount) {
        // The old amount comes from the last shown amount, or from the order amount when that is
        // empty. Example: last "¥100.00" and new "¥88.00" become "100.00" and "88.00" and animate
        // over the set duration.
        String oldAmount = mPayInfoModel.getLastShowAmount();
        if (StringUtils.isEmpty(oldAmount)
                && null != mPayConfig && mPayConfig.getOrderDisInfo() != null) {
            oldAmount = mPayConfig.getOrderDisInfo().getAmount();
        }
        // A leading yen sign (U+00A5) is stripped from both values so the animation works on bare
        // numbers.
        if (oldAmount != null && oldAmount.startsWith("\u00a5")) {
            oldAmount = oldAmount.substring(1);
        }

        if (newAmount != null && newAmount.startsWith("\u00a5")) {
            newAmount = newAmount.substring(1);
        }

        // If either side is empty or null, the new amount is set directly without animation,
        // possibly as null.
        if (!StringUtils.isEmpty(oldAmount) && !StringUtils.isEmpty(newAmount)) {
            mView.showAmountAnimation(oldAmount, newAmount, AMOUNT_DURATION_TIME);
        } else {
            mView.setRealAmount(newAmount);
        }
    }

    @Override
    public void updateChannelAndProfit() {
        // The order amount is shown first; updateRealPriceAndOriginPriceAndDiscountDescByDefault
        // later animates from it to the channel's real amount.
        if (mPayConfig != null && mPayConfig.getOrderDisInfo() != null) {
            setAmountWithAnimation(mPayConfig.getOrderDisInfo().getAmount());
        }
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();

        // A missing channel leaves the "please select" placeholder from initViewData in place.
        if (curPayChannel == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment updateChannelAndProfit() curPayChannel == null");
            return;
        }

        if (!StringUtils.isEmpty(curPayChannel.id)) {
            // The second argument of setPaymentMode is true only for a server-guided channel whose
            // bizMethod is "/btQuickQuery", the same test updateBtnText and onPayCheckClick use.
            if (mPayData.isGuideByServer() && !TextUtils.isEmpty(curPayChannel.bizMethod)
                    && "/btQuickQuery".equals(curPayChannel.bizMethod)) {
                mView.setPaymentMode(curPayChannel, true);
            } else {
                mView.setPaymentMode(curPayChannel,false);
            }
        }
    }

    @Override
    public void updateChannel(boolean isSetRecommend) {
        // Finds the channel whose id equals the recommended id. If none matches or the id is
        // empty, a blank CPPayChannel is kept, and updateCurrentChannel makes it current and
        // writes its id as the default.
        if (mPayConfig != null && mPayConfig.getRecommendData() != null
                && mPayConfig.getPayChannelList() != null) {
            this.isSetRecommend = isSetRecommend;
            // Set before the refresh so needShowRecommend returns false inside updateView and the
            // banner does not reappear.
            isHasSwitchBaitiao = true;
            String recId = mPayConfig.getRecommendData().getRecommendChannelId();
            CPPayChannel channel = new CPPayChannel();
            for (CPPayChannel payChannelItem : mPayConfig.getPayChannelList()) {
                if (!TextUtils.isEmpty(recId) && recId.equals(payChannelItem.id)) {
                    channel = payChannelItem;
                    break;
                }
            }
            // The channel becomes current first, and the view and listeners are then rebuilt from
            // it, the same order as updateViewAndListener.
            updateCurrentChannel(channel);
            updateView();
            updateClickListener();
            mView.hideRecommendInfo();
        } else {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment updateChannel() mPayConfig == null\n            || mPayConfig.getRecommendData() == null\n            || mPayConfig.payChannelList == null");
        }
    }

    @Override
    public void updateRealPriceAndOriginPriceAndDiscountDescByDefault() {
        // With no channel the origin price and discount rows are hidden and the amount is left as
        // updateChannelAndProfit set it.
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();
        if (null == curPayChannel) {
            mView.hideOriginPriceAndDiscountDesc();
            return;
        }
        mView.showOriginPriceAndDiscountDesc();
        // Animates from the last shown amount or the order amount to the channel's realAmount, as
        // described in setAmountWithAnimation.
        setAmountWithAnimation(curPayChannel.realAmount);

        // The discount text is only set when non-empty, so an earlier channel's text can remain.
        // The origin-price text is set unconditionally.
        if (!StringUtils.isEmpty(curPayChannel.topDiscountDesc)) {
            mView.setTopDiscountInfo(curPayChannel.topDiscountDesc);
        }
        mView.setTopOriginPriceDesc(curPayChannel.shouldPayDesc);

    }

    @Override
    public void updateCurrentChannel(CPPayChannel curChannel) {
        // Both branches need the pay config; without it nothing changes and the current channel
        // stays as it was.
        if (mPayData == null || mPayData.getPayConfig() == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment updateCurrentChannel() mPayData == null || mPayData.getPayConfig() == null");
            return;
        }

        // A given channel becomes the config default and the model's current channel, so later
        // lookups by the default id return it.
        if (curChannel != null) {

            mPayData.getPayConfig().setDefaultPayChannel(curChannel.id);
            mPayInfoModel.setCurPayChannel(curChannel);
        } else {
            // With no channel given, the current channel is re-read from the config default. If
            // that default differs from the current channel's id, the real-name confirmation tag
            // on PayData is cleared first.
            if (!TextUtils.isEmpty(mPayConfig.getDefaultPayChannel()) && mPayInfoModel.getCurPayChannel() != null) {
                if (!mPayConfig.getDefaultPayChannel().equals(mPayInfoModel.getCurPayChannel().id)) {
                    mPayData.setConfirmRealNameTag(null);
                }
            } else {
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "defaultPayChannel is null or curPayChannel is null");
            }

            // getPayChannel can return null for an unknown default id, which leaves the model with
            // no current channel.
            mPayInfoModel.setCurPayChannel(mPayConfig.getPayChannel(mPayConfig.getDefaultPayChannel()));

            // A BAITIAO default counts as a switch already made, which keeps the recommend banner
            // hidden.
            if ("JDP_BAITIAO".equals(mPayConfig.getDefaultPayChannel()) ||
                    "JDP_BAITIAO_ONE".equals(mPayConfig.getDefaultChannel())) {
                isHasSwitchBaitiao = true;
            }
        }
    }

    @Override
    public void updateAmountAndAccountInfo() {

        // Each order text is set only when its isNotEmpty check passes; prefixing "" turns the
        // value into a String for the view.
        if (mPayConfig.isOrderPayDescNotEmpty()) {
            mView.setPaymentReminders(mPayConfig.getOrderDisInfo().getOrderPayDesc());

        }
        //设置推广文案
        if (mPayConfig.isOrderPayPromotionNotEmpty()) {
            mView.setOrderPromotionDesc("" + mPayConfig.getOrderDisInfo().getOrderPromotionDesc());
        }
        //设置货币文案
        if (mPayConfig.isOrderForeignExchangeDescNotEmpty()) {
            mView.setOrderForeignExchangeDesc("" + mPayConfig.getOrderDisInfo().getOrderForeignExchangeDesc());
        }

        // The order-detail icon appears only when goods info exists; onOrderDetailImageClick then
        // opens it with getGoodsInfo.
        if (mPayConfig.isGoodInfoNotEmpty()) {
            mView.showPaymentRemindersImage();
        }

        // The order texts above are set even without a channel; only the account row depends on
        // the channel.
        if (mPayInfoModel.getCurPayChannel() == null) {
            mView.hideAccountInfo();
            return;
        }

        // The account row appears only when the channel has owner info, and the whole channel is
        // passed for the view to read.
        if (mPayInfoModel.getCurPayChannel().isOwnerInfoNotEmpty()) {
            mView.setAccountInfo(mPayInfoModel.getCurPayChannel());
        } else {
            mView.hideAccountInfo();
        }
    }


    @Override
    public void updateCommonCouponInfo() {
        // The row is hidden for no channel, for BAITIAO channels, for channels without
        // discount-off info and when that info has no label.
        CPPayChannel currentChannel = mPayInfoModel.getCurPayChannel();
        if (currentChannel == null) {
            mView.hideCommonCouponInfo();
            return;
        }
        if (currentChannel.isBaiTiaoChannel() || !currentChannel.hasDiscountOffInfo()) {
            mView.hideCommonCouponInfo();
            return;
        }

        CommonCouponInfo commonCouponInfo = currentChannel.getDiscountOffInfo();
        if (commonCouponInfo.hasCouponLabel()) {
            showCommonCouponInfo(commonCouponInfo);
        } else {
            mView.hideCommonCouponInfo();
        }
    }


    @Override
    public void updateInstallmentInfo() {
        // Hidden first so that each early return below leaves the row hidden; it reappears only
        // when a valid plan exists.
        mView.hideInstallmentInfo();
        CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        if (channel == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment updateInstallmentInfo() channel == null");
            return;
        }
        PlaneInfo planInfo = channel.getPlanInfo();
        if (planInfo == null || planInfo.isInvalid()) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment updateInstallmentInfo() planInfo == null || planInfo.isInvalid()");
            return;
        }
        // The label comes from the plan, and the content text from the installment matching the
        // plan's default id when one exists.
        mView.showInstallmentLabel(planInfo.planLabel);
        ChannelInstallment installment =
                channel.getChannelInstallment(planInfo.defaultPlanId);
        if (installment != null) {
            mView.showInstallmentContent(installment.selectInfo);
        }
        // The coupon row depends on the selected plan, so it is refreshed with the same default
        // plan id.
        updateCouponInfo(planInfo.defaultPlanId);
    }

    /**
     * 展示通用券信息
     * @param couponInfo
     */
    @Override
    public void showCommonCouponInfo(CommonCouponInfo couponInfo) {
        // The label and the available-count text are set first; the body then falls into one of
        // three states described below.
        mView.showCommonCouponLabel(couponInfo.getCouponLabel());
        if (couponInfo.hasAvailableCouponNumberDesc()) {
            mView.showAvailableCommonCouponNumber(couponInfo.getCanUseCouponDesc());
        } else {
            mView.hideAvailableCommonCouponNumber();
        }
        String couponContentDesc = null;
        // With a default coupon that is in use and available, the prices and description follow
        // that coupon. If the default is available but none is available overall, the row reads
        // not available.
        if (couponInfo.hasAvailableDefaultCouponId()) {
            if (!couponInfo.isDoNotUseNow()) {
                if (couponInfo.hasAvailableCoupon()) {
                    CommonChannelCoupon coupon = couponInfo.getDefaultCommonCoupon();
                    mView.updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(coupon);
                    couponContentDesc = couponInfo.getDefaultCouponDesc();
                    mView.setCommonCouponContentDesc(couponContentDesc);
                } else {
                    mView.setCommonCouponContentNotAvailable();
                }
            } else {
                // In the "do not use now" state, the real amount comes from the model's not-use
                // coupon when there is one, and the origin and discount rows are hidden.
                CommonChannelCoupon coupon = mPayInfoModel.getNotUseNowCommonCoupon();
                if (coupon != null) {
                    mView.setRealAmount(coupon.getRealAmount());
                }
                mView.hideOriginPriceAndDiscountDesc();
                mView.setCommonCouponContentDoNotUseNow();
            }
        } else {
            // Without an available default coupon id the row reads not available, and the prices
            // are left as they were.
            mView.setCommonCouponContentNotAvailable();
        }
    }

    /**
     * 更新优惠券
     *
     * @param selectedPlanId
     */
    @Override
    public void updateCouponInfo(String selectedPlanId) {
        // Without a current channel the coupon row is left unchanged and the problem is only
        // logged.
        CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        if (channel == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment updateCouponInfo() channel == null");
            return;
        }
        CouponInfo couponInfo = channel.getCouponInfo();
        // A missing coupon info or an empty label hides the whole coupon layout, and nothing below
        // runs.
        if (couponInfo == null || StringUtils.isEmpty(couponInfo.getCouponLabel())) {
            mView.hideCouponLayout();
            return;
        }
        mView.showCouponLabel(couponInfo.getCouponLabel());
        // The first pass sets the content by priority: no total coupon info, then no usable
        // description, then the channel's isUseCoupon flag decides between the selected coupon and
        // "do not use now".
        if (StringUtils.isEmpty(couponInfo.getTotalCouponInfo())) {
            mView.setCouponContentNoCoupon();
        } else if (StringUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
            mView.setCouponContentNotAvailable();
        } else if (channel.isUseCoupon) {
            // A missing default coupon id, or no coupons at all, asks the user to choose;
            // otherwise the coupon for the selected plan supplies the text if it has info.
            if (StringUtils.isEmpty(couponInfo.getDefaultCouponId()) || !couponInfo.hasCoupon()) {
                mView.setCouponContentPleaseChoose();
            } else {
                ChannelCoupon coupon = couponInfo.getSelectedCouponBySelectPlanId(selectedPlanId);
                if (coupon != null && coupon.hasAvailableInfo()) {
                    mView.showCouponContent(coupon.getInfo());
                } else {
                    mView.setCouponContentPleaseChoose();
                }
            }
        } else {
            mView.setCouponContentDoNotUseNow();
        }

        // This second pass looks up the coupon for the selected plan. If none matches, a "do not
        // use coupon" placeholder (pid JDPCOUPONDISUSE, canUse true) is built and plan info is
        // requested for it asynchronously. The reply updates the model and the amount shown.
        ChannelCoupon coupon =
                channel.getChannelCoupon(channel.getCouponInfo().getDefaultCouponId(),
                        selectedPlanId);
        // The placeholder coupon has no couponPayInfo, so getPlanInfo sends only its pid;
        // getPlanInfo also needs the channel's planInfo, or it logs and returns.
        if (coupon == null) {
            mView.setCouponContentPleaseChoose();
            // 降级默认选择不用券
            coupon = new ChannelCoupon();
            coupon.pid = "JDPCOUPONDISUSE";
            coupon.canUse = true;
            getPlanInfo(coupon, mPayData, mPayInfoModel);
        } else {
            mView.showCouponContent(coupon.getInfo());
        }
        // These checks repeat the first-pass rules after the second pass, so the not-available,
        // no-coupon and not-in-use states override any content just shown.
        if (StringUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
            mView.setCouponContentNotAvailable();
        }
        if (StringUtils.isEmpty(couponInfo.getTotalCouponInfo())) {
            mView.setCouponContentNoCoupon();
        }
        // When coupons are off, the pay-channel discount info is hidden as well as the content
        // text.
        if (!channel.isUseCoupon) {
            mView.setCouponContentDoNotUseNow();
            mView.hidePayChannelDiscountInfo();
        }
        // A plan reply cached by getPlanInfo sets the real amount and discount texts, overriding
        // the defaults.
        if (mPayInfoModel.baiTiaoPlaneAmountInfo != null) {
            mView.updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(mPayInfoModel.baiTiaoPlaneAmountInfo);
        }
        // Always runs at the end so the usable-coupon count matches the coupon info used above.
        mView.updateCouponTotalCanUse(couponInfo);
    }

    /**
     * The current channel must be set before updateView, which reads it, and before
     * updateClickListener, which picks the next-button type from it.
     */
    private void updateViewAndListener() {
        updateCurrentChannel(null);
        updateView();
        updateClickListener();
    }

    @Override
    public void goToSelectCommonCoupon() {
        // Without an activity nothing is opened and the last shown amount is left unchanged.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment goToSelectCommonCoupon() mView.getActivityContext() == null");
            return;
        }
        // Saved so that when this screen updates again, setAmountWithAnimation animates from the
        // amount the user last saw.
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        CommonCouponFragment fragment = CommonCouponFragment.newInstance();
        // The listener routes the "more discount" action of the coupon screen back into the
        // channel picker with needBack true.
        new CommonCouponPresenter(fragment, mPayData,
                mPayInfoModel, new CommonCouponPresenter.MoreDisCountListener() {
            @Override
            public void goToSelectPaymentMode() {
                onPaymentOptionClick(true);
            }
        });
        // The fragment is opened only after its presenter has been built with the shared PayData
        // and model.
        mView.getActivityContext().startFragment(fragment);
    }

    @Override
    public void goToSelectCoupon() {
        // Unlike the other navigation methods, a missing activity returns here without logging.
        if (mView.getActivityContext() == null) {
            return;
        }
        CouponFragment paymentFragment = CouponFragment.newInstance();
        // Same pattern as the common-coupon screen: the listener reopens the channel picker with
        // needBack true.
        new CouponPresenter(paymentFragment, mPayData, mPayInfoModel, new CouponPresenter.MoreDisCountListener() {
            @Override
            public void goToSelectPaymentMode() {
                onPaymentOptionClick(true);
            }
        });
        mView.getActivityContext().startFragment(paymentFragment);
    }

    @Override
    public void goToSelectPaymentMode(ChannelModel channelModel, boolean needBack) {
        // When the model data fails the check, nothing opens and nothing is logged.
        if (!ChannelModel.checkModelData(channelModel)) {
            return;
        }
        ChannelFragment channelFragment = ChannelFragment.newInstance();
        // needBack is handed to the channel presenter unchanged; both coupon listeners pass true.
        new ChannelPresenter(channelFragment, mPayData, channelModel, needBack);
        mView.getActivityContext().startFragment(channelFragment);
    }

    /**
     * 跳转到选择支付方式
     */
    @Override
    public void onPaymentOptionClick(boolean needBack) {
        // Ignored while a pay attempt is running so the channel cannot change under it.
        if (isLaunched) {
            return;
        }
        String toast = null;
        // A missing config is the only case that sets the toast text, so the early return below
        // happens exactly when the config is null.
        if (mPayConfig == null) {
            toast = "数据错误";
        }
        if (!StringUtils.isEmpty(toast)) {
            ToastUtil.showText(toast);
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment onPaymentOptionClick() mPayConfig == null toast = " + toast);
            return;
        }
        // The amount is saved before any network call so the animation baseline is the amount
        // currently displayed.
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        ChannelModel channelModel = prepareChannelModel();
        // When the config asks for more channels, the list is fetched first; queryPayChannelList
        // clears that flag on success, so later clicks open the picker directly.
        if (mPayConfig.isNeedFetchMore()) {
            queryPayChannelList(channelModel, needBack);
        } else {
            goToSelectPaymentMode(channelModel, needBack);
        }
    }

    /**
     * The model carries the config's channel list and the current channel id, or null when there
     * is none, so the picker can mark it.
     */
    private ChannelModel prepareChannelModel() {
        List<CPPayChannel> channelList = mPayConfig.getPayChannelList();
        String selectedChannelId = null;
        if (mPayInfoModel.getCurPayChannel() != null) {
            selectedChannelId = mPayInfoModel.getCurPayChannel().id;
        }
        // Without an activity the title cannot be resolved, so an empty title is used.
        if (mView.getActivityContext() == null) {
            return new ChannelModel(channelList, selectedChannelId, "");
        } else {
            return new ChannelModel(channelList, selectedChannelId,
                    mView.getActivityContext().getString(R.string.counter_payoption_title));
        }
    }

    @Override
    public void onInstallmentClick() {
        // Ignored while a pay attempt is running, the same as the other selection clicks.
        if (isLaunched) {
            return;
        }
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment onInstallmentClick() mView.getActivityContext() == null");
            return;
        }
        // isFullFenQi is set on the shared model before the installment presenter is built, so
        // that presenter sees it.
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        mPayInfoModel.isFullFenQi = true;
        InstallmentFragment fragment = InstallmentFragment.newInstance();
        new InstallmentPresenter(fragment, mPayData, mPayInfoModel);
        mView.getActivityContext().startFragment(fragment);
    }

    /**
     * 帮助按钮
     */

    @Override
    public void onHelpImageClick() {
        mView.showHelpWebView(getHelpUrl());
    }

    @Override
    public void onOrderDetailImageClick() {
        mView.showOrderDetail(getGoodsInfo());
    }

    @Override
    public void onCouponClick() {
        // Ignored while a pay attempt is running.
        if (isLaunched) {
            return;
        }
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        // The coupon list is fetched on the first open; queryCouponList clears
        // needQueryChannelCouponList on success, so later clicks open the coupon screen directly.
        if (mPayInfoModel.needQueryChannelCouponList) {
            // With no current channel there is no token, so the click does nothing apart from
            // saving the amount.
            if (mPayInfoModel.getCurPayChannel() != null) {
                queryCouponList(mPayInfoModel.getCurPayChannel().token);
            }
        } else {
            goToSelectCoupon();
        }
    }

    /**
     * 添加新银行卡支付
     */
    @Override
    public void onAddNewCardPayClick() {
        // checkQrLimit may itself open the certificate screen and return false, and in that case
        // this click goes no further.
        if (mView.getActivityContext() == null || !checkQrLimit()) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment onAddNewCardPayClick() mView.getActivityContext() == null || !checkQrLimit()");
            return;
        }

        // A quick-bind attempt goes first. Only when the counter presenter fails its own check
        // does the flow fall through to the card-optimize screen.
        if (null != mPayConfig && mPayConfig.isSupQuickBindCard()) {
            CounterPresenter counterPresenter = new CounterPresenter(mView.getActivityContext(), mPayData, true, mPayConfig.getQuickBindCardTimeout());
            if (!counterPresenter.isCheckFail()) {
                counterPresenter.queryQuickToCardInfo();
                return;
            }
        }

        // The card-optimize screen opens only when its model passes checkModelData; otherwise the
        // click ends silently.
        CardOptimizeModel model = new CardOptimizeModel(mPayData, mView.getActivityContext().getString(R.string.jdpay_counter_add_bankcard));
        if (CardOptimizeModel.checkModelData(model)) {
            CardOptimizeFragment fragment = CardOptimizeFragment.newInstance();
            new CardOptimizePresenter(fragment,mPayData, model);
            mView.getActivityContext().startFragment(fragment);
        }
    }

    private boolean checkQrLimit() {
        // Runs only when the config sets a QR-code limit, and in that case it refreshes the global
        // RunningContext.CERT_EXISTS on every call.
        if (null != mPayConfig && mPayConfig.isQrCodeLimit()) {
            RunningContext.CERT_EXISTS = DesUtil.checkCertExists(mView.getActivityContext(), RunningContext.SERVER_PIN, true);
            // With no certificate, an SMS screen in digital-certificate mode is opened with fresh
            // empty pay info and response, and false tells the caller to stop.
            if (!RunningContext.CERT_EXISTS) {
                SMSModel smsModel = SMSModel.getSMSModel(mPayData, new CPPayInfo(), new CPPayResponse());
                smsModel.setUseFullView(true);
                PaySMSFragment f = new PaySMSFragment();
                new PaySMSPresenterDigitalCer(f, mPayData, smsModel, "INSTALL_CERT_FOR_PAY");
                mView.getActivityContext().startFragment(f);
                return false;
            }
        }
        // Returns true when there is no config, no QR limit, or the certificate exists.
        return true;
    }

    @Override
    public void onPayCheckClick() {
        // A blocked QR limit stops the pay click here; the certificate screen has already been
        // opened by checkQrLimit.
        if (!checkQrLimit()) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoFragment onPayCheckClick() 需要安装数字证书");
            return;
        }
        // Without a counter processor, pay() could not run, so the click stops before any flags or
        // extraInfo change.
        if (mPayData.counterProcessor == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment onPayCheckClick() mPayData.counterProcessor == null");
            return;
        }
        CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        // With plan info, planId and planPayInfo come from the installment matching the default
        // plan, and are left as they were when none matches.
        if (channel != null && channel.planInfo != null) {
            ChannelInstallment installment =
                    channel.getChannelInstallment(channel.planInfo.defaultPlanId);
            if (installment != null) {
                mPayInfoModel.getPayInfo().extraInfo.planId = installment.pid;
                mPayInfoModel.getPayInfo().extraInfo.planPayInfo = installment.planPayInfo;
            }
            // isUseCoupon is recomputed from the presence of a default coupon id, overwriting any
            // earlier value, and couponId follows it or becomes empty.
            channel.isUseCoupon = channel.couponInfo != null &&
                    !StringUtils.isEmpty(channel.couponInfo.defaultCouponId);
            if (channel.isUseCoupon) {
                mPayInfoModel.getPayInfo().extraInfo.couponId = channel.couponInfo.defaultCouponId;
            } else {
                mPayInfoModel.getPayInfo().extraInfo.couponId = "";
            }
        } else {
            // With no channel or no plan info, all three plan and coupon fields are cleared so
            // stale values are not sent.
            mPayInfoModel.getPayInfo().extraInfo.couponId = "";
            mPayInfoModel.getPayInfo().extraInfo.planId = "";
            mPayInfoModel.getPayInfo().extraInfo.planPayInfo = "";
        }
        // The common-coupon pay info is written for every channel; setCommonCouponPayInfo logs and
        // returns for a null channel.
        setCommonCouponPayInfo(channel);
        /*
        * 推荐开关开启，才会把推荐开关状态赋值
        * */
        if (RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL && isShowRecommend) {
            if (isSetRecommend) {
                RunningContext.DEFAULT_PAYTOOL_RECOMMEND_STATUS = DEFAULT_PAYTOOL_RECOMMEND_STATUS_SET;
            } else {
                RunningContext.DEFAULT_PAYTOOL_RECOMMEND_STATUS = DEFAULT_PAYTOOL_RECOMMEND_STATUS_NO_SET;
            }
        }
        // A server-guided quick-query channel skips isLaunched and the biometric and password
        // checks, and goes straight to the bt fast-info query.
        if (mPayData.isGuideByServer() && channel != null && !TextUtils.isEmpty(channel.bizMethod)
                && "/btQuickQuery".equals(channel.bizMethod)) {
            CounterPresenter counterPresenter = new CounterPresenter(mView.getActivityContext(),
                    mPayInfoModel.getPayInfo(),mPayData,true);
            if (counterPresenter.isCheckFail()) {
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                        "PayInfoFragment onPayCheckClick() counterPresenter.isCheckFail()");
                return;
            }
            counterPresenter.queryBtFastInfo();
            return;
        }
        // Runs only on the first click of an attempt. Small-free, face and fingerprint paths keep
        // isLaunched true until their callbacks clear it; the card-and-phone path and any other
        // pay way clear it again.
        if (!isLaunched) {
            isLaunched = true;
            // Small-free pays at once with the button disabled, fetching a risk code first when
            // needTdSigned is set; pay() then receives that code or an empty string.
            if (channel != null && !StringUtils.isEmpty(channel.commendPayWay)) {
                if ("smallfree".equals(channel.commendPayWay)) {
                    if(channel.needTdSigned){
                        //设置提交订单按钮不可用
                        mView.setSureButtonDisabled();
                        getJDTDSecurityStringByType();
                    }else{
                        mView.setSureButtonDisabled();
                        pay("");
                    }
                    return;
                } else if (channel.isNeedCheckFace()) {        // 刷脸判断
                    BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter onPayCheckClick() 检测人脸");
                    if (mPayConfig == null) {
                        BuryManager.getJPBury().e("PAYINFOPRESENTER_INFO ", "PayInfoPresenter onPayCheckClick() mPayConfig == null");
                        return;
                    }
                    checkFacePay(mPayConfig.getFaceBusinessId(), mPayConfig.getFaceToken());
                    return;
                } else if (channel.isNeedCheckFingerprint()) {
                    BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter onPayCheckClick() 检测指纹");
                    checkFingerPay();
                    return;
                } else if (channel.isNeedCheckCardNumberAndPhone()) {
                    BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ",
                            "PayInfoPresenter onPayCheckClick() 无感绑卡卡号和手机号确认");
                    //跳到无感绑卡卡号和手机号确认
                    ((CounterActivity)mView.getActivityContext()).
                            toCheckCardAndPhone(channel.getDefaultPayInfo(), (PayInfoFragment) mView.getFragmentContext(),false);
                    isLaunched = false;
                    return;
                } else {
                    // Any other recommended pay way clears the flag so the password or direct-pay
                    // branch below can run.
                    isLaunched = false;
                }
            } else {
                isLaunched = false;
            }
        }

        // A channel that needs a check goes to password entry even when isLaunched is true, and
        // that path does not set the flag.
        if (channel != null && channel.needCheck()) {   // 密码判断
            BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter onPayCheckClick() 短密验证");
            checkPassword();
        } else if (!isLaunched) {                       // 支付判断
            mView.setSureButtonDisabled();
            isLaunched = true;
            if (channel != null && channel.needTdSigned) {
                getJDTDSecurityStringByType();
            } else {
                pay("");
            }
        }
    }


    /**
     * Shares one listener for both outcomes. Success blocks back navigation and plays the OK
     * animation without the small-free flag; failure restores the button and clears isLaunched
     * only if the view is still attached.
     */
    private void checkFingerPay() {

        BioPayListener bioPayListener = new BioPayListener() {
            @Override
            public void finish(CPPayResponse payResponse) {
                mPayData.canBack = false;
                mView.stopLoadingAnimation(true);
                mView.startOkAnimation(payResponse,false);
            }

            @Override
            public void failure() {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoFragment checkFingerPay() failure() !mView.isViewAdded()");
                    return;
                }
                mView.stopLoadingAnimation(false);
                mView.setSureButtonEnabled();
                isLaunched = false;
            }
        };
        // The loading animation starts before the activity takes over, so it runs during the
        // fingerprint prompt.
        mView.startLoadingAnimation("fingerprint");//开始跑指纹动画
        ((CounterActivity) mView.getActivityContext()).toCheckFingerprint(bioPayListener, true);
    }

    /**
     * 上送人脸识别token和businessId,唤起优脸，进行人脸识别
     */
    private void checkFacePay(String businessId, String token) {
        // Same listener as the fingerprint path; only the animation key and the activity call
        // differ.
        BioPayListener bioPayListener = new BioPayListener() {
            @Override
            public void finish(CPPayResponse payResponse) {
                mPayData.canBack = false;
                mView.stopLoadingAnimation(true);//停止加载动画
                mView.startOkAnimation(payResponse,false);
            }

            @Override
            public void failure() {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoFragment checkFacePay() failure() !mView.isViewAdded()");
                    return;
                }
                mView.stopLoadingAnimation(false);
                mView.setSureButtonEnabled();
                isLaunched = false;
            }
        };
        // The business id and token are passed through unchanged to the activity's face check.
        mView.startLoadingAnimation("jdFacePay");
        ((CounterActivity) mView.getActivityContext()).toCheckFace(bioPayListener, true, businessId, token);
    }

    /**
     * 密码判断
     */
    private void checkPassword() {
        // The shared password tip is cleared before the model is initialised from PayData and the
        // current pay info.
        PayCheckPasswordModel model = new PayCheckPasswordModel();
        mPayData.clearPwdCommonTip();
        boolean ret = model.init(mPayData, mPayInfoModel.getPayInfo());
        // When init fails, no screen opens, and isLaunched is left as onPayCheckClick found it.
        if (ret) {
            PayCheckPasswordFragment fragment = new PayCheckPasswordFragment();
            new PayCheckPasswordPresenter(fragment, model, mPayData);
            mView.getActivityContext().startFragment(fragment);
        }
    }

    /**
     * 通用券信息存入payinfo
     * @param channel
     */
    private void setCommonCouponPayInfo(CPPayChannel channel) {
        // With no channel, the coupon pay info in extraInfo is left unchanged.
        if (channel == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoFragment setCommonCouponPayInfo() failure() channel == null");
            return;
        }

        // Only a discount-off info with a label can supply coupon pay info; every other case
        // writes an empty string.
        if (channel.hasDiscountOffInfo() && channel.getDiscountOffInfo().hasCouponLabel()) {
            CommonCouponInfo couponInfo = channel.getDiscountOffInfo();
            if (couponInfo.hasAvailableDefaultCouponId()) {
                // In use, the default coupon's pay info is sent. In the "do not use now" state,
                // the model's not-use coupon supplies it, or an empty string when that coupon is
                // missing.
                if (!couponInfo.isDoNotUseNow()) {
                    mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo(couponInfo.getDefaultCouponPayInfo());
                } else {
                    CommonChannelCoupon notUseNowCoupon = mPayInfoModel.getNotUseNowCommonCoupon();
                    mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo(
                            notUseNowCoupon != null ? notUseNowCoupon.getCouponPayInfo() : "");
                }
            } else {
                mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo("");
            }
        } else {
            mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo("");
        }
    }

    @Override
    public void queryCouponList(String token) {
        // The coupon list is queried by channel token with the fixed source "payIndex" and the
        // model's order parameters; onStart returns whatever showUINetProgress returns.
        NetService.getInstance().getCouponList(token, "payIndex", mPayInfoModel.getOrderPayParam(), new NetCallback<ChannelCouponList>() {

            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(final ChannelCouponList channelCouponList, final String message) {
                // A reply that arrives after the view was detached is dropped after logging.
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoPresenter queryCouponList() onSuccess() !mView.isViewAdded()");
                    return;
                }

                // An empty list is treated as a failure, so the toast shows the server message and
                // the flag stays set for a retry.
                if (channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)) {
                    onFailure(1, "emptyData", message);
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoPresenter queryCouponList() onSuccess() channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)");
                    return;
                }

                // A current channel without coupon info cannot take a list, so the reply is
                // dropped.
                if (mPayInfoModel.getCurPayChannel().isCouponInfoEmpty()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoPresenter queryCouponList() onSuccess() mPayInfoModel.getCurPayChannel().isCouponInfoEmpty()");
                    return;
                }
                // The list is stored on the config's own channel object, found by the current id,
                // which then becomes current, so config and model share it.
                CPPayChannel channel = mPayConfig.getPayChannel(mPayInfoModel.getCurPayChannel().id);
                if (channel == null) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoPresenter queryCouponList() onSuccess() payChannel == null");
                    return;
                }
                channel.couponInfo.couponList = channelCouponList.couponList;
                mPayInfoModel.setCurPayChannel(channel);
                // Cleared before opening the screen so the next coupon click skips the query.
                mPayInfoModel.needQueryChannelCouponList = false;
                goToSelectCoupon();
            }

            @Override
            public void onFailure(final int resultCode, final String errorCode, final String message) {
                // Failures only show a toast and log; needQueryChannelCouponList stays set, so the
                // next click queries again.
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter queryCouponList() onFailure() "
                        + "resultCode="+resultCode+" errorCode="+errorCode+" message="+message+" ");
            }

        });
    }

    /**
     * Needs a usable coupon and a current channel with plan info. The request sends the channel
     * token, the order parameters, the coupon pid and pay info, and the default plan id.
     */
    private void getPlanInfo(final ChannelCoupon optionItem, final PayData payData, final PayInfoModel payInfoModel) {
        if (optionItem == null || !optionItem.canUse || payInfoModel == null || payInfoModel.getCurPayChannel() == null
                || payInfoModel.getCurPayChannel().planInfo == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                    "PayInfoPresenter getPlanInfo() optionItem == null || !optionItem.canUse || payInfoModel == null");
            return;
        }

        NetService.getInstance().getPlanInfo(payInfoModel.getCurPayChannel().token, mPayInfoModel.getOrderPayParam(),
                optionItem.pid, optionItem.couponPayInfo, payInfoModel.getCurPayChannel().planInfo.defaultPlanId,
                new NetCallback<PlaneInfoResult>() {
                    @Override
                    public boolean onStart() {
                        // Back navigation is blocked while the plan request runs and allowed again
                        // in onFinish, onFailure or a detached-view reply.
                        payData.canBack = false;
                        // The network check decides the return value of onStart.
                        return RunningContext.checkNetWork();
                    }

                    @Override
                    public void onFinish() {
                        payData.canBack = true;
                    }

                    @Override
                    public void onSuccess(PlaneInfoResult info, String message) {
                        // A reply after detach only restores canBack, and the model is not
                        // changed.
                        if (!mView.isViewAdded()) {
                            payData.canBack = true;
                            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                                    "PayInfoPresenter getPlanInfo() onSuccess() !mView.isViewAdded()");
                            return;
                        }
                        // A reply without a plan list goes through onFailure, which toasts the
                        // message and restores canBack.
                        if (info == null || info.planInfo == null || ListUtil.isEmpty(info.planInfo.planList)) {
                            onFailure(1, "emptyData", message);
                            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                                    "PayInfoPresenter getPlanInfo() onSuccess() info == null || info.planInfo == null || ListUtil.isEmpty(info.planInfo.planList)");
                            return;
                        }

                        // On success the server's plan becomes the channel's planInfo and the
                        // coupon pid becomes its defaultCouponId. selectCouponId is cleared so
                        // later screens start from this default. The amount shown is the one the
                        // pay now carries.
                        mPayInfoModel.baiTiaoPlaneAmountInfo = info;
                        mView.updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(info);

                        // Marks the model as holding a full installment choice, the same flag
                        // onInstallmentClick sets.
                        mPayInfoModel.isFullFenQi = true;
                        mPayInfoModel.selectCouponId = "";
                        if (mPayInfoModel.getCurPayChannel() != null) {
                            if (mPayInfoModel.getCurPayChannel().couponInfo != null) {
                                // Only the default coupon id changes; the coupon list itself is
                                // left as it was.
                                mPayInfoModel.getCurPayChannel().couponInfo.defaultCouponId = optionItem.pid;
                            }
                            mPayInfoModel.getCurPayChannel().planInfo = info.planInfo;
                        }
                    }

                    @Override
                    public void onFailure(final int resultCode, final String errorCode, final String message) {
                        BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter getPlanInfo() onFailure() "
                                + "resultCode="+resultCode+" errorCode="+errorCode+" message="+message+" ");
                        ToastUtil.showText(message);
                        payData.canBack = true;
                    }

                });
    }

    @Override
    public void pay(String jdTDSignedData) {
        // Either guard ends the call before the pay info is touched, but isLaunched stays as the
        // caller set it.
        if (mPayData == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter pay() mPayData == null");
            return;
        }
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter pay() mView.getActivityContext() == null");
            return;
        }
        // The risk code is stored as given: an empty string when none was needed, or whatever the
        // risk callback returned.
        mPayInfoModel.getPayInfo().setTdSignedData(jdTDSignedData);
        // Small-free channels are marked "freepassword"; every other channel has payWayType
        // cleared so a value from an earlier attempt is not reused.
        if (mPayInfoModel.getCurPayChannel().isSmallFree()) {
            mPayInfoModel.getPayInfo().payWayType = "freepassword";
        } else {
            mPayInfoModel.getPayInfo().payWayType = null;
        }
        // The business type and the real-name tag are copied in just before the request, so
        // changes made by updateCurrentChannel are included.
        mPayInfoModel.getPayInfo().setBusinessTypeToPayParam(mPayConfig.getBusinessType());
        mPayInfoModel.getPayInfo().setConfirmRealNameTag(mPayData.getConfirmRealNameTag());
        mPayData.counterProcessor.pay(mView.getActivityContext(), mPayInfoModel.getPayInfo(), new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Starts the generic loading animation with an empty key and lets the request
                // proceed.
                mView.startLoadingAnimation("");
                return true;
            }

            @Override
            public void onFinish() {
                // Re-enables the button after every finished request while the view is attached;
                // isLaunched is handled by the result callbacks.
                if (!mView.isViewAdded()) {
                    return;
                }
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSuccess(final Object data, final Serializable extra) {
                // A null result clears isLaunched so another attempt can start.
                if (data == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay");
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter pay() onSuccess() data == null");
                    isLaunched = false;
                    return;
                }
                if (mView.getActivityContext() == null) {
                    return;
                }
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter pay() onSuccess() !mView.isViewAdded()");
                    return;
                }

                CPPayResponse cpPayResponse = (CPPayResponse) data;
                // A server-guided flow whose next step is an SMS check keeps the response on
                // PayData before routing.
                if (mPayData.isGuideByServer() && ResultData.smsVerify(cpPayResponse.getNextStep())) {
                    mPayData.mPayResponse = cpPayResponse;
                }
                // The next step picks the route: upstream SMS, downstream SMS or voice, face
                // verification, password fallback, and otherwise success or server guidance.
                if ("ConfirmUpSMS".equals(cpPayResponse.getNextStep())) {//上行短信
                    BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter pay() onSuccess() 上行短信");
                    toUPSMS(data);
                } else if ("InputRiskDownSMS".equals(cpPayResponse.getNextStep()) ||
                        "InputRiskDownVoice".equals(cpPayResponse.getNextStep())) {
                    BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter pay() onSuccess() 下行短信");
                    toSMS(data, "");
                } else if ("FaceDetect".equals(cpPayResponse.getNextStep())) {
                    // 下一步人脸验证
                    mPayData.mPayResponse = cpPayResponse;
                    // The face-guide fragment is built in verify mode with the current pay info,
                    // and the pay-guide flag is cleared before the activity shows it.
                    GuideOpenFacePayFragment f = GuideOpenFacePayFragment.getInstance(false);
                    new GuideVerifyFacePayPresenter(f, mPayInfoModel.getPayInfo(),mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(false);
                    ((CounterActivity)mView.getActivityContext()).toVerifyFace(f, false);
                    mView.stopLoadingAnimation(false);
                    mView.setSureButtonEnabled();
                    isLaunched = false;
                    BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter pay() onSuccess()  人脸验证");
                } else {
                    // The loading animation is stopped as a success on every path below, including
                    // the password fallback.
                    mView.stopLoadingAnimation(true);
                    // Password fallback stores the response and opens password entry; isLaunched
                    // is cleared so that screen's own flow can proceed.
                    if ("JDP_CHECKPWD".equals(cpPayResponse.getNextStep())) {
                        mView.initBury(mPayData);
                        mPayData.mPayResponse = cpPayResponse;
                        ((CounterActivity)mView.getActivityContext()).toPayCheck(mPayInfoModel.getPayInfo(),false);
                        isLaunched = false;
                        BuryManager.getJPBury().i("PAYINFOPRESENTER_INFO ", "PayInfoPresenter pay() onSuccess() 免密降级");
                    } else {
                        if (mPayData.isGuideByServer()) {
                            // Server-guided flows clear isLaunched and save the guide info. A
                            // small-free channel that has already reached Success, Finish or
                            // JDP_FINISH shows the OK animation here instead of being guided.
                            isLaunched = false;
                            mPayData.saveServerGuideInfo(cpPayResponse, extra);
                            if(mPayInfoModel.getCurPayChannel().isSmallFree() && cpPayResponse.getNextStep() != null){
                                switch (cpPayResponse.getNextStep()){
                                    case "Success":
                                    case "Finish":
                                    case "JDP_FINISH":
                                        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                                        mView.startOkAnimation(cpPayResponse,true);
                                        break;
                                    default:
                                        //跳转到服务器下发的下一个页面
                                        guideByServer(cpPayResponse);
                                        break;
                                }
                            }else{
                                guideByServer(cpPayResponse);
                            }
                        } else {
                            // Without server guidance every other next step counts as success.
                            // isLaunched stays true until finishPay clears it.
                            mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                            mView.startOkAnimation(cpPayResponse, mPayInfoModel.getCurPayChannel().isSmallFree());
                        }
                    }
                }
            }

            @Override
            public void onSMS(Object data, Serializable extra) {
                // The extra becomes the SMS message text through toSMS's toString on it.
                BuryWrapper.onEvent("RISK_REVERSION3");
                toSMS(data, extra);
            }

            @Override
            public void onVerifyFailure(final String message, final String errorCode, final Object extra) {
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter pay() onVerifyFailure() "
                        + "message=" + message + " errorCode=" + errorCode + " control=" + extra + " ");
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoPresenter pay() onVerifyFailure() !mView.isViewAdded()");
                    return;
                }

                mView.stopLoadingAnimation(false);
                // A control list in the extra produces an error dialog whose buttons go to
                // onErrorDialogMainClick; any other extra only produces a toast.
                if ((extra instanceof ControlInfo) && !ListUtil.isEmpty(((ControlInfo) extra).controlList)) {
                    mView.showErrorDialog(message, ((ControlInfo) extra));
                } else {
                    ToastUtil.showText(message);
                }
                mView.setSureButtonEnabled();
                isLaunched = false;
            }

            @Override
            public void onFailure(final int resultCode, final String errorCode, final String message) {
                // Marks the attempt as failed, stops loading, re-enables the button and clears
                // isLaunched so the user can retry.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mView.stopLoadingAnimation(false);
                ToastUtil.showText(errorCode);
                mView.setSureButtonEnabled();
                isLaunched = false;
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter pay() onFailure() "
                        + "resultCode="+resultCode+" message="+errorCode+" errorCode="+message+" ");
            }
        });
    }

    private void queryPayChannelList(final ChannelModel channelModel, final boolean needBack) {
        // A null model stops the fetch with the data-error toast.
        if (channelModel == null) {
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter queryPayChannelList() 数据错误");
            return;
        }

        NetService.getInstance().getPayChannelList(mPayInfoModel.getOrderPayParam(), new NetCallback<CPPayChannelList>() {
            @Override
            public boolean onStart() {
                // The progress indicator follows the request; onStart returns whatever
                // showUINetProgress returns.
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(final CPPayChannelList cpPayChannelList, final String message) {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ",
                            "PayInfoPresenter queryPayChannelList() onSuccess() !mView.isViewAdded()");
                    return;
                }

                // An empty reply or a missing config ends silently, leaving isNeedFetchMore set
                // and the picker closed.
                if (cpPayChannelList == null || ListUtil.isEmpty(cpPayChannelList.payChannelList)) {
                    return;
                }
                if (mPayConfig == null) {
                    return;
                }
                // The fetched list replaces both the config's list and the pending model's list,
                // and the flag is cleared so later clicks skip the fetch.
                mPayConfig.setNeedFetchMore(false);
                mPayConfig.setPayChannelList(cpPayChannelList.payChannelList);
                channelModel.setChannelList(cpPayChannelList.payChannelList);

                // 跳到 ChannelFragment
                goToSelectPaymentMode(channelModel, needBack);
            }

            @Override
            public void onFailure(final int resultCode, final String errorCode, final String message) {
                // Both failure kinds toast the message and log it; no screen opens.
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter queryPayChannelList() onFailure() "
                        + "resultCode="+resultCode+" errorCode="+errorCode+" message="+message+" ");
            }

            @Override
            public void onVerifyFailure(final String errorCode, final String message) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYINFOPRESENTER_ERROR ", "PayInfoPresenter queryPayChannelList() onVerifyFailure() "
                        + "errorCode="+errorCode+" message="+message+" ");
            }

        });
    }


    /**
     * 服务器下发流程
     *
     * @param cpPayResponse
     */
    private void guideByServer(CPPayResponse cpPayResponse) {
        // The guide info carries the activity, PayData, the response and its next step, with an
        // empty error message and back-stack addition on; GuideByServerUtil picks the fragment
        // from the next step.
        ServerGuideInfo info = new ServerGuideInfo();
        info.setContext(mView.getActivityContext());
        info.setPayData(mPayData);
        info.setErrorMessage("");
        info.setNextStep(cpPayResponse.getNextStep());
        info.setAddBackStack(true);
        info.setData(cpPayResponse);
        info.setFragment(mView.getFragmentContext());
        GuideByServerUtil.toGuideFragment(info,mPayInfoModel.getPayInfo());
    }

    @Override
    public void onErrorDialogMainClick(ControlInfo message, CheckErrorInfo info) {
        // The button action is delegated to the ControlInfo with the fragment, the check info,
        // PayData and the current pay info.
        message.onButtonClick(mView.getFragmentContext(), info, mPayData, mPayInfoModel.getPayInfo());
    }

    @Override
    public void onProtocolClick() {
        // Opens the protocol only when the config, its URL holder and a non-empty cross-border
        // protocol URL all exist.
        if (mPayConfig != null && mPayConfig.getUrl() != null && !TextUtils.isEmpty(mPayConfig.getUrl().getCrossBorderProtocol()))
            mView.onProtocolClick(mPayConfig.getUrl().getCrossBorderProtocol());

    }


    /**
     * isLaunched is cleared first, even when the result is not a CPPayResponse and nothing else
     * happens.
     */
    private void toSMS(Object result, Serializable extra) {
        isLaunched = false;
        if (result instanceof CPPayResponse) {
            CPPayResponse cpPayResponse = (CPPayResponse) result;

            // A null extra gives an empty message; otherwise the extra's string form is shown on
            // the SMS screen.
            mPayData.smsMessage = extra != null ? extra.toString() : "";
            mPayInfoModel.setUseFullView(false);
            mPayData.getControlViewUtil().setUseFullView(false);
            // isSYL selects the protocol-SMS screen; otherwise the standard SMS screen is used
            // with the full view turned off.
            if (cpPayResponse.isSYL()) {
                PayProtocolSMSFragment f = new PayProtocolSMSFragment();
                PayProtocolSMSMode payProtocolSMSMode = new PayProtocolSMSMode(mPayData, mPayInfoModel.getPayInfo(),cpPayResponse);
                new PayProtocolSMSPresenter(f, mPayData, payProtocolSMSMode);
                ((CounterActivity) mView.getActivityContext()).toSMS(f, false);
            } else {
                PaySMSFragment f = PaySMSFragment.getInstance();
                SMSModel smsModel = SMSModel.getSMSModel(mPayData, mPayInfoModel.getPayInfo(), cpPayResponse);
                smsModel.setUseFullView(false);
                new PaySMSPresenter(f, mPayData, smsModel);
                ((CounterActivity) mView.getActivityContext()).toSMS(f, false);
            }
            // Loading stops as a non-success and the button is re-enabled after the SMS screen is
            // opened.
            mView.stopLoadingAnimation(false);
            mView.setSureButtonEnabled();
        }
    }

    private void toUPSMS(Object result) {
        // Same flow as toSMS for the upstream SMS screen, except that no SMS message is stored on
        // PayData.
        isLaunched = false;
        if (result instanceof CPPayResponse) {
            CPPayResponse cpPayResponse = (CPPayResponse) result;
            mPayInfoModel.setUseFullView(false);
            mPayData.getControlViewUtil().setUseFullView(false);
            PayUPSMSFragment f = PayUPSMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mPayInfoModel.getPayInfo(), cpPayResponse);
            new PayUPSMSPresenter(f, mPayData, smsModel);
            ((CounterActivity) mView.getActivityContext()).toSMS(f, false);
            mView.stopLoadingAnimation(false);
            mView.setSureButtonEnabled();
        }
    }

    @Override
    public void onPause() {
        // Keeps the amount the user last saw so the next refresh animates from it.
        if (mPayInfoModel != null) {
            mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        }
    }

}
