/*
 * Drives the withhold-payment confirmation screen: it reads the pay config and current pay channel
 * from the shared PayData and PayInfoModel, pushes amounts, coupons, installments, the
 * recommendation, the protocol and the button text into the view, and routes taps to sub-screens
 * for channel, coupon, installment, new-card and certificate flows. start must run first, because
 * it assigns mPayConfig, resolves the current channel, renders it and wires the click handlers;
 * updateChannel repeats that render after the recommended channel is chosen. On confirm,
 * onPayCheckClick fills the pay info's extra fields and picks a server-guided fast path, a
 * biometric check, a password check or a direct pay call, with isLaunched blocking repeated
 * submits. pay sends the request and branches on the response's next step to SMS, face, password,
 * server-guide or success handling.
 */
package com.talrinor.payment.quanotor.counter.ui.paywithhold;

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
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterDigitalCer;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;

import java.io.Serializable;
import java.util.List;

/**
 * Every sub-presenter this class builds gets the same mPayData (and most get mPayInfoModel), so
 * state they change, such as the current channel or the last shown amount, is what this presenter
 * reads when the screen is shown again.
 */
public class PayWithHoldPresenter implements PayWithHoldContract.Presenter {

    /**
     * The view this presenter drives; it is set once, and the constructor registers the presenter
     * back on it.
     */
    private final PayWithHoldContract.View mView;

    /**
     * Session-wide payment data: it holds the counter processor used by pay, the back-navigation
     * flag canBack, the pay status string and the cached pay response that later screens read.
     */
    private final PayData mPayData;
    /**
     * Per-screen model holding the current pay channel, the pay info sent by pay, the last
     * displayed amount used as the animation start, and the cached coupon and plan query results.
     */
    private PayInfoModel mPayInfoModel;
    /**
     * Assigned only in initViewData from mPayData, so it is null until start has passed its guard;
     * updateBtnText and updateAmountAndAccountInfo dereference it without a null check, so they
     * must only run after initViewData.
     */
    private CPPayConfig mPayConfig;

    /**
     * Submit guard: set when a pay or biometric flow starts and cleared on finish, failure, SMS
     * hand-off and similar exits; while it is true, the option, installment and coupon taps are
     * ignored and updateBtnText shows the biometric loading text.
     */
    private boolean isLaunched = false;
    /**
     * Set once the recommendation banner has been shown; onPayCheckClick writes the recommend
     * status to RunningContext only when this and the global recommend switch are both true.
     */
    private boolean isShowRecommend = false;
    /**
     * Holds the isReAdd flag passed to updateChannel; it decides whether the status written on
     * confirm is the "set" or the "not set" value.
     */
    private boolean isSetRecommend = false;
    /**
     * Once true, needShowRecommend returns false, so the banner stays hidden; both updateChannel
     * and updateCurrentChannel (for the two special default channel ids) set it.
     */
    private boolean isHasSwitchBaitiao = false;
    /**
     * Duration passed to showAmountAnimation whenever both a previous and a new amount are known.
     */
    private static int AMOUNT_DURATION_TIME = 400;

    /**
     * Button modes handed to setNextClick by updateClickListener: add bank card, open channel
     * options, or run the pay check.
     */
    private static final int CLICK_TYPE_ADD_BANK_CARD = 0;
    private static final int CLICK_TYPE_OPTION = 1;
    private static final int CLICK_TYPE_CHECK_PAY = 2;
    /**
     * Values written to RunningContext.DEFAULT_PAYTOOL_RECOMMEND_STATUS on confirm, depending on
     * isSetRecommend.
     */
    private static final String DEFAULT_PAYTOOL_RECOMMEND_STATUS_NO_SET = "0";
    private static final String DEFAULT_PAYTOOL_RECOMMEND_STATUS_SET = "1";

    /**
     * Only stores the collaborators and registers with the view; nothing is rendered until start
     * is called.
     */
    public PayWithHoldPresenter(PayWithHoldContract.View view, PayData payData, PayInfoModel payInfoModel) {
        mView = view;
        mPayData = payData;
        mPayInfoModel = payInfoModel;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Without a counter processor the later pay call could not be sent, so the screen is left
        // uninitialized and only an error event is logged.
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter start()"+" recommendData == null");
            return;
        }
        // Order matters: initViewData assigns mPayConfig, which updateViewAndListener and the
        // render methods read, so it must run before them, and the view's own setup runs first.
        mView.initView();
        initViewData();
        mView.initListener();
        updateViewAndListener();
    }

    private boolean initPayDataFail() {
        // The only data check before rendering is the counter processor; the pay config may still
        // be null at this point.
        return mPayData.counterProcessor == null;
    }

    public void initViewData() {
        // Also caches the pay config and resets the payment-mode label to its "please select"
        // state before the channel is resolved.
        mPayData.getControlViewUtil().setShowSetBtn(true);
        mPayConfig = mPayData.getPayConfig();
        mView.setPaymentModePleaseSelect();
    }

    @Override
    public boolean canShowHelpImage() {
        // The help icon appears only with a loaded config that reports a non-empty help URL.
        return mPayConfig != null &&  mPayConfig.isHelpUrlNotEmpty();
    }

    private String getHelpUrl() {
        // Returns an empty string instead of null when the config or its url block is missing, so
        // showHelpWebView always receives a string.
        return mPayConfig != null && mPayConfig.getUrl() != null ? mPayConfig.getUrl().helpUrl : "";
    }

    private List<GoodsInfo> getGoodsInfo() {
        // Returns null when the config or order display info is absent; showOrderDetail receives
        // that null as is.
        return mPayConfig != null && mPayConfig.getOrderDisInfo() != null ? mPayConfig.getOrderDisInfo().goodsInfo : null;
    }

    @Override
    public boolean canBack() {
        // Back navigation is refused when the data is missing; the flag itself is toggled by
        // finishPay, the biometric listeners and getPlanInfo.
        return mPayData != null && mPayData.canBack;
    }

    @Override
    public void cancelPay() {
        // The activity context is cast to CounterActivity, so this presenter assumes it is hosted
        // there; with no context the cancel is only logged.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter cancelPay() mView.getActivityContext() == null");
            return;
        }
        // The cancel status must be written before the activity finishes so the result it reports
        // reads as cancelled.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    @Override
    public void finishPay(CPPayResponse cpPayResponse) {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter finishPay() mView.getActivityContext() == null");
            return;
        }
        ((CounterActivity) mView.getActivityContext()).finishPay(cpPayResponse);
        // After handing the response to the activity, back navigation is re-enabled and the submit
        // guard cleared, so a new confirm tap is accepted.
        mPayData.canBack = true;
        isLaunched = false;
    }

    @Override
    public void getJDTDSecurityStringByType() {
        // The risk code is fetched asynchronously; onFinal forwards whatever data it receives to
        // pay and does not look at errorCode.
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {

            @Override
            protected void onFinal(int errorCode, String data) {
                pay(data);
            }
        });
    }

    @Override
    public void updateClickListener() {
        if (mPayInfoModel == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateClickListener() mPayInfoModel == null");
            return;
        }
        // Example of the button mode: a current channel whose id is the add-new-card id gives
        // CLICK_TYPE_ADD_BANK_CARD; any other non-empty id gives CLICK_TYPE_CHECK_PAY; a null
        // channel or an empty id gives CLICK_TYPE_OPTION, so the button opens channel selection.
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();
        // The channel, installment, coupon and common-coupon rows are re-wired on every call,
        // because updateChannel calls this again after switching channel.
        mView.setChannelClickListenerToOptionClickListener();
        mView.setChannelClick();
        mView.setInstallmentClick();
        mView.setCouponClick();
        mView.setCommonCouponClick();

        //区别不同的支付方式点击直接支付
        if (curPayChannel != null && !StringUtils.isEmpty(curPayChannel.id)) {
            // 新加卡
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
        // Both updateChannelAndProfit and updateRealPriceAndOriginPriceAndDiscountDescByDefault
        // call setAmountWithAnimation; the second runs later, so when a channel exists its
        // realAmount is the amount left on screen.
        mView.showSureButton();
        updateChannelAndProfit();
        updateAmountAndAccountInfo();
        updateRealPriceAndOriginPriceAndDiscountDescByDefault();
        // Installment and common-coupon rows are mutually exclusive: a channel reporting
        // isBaiTiaoChannel shows installments, any other channel shows common coupons, and with no
        // channel both are hidden.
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
        // When the banner is shown, isShowRecommend is set so onPayCheckClick later records the
        // recommendation status.
        if (needShowRecommend()) {
            isShowRecommend = true;
            mView.showRecommendInfo(mPayConfig.getRecommendData());
        } else {
            mView.hideRecommendInfo();
        }
        // Withhold text, button text and protocol run last, so they reflect the channel chosen
        // above.
        updateWithHoldText();
        updateBtnText();
        updateProtocolStatus();
    }

    private void updateWithHoldText() {
        if (mPayConfig != null && mPayConfig.getOrderDisInfo() != null
                && mPayConfig.getOrderDisInfo().getSignTemplateInfo() != null) {
            // Missing merchant name or withhold content become empty strings, and the top discount
            // is read from the current channel, or empty when there is none.
            String merchantName = TextUtils.isEmpty(mPayConfig.getOrderDisInfo().getSignTemplateInfo().getMerchantName()) ? "" : mPayConfig.getOrderDisInfo().getSignTemplateInfo().getMerchantName();
            String contentName = TextUtils.isEmpty(mPayConfig.getOrderDisInfo().getSignTemplateInfo().getWithholdContent()) ? "" : mPayConfig.getOrderDisInfo().getSignTemplateInfo().getWithholdContent();
            String topDiscountDesc = (mPayInfoModel != null && mPayInfoModel.getCurPayChannel() != null) ? mPayInfoModel.getCurPayChannel().topDiscountDesc : "";
            mView.initWithHoldText(merchantName, contentName, topDiscountDesc);
        } else {
            // When the sign template is missing, the withhold text is left as it was and only an
            // error event is logged.
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR", "PayWithHoldPresenter updateWithHoldText() "
                    + "mPayConfig != null\n" + "        && mPayConfig.getOrderDisInfo() != null\n" + "        && mPayConfig.getOrderDisInfo().getSignTemplateInfo() != null");
        }
    }

    private boolean needShowRecommend() {
        // The banner needs recommend data, a default channel that is not one of the two special
        // ids below, no earlier switch to the recommended channel, and the global recommend switch
        // turned on.
        return mPayConfig != null && mPayConfig.getRecommendData() != null
                && !"JDP_BAITIAO".equals(mPayConfig.getDefaultPayChannel())
                && !"JDP_BAITIAO_ONE".equals(mPayConfig.getDefaultPayChannel())
                && !isHasSwitchBaitiao
                && RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL;
    }


    private void updateProtocolStatus() {
        if (mPayConfig == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR", "PayWithHoldPresenter updateProtocolStatus()"+" mPayConfig == null");
            return;
        }
        // Both a protocol name and a protocol URL are required; then the protocol line is shown
        // with its checkbox pre-checked, otherwise the view is left unchanged.
        if (mPayConfig.getOrderDisInfo() != null
                && mPayConfig.getOrderDisInfo().getSignTemplateInfo() != null
                && !TextUtils.isEmpty(mPayConfig.getOrderDisInfo().getSignTemplateInfo().getProtocolName())
                && !TextUtils.isEmpty(mPayConfig.getOrderDisInfo().getSignTemplateInfo().getProtocolUrl())) {
            String protocolName = mPayConfig.getOrderDisInfo().getSignTemplateInfo().getProtocolName();
            String protocolUrl = mPayConfig.getOrderDisInfo().getSignTemplateInfo().getProtocolUrl();
            mView.showProtocol(protocolName);
            mView.initCheckProtocol(true);
        }
    }

    @Override
    public void getRecDialogInfo() {
        // Opens the recommendation dialog only when recommend data is loaded; otherwise the tap
        // does nothing.
        if (mPayConfig != null && mPayConfig.getRecommendData() != null) {
            mView.showRecommendDialog(mPayConfig.getRecommendData());
        }
    }

    @Override
    public String updateBtnText() {
        // Later checks override earlier ones, so the last matching rule wins. Example: no current
        // channel and an empty default channel gives the add-bank-card text, not the "next" text;
        // a biometric channel with isLaunched true gives the loading text; a server-guided channel
        // whose bizMethod is "/btQuickQuery" ends with the fast-pay text.
        String btnText ;
        btnText = mView.getStringResources(R.string.jdpay_withhole_pay);
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();
        if (curPayChannel == null) {
            btnText = mView.getStringResources(R.string.jdpay_sdk_button_next);
        }
        //新增卡按钮文案修改
        if (curPayChannel != null && curPayChannel.isAddNewCardChannel()) {
            btnText = mView.getStringResources(R.string.jdpay_withhole_addbankcard);
            mView.setSureButtonImageAsAddNewCard();
            mView.setAmountViewPositionWhenNewAddCardPay();
        }
        //新增卡按钮文案修改
        if (mPayConfig.isDefaultPayChannelEmpty()) {
            btnText = mView.getStringResources(R.string.jdpay_withhole_addbankcard);
            mView.setSureButtonImageAsAddNewCard();
        }
        // The loading text appears only while a submit is in progress, with fingerprint checked
        // before face.
        if (curPayChannel != null && isLaunched) {
            if (curPayChannel.isNeedCheckFingerprint()) {
                btnText = mView.getStringResources(R.string.jdpay_fingerprint_pay_tip_loading);
            } else if (curPayChannel.isNeedCheckFace()) {
                btnText = mView.getStringResources(R.string.jdpay_face_pay_tip_loading);
            }
        }

        if (mPayData != null && mPayData.isGuideByServer()) {
            if (curPayChannel != null && !TextUtils.isEmpty(curPayChannel.bizMethod)) {
                if ("/btQuickQuery".equals(curPayChannel.bizMethod)) {
                    btnText = mView.getStringResources(R.string.jdpay_withhole_baitiao_pay);
                }
            }
        }
        // The chosen text is both applied to the button and returned to the caller.
        mView.setSureButton(btnText);
        return btnText;
    }

    @Override
    public void setAmountWithAnimation(final String realAmount) {
        // The animation starts from the amount stored before leaving for a sub-screen; if none was
        // stored, it starts from the order amount in the config.
        String lastAmount = mPayInfoModel.getLastShowAmount();
        if (TextUtils.isEmpty(lastAmount)) {
            lastAmount = mPayConfig != null && mPayConfig.getOrderDisInfo() != null ? mPayConfig.getOrderDisInfo().getAmount() : null;
        }
        // When the static FROM_PAYWITHHOLD_FRAGMENT flag is set and the add-new-card channel is
        // current, the start value is forced to the order amount, ignoring any stored one.
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT
                && mPayInfoModel != null
                && mPayInfoModel.getCurPayChannel() != null
                && "JDP_ADD_NEWCARD".equals(mPayInfoModel.getCurPayChannel().id)) {
            lastAmount = mPayConfig.getOrderDisInfo().getAmount();
        }
        // Only a single leading "¥" is removed from each value, so the view animates between bare
        // numbers.
        if (lastAmount != null && lastAmount.startsWith("¥")) {
            lastAmount = lastAmount.substring(1);
        }
        String currAmount = realAmount;
        if (currAmount != null && currAmount.startsWith("¥")) {
            currAmount = currAmount.substring(1);
        }
        // Example: last "¥12.00" and real "¥10.00" become "12.00" and "10.00" and animate over 400
        // ms; if either is empty or null, the current amount is set directly with no animation.
        if (!TextUtils.isEmpty(lastAmount) && !TextUtils.isEmpty(currAmount)) {
            mView.showAmountAnimation(lastAmount, currAmount, AMOUNT_DURATION_TIME);
        } else {
            mView.setRealAmount(currAmount);
        }
    }

    @Override
    public void updateChannelAndProfit() {
        // The order amount is shown first; updateRealPriceAndOriginPriceAndDiscountDescByDefault
        // later replaces it with the channel's real amount.
        if (mPayConfig != null && mPayConfig.getOrderDisInfo() != null) {
            setAmountWithAnimation(mPayConfig.getOrderDisInfo().getAmount());
        }
        final CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();
        if (curPayChannel == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateChannelAndProfit() curPayChannel == null");
            return;
        }
        if (!StringUtils.isEmpty(curPayChannel.id)) {
            // A server-guided channel whose bizMethod is "/btQuickQuery" is shown with the flag
            // true; any other channel with a non-empty id is shown with false, and an empty id
            // leaves the payment mode untouched.
            if (mPayData.isGuideByServer() && !TextUtils.isEmpty(curPayChannel.bizMethod)) {
                if ("/btQuickQuery".equals(curPayChannel.bizMethod)) {
                    mView.setPaymentMode(curPayChannel, true);
                    return;
                }
            }
            mView.setPaymentMode(curPayChannel, false);
        }
    }

    @Override
    public void updateChannel(boolean isReAdd) {
        // All three of config, recommend data and channel list are required, because the
        // recommended channel is looked up in the list.
        if (mPayConfig == null || mPayConfig.getRecommendData() == null || mPayConfig.getPayChannelList() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateChannel() mPayConfig == null\n"
                    + "            || mPayConfig.getRecommendData() == null\n"
                    + "            || mPayConfig.payChannelList == null");
            return;
        }
        // Marking the switch here makes needShowRecommend return false from now on, so the banner
        // does not come back on later renders.
        isSetRecommend = isReAdd;
        isHasSwitchBaitiao = true;
        String channelId = mPayConfig.getRecommendData().getRecommendChannelId();
        CPPayChannel data = new CPPayChannel();
        // Finds the channel whose id equals the recommended id; if none matches or the id is
        // empty, the freshly constructed CPPayChannel is used instead, so updateCurrentChannel
        // still takes its non-null branch.
        for (CPPayChannel channel : mPayConfig.getPayChannelList()) {
            if (!TextUtils.isEmpty(channelId) && channelId.equals(channel.id)) {
                data = channel;
                break;
            }
        }
        // Re-runs the same select, render and wire sequence as start, then hides the banner
        // explicitly.
        updateCurrentChannel(data);
        updateView();
        updateClickListener();
        mView.hideRecommendInfo();
    }

    @Override
    public void updateRealPriceAndOriginPriceAndDiscountDescByDefault() {
        CPPayChannel curPayChannel = mPayInfoModel.getCurPayChannel();
        // With no channel, the origin price and discount line is hidden and the amount stays as
        // set by updateChannelAndProfit.
        if (curPayChannel == null) {
            mView.hideOriginPriceAndDiscountDesc();
            return;
        }
        mView.showOriginPriceAndDiscountDesc();
        // Animates from the last shown amount to the channel's real amount, then fills the top
        // discount and should-pay description.
        setAmountWithAnimation(curPayChannel.realAmount);
        mView.setTopDiscountInfo(curPayChannel.topDiscountDesc);
        mView.setTopOriginPriceDesc(curPayChannel.shouldPayDesc);
    }

    @Override
    public void updateCurrentChannel(CPPayChannel cPPayChannel) {
        if (mPayData == null || mPayData.getPayConfig() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateCurrentChannel() mPayData == null || mPayData.getPayConfig() == null");
            return;
        }
        // A non-null channel becomes both the config's default id and the model's current channel,
        // so later re-resolution from the default returns the same channel.
        if (cPPayChannel != null) {
            mPayData.getPayConfig().setDefaultPayChannel(cPPayChannel.id);
            mPayInfoModel.setCurPayChannel(cPPayChannel);
        } else {
            //如果defaultChannel和curPayChannel都不为空，并且两者的id不相同，则将mPayData.confirmRealNameTag置为null
            if (!TextUtils.isEmpty(mPayConfig.getDefaultPayChannel()) && mPayInfoModel.getCurPayChannel() != null) {
                if (!mPayConfig.getDefaultPayChannel().equals(mPayInfoModel.getCurPayChannel().id)) {
                    mPayData.setConfirmRealNameTag(null);
                }
            } else {
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","defaultPayChannel is null or curPayChannel is null");
            }

            // A null argument re-resolves the current channel from the config's default id, which
            // is how start picks the first channel.
            mPayInfoModel.setCurPayChannel(mPayConfig.getPayChannel(mPayConfig.getDefaultPayChannel()));
            // A default on one of the two special ids suppresses the recommendation banner from
            // then on.
            if ("JDP_BAITIAO".equals(mPayConfig.getDefaultPayChannel()) || "JDP_BAITIAO_ONE".equals(mPayConfig.getDefaultChannel())) {
                isHasSwitchBaitiao = true;
            }
        }
    }

    @Override
    public void updateAmountAndAccountInfo() {
        // Each order text is shown only when its config check reports it non-empty; these rows are
        // never hidden here.
        if (mPayConfig.isOrderPayDescNotEmpty()) {
            mView.setPaymentReminders(mPayConfig.getOrderDisInfo().getOrderPayDesc());
        }

        if (mPayConfig.isOrderPayPromotionNotEmpty()) {
            mView.setOrderPromotionDesc(mPayConfig.getOrderDisInfo().getOrderPromotionDesc() + "");
        }
        if (mPayConfig.isOrderForeignExchangeDescNotEmpty()) {
            mView.setOrderForeignExchangeDesc(mPayConfig.getOrderDisInfo().getOrderForeignExchangeDesc() + "");
        }
        if (mPayConfig.isGoodInfoNotEmpty()) {
            mView.showPaymentRemindersImage();
        }
        // The account row needs a current channel with owner info, otherwise it is hidden.
        if (mPayInfoModel.getCurPayChannel() == null) {
            mView.hideAccountInfo();
            return;
        }
        if (mPayInfoModel.getCurPayChannel().isOwnerInfoNotEmpty()) {
            mView.setAccountInfo(mPayInfoModel.getCurPayChannel());
        } else {
            mView.hideAccountInfo();
        }
    }

    @Override
    public void updateCommonCouponInfo() {
        CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        if (channel == null) {
            mView.hideCommonCouponInfo();
            return;
        }
        // Common coupons are not shown for a channel reporting isBaiTiaoChannel or for one without
        // discount-off info; a present info object also needs a coupon label.
        if (channel.isBaiTiaoChannel() || !channel.hasDiscountOffInfo()) {
            mView.hideCommonCouponInfo();
            return;
        }
        CommonCouponInfo commonCouponInfo = channel.getDiscountOffInfo();
        if (commonCouponInfo.hasCouponLabel()) {
            showCommonCouponInfo(commonCouponInfo);
        } else {
            mView.hideCommonCouponInfo();
        }
    }

    @Override
    public void updateInstallmentInfo() {
        // Hidden first so that every early return leaves the row hidden; it is shown again only
        // with a valid plan.
        mView.hideInstallmentInfo();
        final CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        if (channel == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateInstallmentInfo() channel == null");
            return;
        }

        PlaneInfo planInfo = channel.getPlanInfo();
        if (planInfo == null || planInfo.isInvalid()) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateInstallmentInfo() planInfo == null || planInfo.isInvalid()");
            return;
        }
        mView.showInstallmentLabel(planInfo.planLabel);
        // The content shows the installment matching the plan's default plan id; if none matches,
        // only the label is shown.
        ChannelInstallment channelInstallment = channel.getChannelInstallment(planInfo.defaultPlanId);
        if (channelInstallment != null) {
            mView.showInstallmentContent(channelInstallment.selectInfo);
        }

        //按默认分期更新优惠券信息
        updateCouponInfo(planInfo.defaultPlanId);
    }

    /**
     * Returns true only when exactly one plan is usable and a usable plan has pid "1". Examples:
     * [pid "1" usable, pid "3" not] gives true; both usable gives false (two usable); a null or
     * empty list sets index1 to 1 and index2 to 0, so the result is false.
     */
    private boolean checkIsInstallmentOne(PlaneInfo planInfo) {
        int index1 = 0;
        int index2 = 0;
        boolean one = false;
        if (planInfo != null && !ListUtil.isEmpty(planInfo.planList)) {
            for (int j = 0; j < planInfo.planList.size(); j++) {
                if ("1".equals(planInfo.planList.get(j).pid) && planInfo.planList.get(j).canUse) {
                    index1 = 1;
                }
                if (planInfo.planList.get(j).canUse) {
                    index2++;
                }
            }
        } else {
            index1 = 1;
            index2 = 0;
        }
        if (index1 != 0 && index2 == 1) {
            one = true;
        }
        return one;
    }

    @Override
    public void showCommonCouponInfo(CommonCouponInfo commonCouponInfo) {
        // The label is always shown here; the caller has already checked that it exists.
        mView.showCommonCouponLabel(commonCouponInfo.getCouponLabel());
        if (commonCouponInfo.hasAvailableCouponNumberDesc()) {
            mView.showAvailableCommonCouponNumber(commonCouponInfo.getCanUseCouponDesc());
        } else {
            mView.hideAvailableCommonCouponNumber();
        }
        // Three outcomes: with a default coupon in use, prices come from that coupon; with "do not
        // use now", the amount comes from the model's not-use coupon and the discount line is
        // hidden; otherwise the content reads not available.
        if (commonCouponInfo.hasAvailableDefaultCouponId()) {
            if (!commonCouponInfo.isDoNotUseNow()) {
                // A default coupon id that is not in use but has no available coupon falls back to
                // the not-available text.
                if (commonCouponInfo.hasAvailableCoupon()) {
                    CommonChannelCoupon commonChannelCoupon = commonCouponInfo.getDefaultCommonCoupon();
                    mView.updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(commonChannelCoupon);
                    mView.setCommonCouponContentDesc(commonCouponInfo.getDefaultCouponDesc());
                } else {
                    mView.setCommonCouponContentNotAvailable();
                }
            } else {
                CommonChannelCoupon commonChannelCoupon = mPayInfoModel.getNotUseNowCommonCoupon();
                if (commonChannelCoupon != null) {
                    mView.setRealAmount(commonChannelCoupon.getRealAmount());
                }
                mView.hideOriginPriceAndDiscountDesc();
                mView.setCommonCouponContentDoNotUseNow();
            }
        } else {
            mView.setCommonCouponContentNotAvailable();
        }
    }

    @Override
    public void updateCouponInfo(String planId) {
        final CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        if (channel == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter updateCouponInfo() channel == null");
            return;
        }

        CouponInfo couponInfo = channel.getCouponInfo();
        // Without coupon info or a coupon label, the whole coupon row is hidden and nothing else
        // is updated.
        if (couponInfo == null || StringUtils.isEmpty(couponInfo.getCouponLabel())) {
            mView.hideCouponLayout();
            return;
        }

        mView.showCouponLabel(couponInfo.getCouponLabel());
        // First pass picks content from the flags: no total info gives "no coupon"; a usable
        // description with coupons in use and a selected coupon for this plan shows that coupon;
        // "please choose" covers the gaps; coupons not in use give "do not use now".
        if (StringUtils.isEmpty(couponInfo.getTotalCouponInfo())) {
            mView.setCouponContentNoCoupon();
        } else if (!StringUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
            if (channel.isUseCoupon) {
                if (!StringUtils.isEmpty(couponInfo.getDefaultCouponId())) {
                    if (couponInfo.hasCoupon()) {
                        ChannelCoupon coupon = couponInfo.getSelectedCouponBySelectPlanId(planId);
                        if (coupon != null && coupon.hasAvailableInfo()) {
                            mView.showCouponContent(coupon.getInfo());   //默认选中优惠券
                        } else {
                            mView.setCouponContentPleaseChoose();
                        }
                    } else {
                        mView.setCouponContentPleaseChoose();
                    }
                } else {
                    mView.setCouponContentPleaseChoose();
                }
            } else {
                mView.setCouponContentDoNotUseNow();
            }
        } else {
            mView.setCouponContentNotAvailable();
        }
        // Second pass: looks up the default coupon for this plan and overrides the first pass's
        // content, either showing that coupon or falling back to "please choose".
        ChannelCoupon coupon1 = channel.getChannelCoupon(channel.getCouponInfo().getDefaultCouponId(),planId);
        if (coupon1 == null) {
            mView.setCouponContentPleaseChoose();
            //此时可以更新数据，但是不更新UI
            ChannelCoupon channelCoupon = new ChannelCoupon();
            channelCoupon.pid = "JDPCOUPONDISUSE";
            channelCoupon.canUse = true;
            getPlanInfo(channelCoupon, mPayData, mPayInfoModel);
        } else {
            mView.showCouponContent(coupon1.getInfo());
        }

        // These final checks run last on purpose, so "not available", "no coupon" and "do not use
        // now" win over anything set above. Example: an empty total coupon info ends as "no
        // coupon" even if coupon1 was shown.
        if (StringUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
            mView.setCouponContentNotAvailable();
        }
        if (StringUtils.isEmpty(couponInfo.getTotalCouponInfo())) {
            mView.setCouponContentNoCoupon();
        }
        if (!channel.isUseCoupon) {
            mView.setCouponContentDoNotUseNow();
            mView.hidePayChannelDiscountInfo();
        }
        // Applies the amounts cached by an earlier getPlanInfo result; the request started just
        // above is asynchronous and is not reflected here.
        if (mPayInfoModel.baiTiaoPlaneAmountInfo != null) {
            mView.updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(mPayInfoModel.baiTiaoPlaneAmountInfo);
        }
        mView.updateCouponTotalCanUse(couponInfo);
    }

    private void updateViewAndListener() {
        // Passing null makes updateCurrentChannel resolve the channel from the config's default id
        // before the first render.
        updateCurrentChannel(null);
        updateView();
        updateClickListener();
    }

    @Override
    public void goToSelectCommonCoupon() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter goToSelectCommonCoupon() mView.getActivityContext() == null");
            return;
        }
        // Storing the displayed amount lets setAmountWithAnimation start from it when this screen
        // renders again after the coupon screen.
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        CommonCouponFragment commonCouponFragment = CommonCouponFragment.newInstance();
        // If the coupon screen asks for more discounts, channel selection opens with a refresh of
        // the pay channel.
        new CommonCouponPresenter(commonCouponFragment, mPayData, mPayInfoModel, new CommonCouponPresenter.MoreDisCountListener() {
            @Override
            public void goToSelectPaymentMode() {
                onPaymentOptionClick(true);
            }
        });
        mView.getActivityContext().startFragment(commonCouponFragment);
    }

    @Override
    public void goToSelectCoupon() {
        if (mView.getActivityContext() == null) {
            return;
        }
        // Unlike the common-coupon path, the last amount is not stored here; onCouponClick stores
        // it before calling.
        CouponFragment couponFragment = CouponFragment.newInstance();
        new CouponPresenter(couponFragment, mPayData, mPayInfoModel, new CouponPresenter.MoreDisCountListener() {
            @Override
            public void goToSelectPaymentMode() {
                onPaymentOptionClick(true);
            }
        });
        mView.getActivityContext().startFragment(couponFragment);
    }

    @Override
    public void goToSelectPaymentMode(final ChannelModel channelModel,boolean isRefreshPayChannel) {
        // The channel screen opens only if the model passes its own data check; otherwise the tap
        // has no visible effect.
        if (ChannelModel.checkModelData(channelModel)) {
            ChannelFragment channelFragment = ChannelFragment.newInstance();
            new ChannelPresenter(channelFragment, mPayData, channelModel,isRefreshPayChannel);
            mView.getActivityContext().startFragment(channelFragment);
        }
    }

    @Override
    public void onPaymentOptionClick(boolean isRefreshPayChannel) {
        // Ignored while a submit is in progress, so the channel cannot change under a running
        // payment.
        if (isLaunched) {
            return;
        }
        if (mPayConfig == null) {
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter onPaymentOptionClick() mPayConfig == null toast = 数据错误");
            return;
        }
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        // If the config still needs the full channel list, it is fetched first and the screen
        // opens from that request's success; otherwise it opens right away with the current list.
        ChannelModel channelModel = prepareChannelModel();
        //如果已获取到全部支付方式，直接进入支付方式界面
        if (mPayConfig.isNeedFetchMore()) {
            queryPayChannelList(channelModel,isRefreshPayChannel);
        } else {
            goToSelectPaymentMode(channelModel,isRefreshPayChannel);
        }
    }

    private ChannelModel prepareChannelModel() {
        List<CPPayChannel> channelList = mPayConfig.getPayChannelList();
        // The model carries the current channel id (or null) so the list can mark it, and an empty
        // title when no activity is attached.
        String curPayToolId = mPayInfoModel.getCurPayChannel() != null ? mPayInfoModel.getCurPayChannel().id : null;
        if (mView.getActivityContext() == null) {
            return new ChannelModel(channelList, curPayToolId, "");
        } else {
            return new ChannelModel(channelList, curPayToolId, mView.getActivityContext().getString(R.string.counter_payoption_title));
        }
    }

    @Override
    public void onInstallmentClick() {
        if (isLaunched) {
            return;
        }
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter onInstallmentClick() mView.getActivityContext() == null");
            return;
        }
        // Setting isFullFenQi before opening tells the shared model that the installment screen is
        // entered in full-installment mode.
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        mPayInfoModel.isFullFenQi = true;
        InstallmentFragment installmentFragment = InstallmentFragment.newInstance();
        new InstallmentPresenter(installmentFragment, mPayData, mPayInfoModel);
        mView.getActivityContext().startFragment(installmentFragment);
    }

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
        if (isLaunched) {
            return;
        }
        mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        // On the first tap the coupon list is fetched with the channel's token; its success clears
        // this flag, so later taps open the coupon screen directly.
        if (mPayInfoModel.needQueryChannelCouponList) {
            if (mPayInfoModel.getCurPayChannel() != null) {
                queryCouponList(mPayInfoModel.getCurPayChannel().token);
            }
        } else {
            goToSelectCoupon();
        }
    }

    @Override
    public void onAddNewCardPayClick() {
        // checkQrLimit may itself open the certificate screen and return false, in which case the
        // add-card flow stops here.
        if (mView.getActivityContext() == null || !checkQrLimit()) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter onAddNewCardPayClick() mView.getActivityContext() == null || !checkQrLimit()");
            return;
        }
        // When quick bind is supported and the counter presenter passes its checks, the quick-bind
        // query replaces the card-optimize screen.
        if (mPayConfig != null && mPayConfig.isSupQuickBindCard()) {
            CounterPresenter counterPresenter = new CounterPresenter(mView.getActivityContext(), mPayData, true, mPayConfig.getQuickBindCardTimeout());
            if (!counterPresenter.isCheckFail()) {
                counterPresenter.queryQuickToCardInfo();
                return;
            }
        }
        // Otherwise the card-optimize screen opens, provided its model passes its data check.
        CardOptimizeModel cardOptimizeModel = new CardOptimizeModel(mPayData, mView.getActivityContext().getString(R.string.jdpay_counter_add_bankcard));
        if (CardOptimizeModel.checkModelData(cardOptimizeModel)) {
            CardOptimizeFragment cardOptimizeFragment = CardOptimizeFragment.newInstance();
            CardOptimizePresenter cardOptimizePresenter = new CardOptimizePresenter(cardOptimizeFragment, mPayData, cardOptimizeModel);
            mView.getActivityContext().startFragment(cardOptimizeFragment);
        }
    }

    private boolean checkQrLimit() {
        // No config or no QR-code limit means no certificate is needed and the caller may go on.
        if (mPayConfig == null || !mPayConfig.isQrCodeLimit()) {
            return true;
        }
        // The result is also stored in RunningContext.CERT_EXISTS as a side effect for other
        // readers.
        RunningContext.CERT_EXISTS = DesUtil.checkCertExists(mView.getActivityContext(), RunningContext.SERVER_PIN, true);
        if (RunningContext.CERT_EXISTS) {
            return true;
        }
        // 需要落地证书
        CPPayInfo payInfo = new CPPayInfo();
        CPPayResponse payResponse = new CPPayResponse();
        SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, payResponse);
        //设置当前短信使用加载全屏的方式
        smsModel.setUseFullView(true);
        PaySMSFragment fragment = new PaySMSFragment();
        PaySMSPresenterDigitalCer presenter = new PaySMSPresenterDigitalCer(fragment, mPayData, smsModel,
                "INSTALL_CERT_FOR_PAY");
        mView.getActivityContext().startFragment(fragment);
        return false;
    }

    @Override
    public void onPayCheckClick() {
        if (!checkQrLimit()) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter onPayCheckClick() 需要安装数字证书");
            return;
        }
        if (mPayData.counterProcessor == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter onPayCheckClick() mPayData.counterProcessor == null");
            return;
        }
        final CPPayChannel channel = mPayInfoModel.getCurPayChannel();
        // Installment plan and coupon ids are copied into the pay info's extra fields only for a
        // channel with plan info; any other channel gets all three cleared.
        if (channel != null && channel.planInfo != null) {
            ChannelInstallment channelInstallment = channel.getChannelInstallment(channel.planInfo.defaultPlanId);
            if (channelInstallment != null) {
                mPayInfoModel.getPayInfo().extraInfo.planId = channelInstallment.pid;
                mPayInfoModel.getPayInfo().extraInfo.planPayInfo = channelInstallment.planPayInfo;
            }
            // 如果用户不使用优惠券，或者判断无优惠券可用，则优惠券ID置空
            channel.isUseCoupon = channel.couponInfo != null && !StringUtils.isEmpty(channel.couponInfo.defaultCouponId);
            if (channel.isUseCoupon) {
                mPayInfoModel.getPayInfo().extraInfo.couponId = channel.couponInfo.defaultCouponId;
            } else {
                mPayInfoModel.getPayInfo().extraInfo.couponId = "";
            }
        } else {
            mPayInfoModel.getPayInfo().extraInfo.couponId = "";
            mPayInfoModel.getPayInfo().extraInfo.planId = "";
            mPayInfoModel.getPayInfo().extraInfo.planPayInfo = "";
        }
        // The common-coupon pay info is set independently of the installment coupon above.
        setCommonCouponPayInfo(channel);
        //记录是否设置为默认支付工具
        if (RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL && isShowRecommend) {
            if (isSetRecommend) {
                RunningContext.DEFAULT_PAYTOOL_RECOMMEND_STATUS = DEFAULT_PAYTOOL_RECOMMEND_STATUS_SET;
            } else {
                RunningContext.DEFAULT_PAYTOOL_RECOMMEND_STATUS = DEFAULT_PAYTOOL_RECOMMEND_STATUS_NO_SET;
            }
        }
        //处理白条极速付的逻辑
        if (mPayData != null && mPayData.isGuideByServer()) {
            if (channel != null && !TextUtils.isEmpty(channel.bizMethod)) {
                if ("/btQuickQuery".equals(channel.bizMethod)) {
                    CounterPresenter counterPresenter = new CounterPresenter(mView.getActivityContext(), mPayInfoModel.getPayInfo(),mPayData,true);
                    if (counterPresenter.isCheckFail()) {
                        BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter onPayCheckClick() counterPresenter.isCheckFail()");
                        return;
                    }
                    counterPresenter.queryBtFastInfo();
                    return;
                }
            }
        }
        //是否弹指纹/人脸界面
        if (!isLaunched) {
            isLaunched = true;
            // 小额免密不需要去调用验证
            if (!StringUtils.isEmpty(channel.commendPayWay)) {
                // Small-free payments skip verification: the button is disabled and pay is sent
                // with or without a risk signature depending on needTdSigned.
                if ("smallfree".equals(channel.commendPayWay)) {
                    if (channel.needTdSigned) {
                        mView.setSureButtonDisabled();
                        getJDTDSecurityStringByType();
                    } else {
                        mView.setSureButtonDisabled();
                        pay("");
                    }
                    return;
                }
                //是否检测人脸
                if (channel.isNeedCheckFace()) {
                    BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter onPayCheckClick() 检测人脸");
                    if (mPayConfig == null) {
                        BuryManager.getJPBury().e("PAYINFOPRESENTER_INFO ", "PayInfoPresenter onPayCheckClick() mPayConfig == null");
                        return;
                    }
                    // Face check needs the config for its business id and token; without it the
                    // tap ends with isLaunched still true.
                    checkFacePay(mPayConfig.getFaceBusinessId(), mPayConfig.getFaceToken());
                    return;
                }
                //检测指纹
                if (channel.isNeedCheckFingerprint()) {
                    BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter onPayCheckClick() 检测指纹");
                    checkFingerPay();
                    return;
                }
                //无感绑卡的卡号和手机号确认
                if (channel.isNeedCheckCardNumberAndPhone()) {
                    BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter onPayCheckClick() 无感绑卡卡号和手机号确认");
                    ((CounterActivity) mView.getActivityContext()).toCheckCardAndPhone(channel.getDefaultPayInfo(),
                            (PayWithHoldFragment) mView.getFragmentContext(), false);
                    isLaunched = false;
                    return;
                }
                isLaunched = false;
            }
            isLaunched = false;
        }
        //短密验证
        if (channel.needCheck()) {
            BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter onPayCheckClick() 短密验证");
            checkPassword();
            return;
        }
        //防重复点击
        if (!isLaunched) {
            mView.setSureButtonDisabled();
            isLaunched = true;

            //调用敏捷获取安全数据
            if (channel.needTdSigned) {
                getJDTDSecurityStringByType();
            } else {
                pay("");
            }
        }
    }

    private void checkFingerPay() {
        // On biometric success back navigation is blocked and the ok animation plays; on failure
        // the button is re-enabled and the guard cleared so the user can retry.
        BioPayListener listener = new BioPayListener() {
            @Override
            public void finish(CPPayResponse response) {
                mPayData.canBack = false;
                mView.stopLoadingAnimation(true);
                mView.startOkAnimation(response, false);
            }

            @Override
            public void failure() {
                // A failure arriving after the view is detached is only logged and no view call is
                // made.
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter checkFingerPay() failure() !mView.isViewAdded()");
                    return;
                }
                mView.stopLoadingAnimation(false);
                mView.setSureButtonEnabled();
                isLaunched = false;
            }
        };
        // The loading animation type string tells the view which biometric animation to show while
        // the activity runs the check.
        mView.startLoadingAnimation("fingerprint");
        ((CounterActivity) mView.getActivityContext()).toCheckFingerprint(listener, true);
    }

    private void checkFacePay(String bizId, String faceToken) {
        // Same flow as checkFingerPay but for face, using the business id and token from the
        // config.
        BioPayListener listener = new BioPayListener() {
            @Override
            public void finish(CPPayResponse response) {
                mPayData.canBack = false;
                mView.stopLoadingAnimation(true);
                mView.startOkAnimation(response, false);
            }

            @Override
            public void failure() {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter checkFacePay() failure() !mView.isViewAdded()");
                    return;
                }
                mView.stopLoadingAnimation(false);
                mView.setSureButtonEnabled();
                isLaunched = false;
            }
        };
        // The face check runs in the activity with the given business id and token; the result
        // comes back through the listener above.
        mView.startLoadingAnimation("jdFacePay");
        ((CounterActivity) mView.getActivityContext()).toCheckFace(listener, true, bizId, faceToken);
    }

    private void checkPassword() {
        PayCheckPasswordModel payCheckPasswordModel = new PayCheckPasswordModel();
        // Old password tips are cleared before the model is built, so the password screen does not
        // show a stale message.
        mPayData.clearPwdCommonTip();
        boolean canCheckPassword = payCheckPasswordModel.init(mPayData, mPayInfoModel.getPayInfo());
        // The password screen opens only if the model initializes from the session and pay info.
        if (canCheckPassword) {
            PayCheckPasswordFragment payCheckPasswordFragment = new PayCheckPasswordFragment();
            PayCheckPasswordPresenter payCheckPasswordPresenter = new PayCheckPasswordPresenter(payCheckPasswordFragment, payCheckPasswordModel, mPayData);
            mView.getActivityContext().startFragment(payCheckPasswordFragment);
        }
    }


    /**
     * 设置优惠支付信息
     * 如果有可用的默认优惠,则设置相关信息
     * 其他情况都将支付信息设置为空
     */
    private void setCommonCouponPayInfo(CPPayChannel channel) {
        if (channel == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter setCommonCouponPayInfo() failure() channel == null");
            return;
        }
        // A channel without discount-off info or a coupon label clears the pay info's coupon
        // field, so a value from an earlier channel is not sent.
        if (!channel.hasDiscountOffInfo() || !channel.getDiscountOffInfo().hasCouponLabel()){
            mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo("");
            return;
        }
        CommonCouponInfo commonCouponInfo = channel.getDiscountOffInfo();
        if (commonCouponInfo.hasAvailableDefaultCouponId()) {
            if (!commonCouponInfo.isDoNotUseNow()) {
                mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo(commonCouponInfo.getDefaultCouponPayInfo());
            } else {
                // With "do not use now", the model's not-use coupon supplies the pay info, or an
                // empty string when it is absent.
                CommonChannelCoupon notUseNowCoupon = mPayInfoModel.getNotUseNowCommonCoupon();
                mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo(notUseNowCoupon != null ? notUseNowCoupon.getCouponPayInfo() : "");
            }
        } else {
            mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo("");
        }
    }

    /**
     * 查询可用的优惠券列表
     */
    @Override
    public void queryCouponList(String token) {
        // The result of showUINetProgress is returned as onStart's result; with no view, false is
        // returned.
        NetService.getInstance().getCouponList(token, "payIndex", mPayInfoModel.getOrderPayParam(), new NetCallback<ChannelCouponList>() {
            @Override
            public boolean onStart() {
                if (mView != null) {
                    return  mView.showUINetProgress(null);
                }
                return false;
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryCouponList() onFailure() resultCode="+resultCode+" "+"errorCode="+errorCode+" "+"message="+message+" ");
            }

            @Override
            public void onSuccess(ChannelCouponList channelCouponList, String message) {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryCouponList() onSuccess() !mView.isViewAdded()");
                    return;
                }
                // An empty or missing list is routed to onFailure, which toasts the server
                // message.
                if (channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)) {
                    onFailure(1, "emptyData", message);
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryCouponList() onSuccess() channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)");
                    return;
                }
                if (mPayInfoModel.getCurPayChannel().isCouponInfoEmpty()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryCouponList() onSuccess() mPayInfoModel.getCurPayChannel().isCouponInfoEmpty()");
                    return;
                }
                // The fetched list is stored on the config's channel with the current id, which
                // then becomes the current channel, so the coupon screen sees the new list.
                final CPPayChannel channel = mPayConfig.getPayChannel(mPayInfoModel.getCurPayChannel().id);
                if (channel == null) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryCouponList() onSuccess() payChannel == null");
                    return;
                }
                channel.couponInfo.couponList = channelCouponList.couponList;
                mPayInfoModel.setCurPayChannel(channel);
                // Cleared so the next coupon tap opens the screen directly without another
                // request.
                mPayInfoModel.needQueryChannelCouponList = false;
                goToSelectCoupon();
            }

            @Override
            public void onFinish() {
                // The progress indicator is dismissed here, the one place in this callback that
                // closes it.
                mView.dismissUINetProgress();
            }
        });
    }

    private void getPlanInfo(final ChannelCoupon optionItem, final PayData payData, final PayInfoModel payInfoModel) {
        // Only a usable coupon with a current channel that has plan info can be queried; otherwise
        // only an error event is logged.
        if (optionItem == null || !optionItem.canUse) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter getPlanInfo() optionItem == null || !optionItem.canUse || payInfoModel == null");
            return;
        }
        if (payInfoModel == null || payInfoModel.getCurPayChannel() == null || payInfoModel.getCurPayChannel().planInfo == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter getPlanInfo() optionItem == null || !optionItem.canUse || payInfoModel == null");
            return;
        }
        // The query sends the channel token, order params, coupon pid and pay info, and the
        // current default plan id.
        NetService.getInstance().getPlanInfo(payInfoModel.getCurPayChannel().token, mPayInfoModel.getOrderPayParam(), optionItem.pid, optionItem.couponPayInfo, payInfoModel.getCurPayChannel().planInfo.defaultPlanId, new NetCallback<PlaneInfoResult>() {
            @Override
            public boolean onStart() {
                // Back navigation is blocked while the request is in flight and restored in
                // onFinish, onFailure and the detached case.
                payData.canBack = false;
                return RunningContext.checkNetWork();
            }

            @Override
            public void onFinish() {
                payData.canBack = true;
            }

            @Override
            public void onSuccess(PlaneInfoResult info, String message) {
                if (!mView.isViewAdded()) {
                    payData.canBack = true;
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter getPlanInfo() onSuccess() !mView.isViewAdded()");
                    return;
                }
                // A result without plans goes to onFailure, which toasts the message.
                if (info == null || info.planInfo == null || ListUtil.isEmpty(info.planInfo.planList)) {
                    onFailure(1, "emptyData", message);
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter getPlanInfo() onSuccess() info == null || info.planInfo == null || ListUtil.isEmpty(info.planInfo.planList)");
                    return;
                } else {
                    //暂存优惠券查询请求返回的数据
                    mPayInfoModel.baiTiaoPlaneAmountInfo = info;
                    //优惠券切换后需将baiTiao改为全额分期状态
                    mPayInfoModel.isFullFenQi = true;
                    mPayInfoModel.selectCouponId = "";
                    if (mPayInfoModel.getCurPayChannel() != null) {
                        if (mPayInfoModel.getCurPayChannel().couponInfo != null) {
                            mPayInfoModel.getCurPayChannel().couponInfo.defaultCouponId = optionItem.pid;
                        }
                        //将分期数据存入缓存
                        mPayInfoModel.getCurPayChannel().planInfo = info.planInfo;
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String requestId, String message) {
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter getPlanInfo() onFailure() resultCode="+errCode+" "+"errorCode="+requestId+" "+"message="+message+" ");
                ToastUtil.showText(message);
                payData.canBack = true;
            }
        });
    }


    @Override
    public void pay(String tdSignedData) {
        if (mPayData == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() mPayData == null");
            return;
        }
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() mView.getActivityContext() == null");
            return;
        }
        //在支付请求发出前，把tdSignedData放置到支付信息里
        mPayInfoModel.getPayInfo().setTdSignedData(tdSignedData);

        // Small-free channels send payWayType "freepassword"; any other channel clears it, so a
        // value from an earlier attempt is not resent.
        if (mPayInfoModel.getCurPayChannel().isSmallFree()) {  // 如果是小额免密则需要传payWayType参数
            mPayInfoModel.getPayInfo().payWayType = "freepassword";
        } else {
            mPayInfoModel.getPayInfo().payWayType = null;
        }
        // Business type and confirm-real-name tag are copied from the config and session right
        // before sending; the tag may have been cleared by updateCurrentChannel.
        mPayInfoModel.getPayInfo().setBusinessTypeToPayParam(mPayConfig.getBusinessType());
        mPayInfoModel.getPayInfo().setConfirmRealNameTag(mPayData.getConfirmRealNameTag());
        // counterProcessor is non-null here because start and onPayCheckClick both stop when it is
        // missing.
        mPayData.counterProcessor.pay(mView.getActivityContext(), mPayInfoModel.getPayInfo(), new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                mView.startLoadingAnimation("");
                // Always returns true after starting the loading animation.
                return true;
            }

            @Override
            public void onFinish() {
                // The button is re-enabled only while the view is attached.
                if (!mView.isViewAdded()) {
                    return;
                }
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSuccess(Object data, Serializable supportInfo) {
                // A null response ends the attempt: the guard is cleared so the user can tap
                // again.
                if (data == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay");
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() onSuccess() data == null");
                    isLaunched = false;
                    return;
                }
                if (mView.getActivityContext() == null) return;
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() onSuccess() !mView.isViewAdded()");
                    return;
                }
                CPPayResponse payResponse = (CPPayResponse) data;
                //短信验证时将返回结果数据放入缓存中
                if (mPayData.isGuideByServer() && ResultData.smsVerify(payResponse.getNextStep())) {
                    mPayData.mPayResponse = payResponse;
                }
                // The next step string picks the route: upstream SMS, downstream SMS or voice,
                // face detection, password downgrade, and anything else is treated as a finish or
                // server guide.
                if ("ConfirmUpSMS".equals(payResponse.getNextStep())) {
                    BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter pay() onSuccess() 上行短信");
                    toUPSMS(data);
                    return;
                }
                if ("InputRiskDownSMS".equals(payResponse.getNextStep()) ||
                        "InputRiskDownVoice".equals(payResponse.getNextStep())) {
                    BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter pay() onSuccess() 下行短信");
                    toSMS(data, "");
                    return;
                }
                else if ("FaceDetect".equals(payResponse.getNextStep())) {
                    // Face detection caches the response, opens the face-verify guide without the
                    // pay-guide flag, and resets the button and guard here.
                    mPayData.mPayResponse = payResponse;
                    GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                    new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, mPayInfoModel.getPayInfo(), mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(false);
                    ((CounterActivity) mView.getActivityContext()).toVerifyFace(guideOpenFacePayFragment, false);
                    mView.stopLoadingAnimation(false);
                    mView.setSureButtonEnabled();
                    isLaunched = false;
                    BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter pay() onSuccess()  人脸验证");
                } else {
                    mView.stopLoadingAnimation(true);
                    // Password downgrade hands the pay info to the activity's password check and
                    // caches the response for it.
                    if ("JDP_CHECKPWD".equals(payResponse.getNextStep())) {
                        mView.initBury(mPayData);
                        mPayData.mPayResponse = payResponse;
                        ((CounterActivity) mView.getActivityContext()).toPayCheck(mPayInfoModel.getPayInfo(), false);
                        isLaunched = false;
                        BuryManager.getJPBury().i("PAYWITHHOLDPRESENTER_INFO", "PayWithHoldPresenter pay() onSuccess() 免密降级");
                    } else {
                        //只有收到下一步为非检测密码，非短信，非人脸验证,非免密降级，同时开关打开，走终端跳转逻辑
                        if (mPayData.isGuideByServer()) {
                            isLaunched = false;
                            mPayData.saveServerGuideInfo(payResponse, supportInfo);
                            if (mPayInfoModel.getCurPayChannel().isSmallFree() && payResponse.getNextStep() != null) {
                                switch (payResponse.getNextStep()) {
                                    case "JDP_FINISH":
                                    case "Success":
                                    case "Finish":
                                        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                                        mView.startOkAnimation(payResponse, true);
                                        break;
                                    default:
                                        guideByServer(payResponse);
                                        break;
                                }
                            } else {
                                guideByServer(payResponse);
                            }
                        } else {
                            // Without server guidance any remaining step counts as success; the
                            // small-free flag is passed to the ok animation.
                            mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                            mView.startOkAnimation(payResponse, mPayInfoModel.getCurPayChannel().isSmallFree());
                        }
                    }
                }
            }

            @Override
            public void onSMS(Object data, Serializable supportInfo) {
                BuryWrapper.onEvent("RISK_REVERSION3");
                // The supportInfo text becomes the SMS message via toSMS.
                toSMS(data, supportInfo);
            }

            @Override
            public void onVerifyFailure(String message, String value, Object controlInfo) {
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() onVerifyFailure() message="+message+" "+"errorCode="+value+" "+"control="+controlInfo+" ");
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() onVerifyFailure() !mView.isViewAdded()");
                    return;
                }
                mView.stopLoadingAnimation(false);
                // A ControlInfo with a non-empty control list shows an error dialog; anything else
                // shows a toast with the message.
                if (controlInfo instanceof ControlInfo) {
                    ControlInfo info = (ControlInfo) controlInfo;
                    if (!ListUtil.isEmpty(info.controlList)) {
                        mView.showErrorDialog(message, info);
                    } else {
                        ToastUtil.showText(message);
                    }
                } else {
                    ToastUtil.showText(message);
                }
                // The button and guard are reset on every verify failure handled here, so the user
                // can retry.
                mView.setSureButtonEnabled();
                isLaunched = false;
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // Marks the session as failed before resetting the button and guard.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mView.stopLoadingAnimation(false);
                ToastUtil.showText(message);
                mView.setSureButtonEnabled();
                isLaunched = false;
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter pay() onFailure() resultCode="+resultCode+" "+"message="+message+" "+"errorCode="+errorCode+" ");
            }
        });
    }

    private void queryPayChannelList(final ChannelModel channelModel,final boolean isRefreshPayChannel) {
        // A null model is reported with a toast and no request is sent.
        if (channelModel == null) {
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryPayChannelList() 数据错误");
            return;
        }
        NetService.getInstance().getPayChannelList(mPayInfoModel.getOrderPayParam(), new NetCallback<CPPayChannelList>() {
            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryPayChannelList() onFailure() resultCode="+resultCode+" "+"errorCode="+errorCode+" "+"message="+message+" ");
            }

            @Override
            public void onVerifyFailure(String errorCode, String message) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryPayChannelList() onVerifyFailure() "+"errorCode="+errorCode+" "+"message="+message+" ");
            }

            @Override
            public void onSuccess(CPPayChannelList cpPayChannelList, String message) {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYWITHHOLDPRESENTER_ERROR","PayWithHoldPresenter queryPayChannelList() onSuccess() !mView.isViewAdded()");
                    return;
                }
                // An empty or missing list returns without navigating, leaving the screen as it
                // was.
                if (cpPayChannelList == null || ListUtil.isEmpty(cpPayChannelList.payChannelList)) {
                    return;
                }
                if (mPayConfig != null) {
                    // 已获取到全部支付方式
                    mPayConfig.setNeedFetchMore(false);
                    mPayConfig.setPayChannelList(cpPayChannelList.payChannelList);
                    channelModel.setChannelList(cpPayChannelList.payChannelList);
                    goToSelectPaymentMode(channelModel,isRefreshPayChannel);
                }
            }

            @Override
            public void onFinish() {
                // The progress indicator is dismissed when the request finishes.
                mView.dismissUINetProgress();
            }
        });
    }

    private void guideByServer(CPPayResponse payResponse) {

        // Packs the context, session, next step and response, with back stack enabled and an empty
        // error message, for the guide utility to open the matching fragment.
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();

        serverGuideInfo.setContext(mView.getActivityContext());
        serverGuideInfo.setPayData(mPayData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(payResponse.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(payResponse);
        serverGuideInfo.setFragment(mView.getFragmentContext());
        GuideByServerUtil.toGuideFragment(serverGuideInfo, mPayInfoModel.getPayInfo());
    }

    @Override
    public void onErrorDialogMainClick(ControlInfo info, CheckErrorInfo checkErrorInfo) {
        // The control info performs the button's action with this fragment, the session and the
        // pay info.
        info.onButtonClick(mView.getFragmentContext(), checkErrorInfo, mPayData, mPayInfoModel.getPayInfo());
    }

    @Override
    public void onProtocolClick() {
        // Requires the same sign template chain as updateProtocolStatus; only the URL has to be
        // non-empty here.
        if (mPayConfig != null
                && mPayConfig.getOrderDisInfo() != null
                && mPayConfig.getOrderDisInfo() .getSignTemplateInfo() != null
                && !TextUtils.isEmpty(mPayConfig.getOrderDisInfo().getSignTemplateInfo().getProtocolUrl())) {
            mView.onProtocolClick(mPayConfig.getOrderDisInfo().getSignTemplateInfo().getProtocolUrl());
        }
    }

    private void toSMS(Object data, Serializable supportInfo) {
        // The guard is cleared before the type check, so even data that is not a pay response
        // re-enables confirming, though no SMS screen opens.
        isLaunched = false;
        if (data instanceof CPPayResponse) {
            CPPayResponse payResponse = (CPPayResponse) data;
            // A null supportInfo gives an empty SMS message.
            mPayData.smsMessage = supportInfo == null ? "" : supportInfo.toString();
            // Both the model and the view utility switch off full view so the SMS screen opens as
            // a partial view.
            mPayInfoModel.setUseFullView(false);
            mPayData.getControlViewUtil().setUseFullView(false);

            PaySMSFragment smsFragment = PaySMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mPayInfoModel.getPayInfo(), payResponse);
            smsModel.setUseFullView(false);
            new PaySMSPresenter(smsFragment, mPayData, smsModel);

            ((CounterActivity) mView.getActivityContext()).toSMS(smsFragment, false);
            mView.stopLoadingAnimation(false);
            mView.setSureButtonEnabled();
        }
    }

    private void toUPSMS(Object data) {
        // Same as toSMS but for upstream SMS; it does not set the SMS message.
        isLaunched = false;
        if (data instanceof CPPayResponse) {
            CPPayResponse payResponse = (CPPayResponse) data;
            mPayInfoModel.setUseFullView(false);
            mPayData.getControlViewUtil().setUseFullView(false);

            PayUPSMSFragment payUPSMSFragment = PayUPSMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mPayInfoModel.getPayInfo(), payResponse);
            new PayUPSMSPresenter(payUPSMSFragment, mPayData, smsModel);

            ((CounterActivity) mView.getActivityContext()).toSMS(payUPSMSFragment, false);
            mView.stopLoadingAnimation(false);
            mView.setSureButtonEnabled();
        }
    }

    //暂停时记录上次显示金额
    @Override
    public void onPause() {
        // setAmountWithAnimation then starts from this stored amount when the screen renders
        // again.
        if (mPayInfoModel != null) {
            mPayInfoModel.setLastShowAmount(mView.getDisplayAmount());
        }
    }
}
