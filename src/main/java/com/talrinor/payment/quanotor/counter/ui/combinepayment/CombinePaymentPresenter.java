/*
 * Runs a page that shows two payment channels side by side, a top channel and a passive channel
 * from getCommendChannel, and pays through the passive one. start() reads the
 * CPPayCombinationResponse from CombinePaymentModel and, only when it exists, builds the view and
 * fills it through initViewData. Installment, coupon and change-channel clicks each build a
 * fragment plus a presenter that share the same PayData and model, then push it onto the activity.
 * onPayClick chooses a password page, a risk-code request or a direct pay(); pay() sends the
 * CPPayInfo from getPayParam and routes the reply by its next step. Model fields such as
 * baiTiaoPlaneAmountInfo, isFullFenQi, selectCouponId and needQueryChannelCouponList are written
 * here and travel to the child presenters inside the shared model.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepayment;

import android.text.TextUtils;
import android.util.Log;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.PayChannel;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.ChannelCouponList;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinePaymentMethodsFragment;
import com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinePaymentMethodsPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CombineCouponPassivePresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CombineCouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.CombineInstallmentPassivePresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.CombineInstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterCombine;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenterCombine;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

import java.io.Serializable;

/**
 * Presenter side of CombinePaymentContract. It keeps the current response and both channels as
 * state, so start() must run before any click handler that reads them.
 */
public class CombinePaymentPresenter implements CombinePaymentContract.Presenter {
    /**
     * Shared payment data; this class writes its mPayStatus, mPayResponse, smsMessage and canBack
     * fields as payment moves on.
     */
    private PayData mPayData;
    private CombinePaymentModel mCombinePaymentModel;
    private CombinePaymentContract.View mView;
    /**
     * Null until start() reads it from the model; most methods after start() dereference it
     * without a check.
     */
    private CPPayCombinationResponse mCombinationResponse;
    /**
     * Set by updateTopChannel from the response's topChannel; stays null if that channel is
     * missing on the first render.
     */
    private CombineChannelInfo mTopChannel;
    /**
     * Set by updatePassiveChannel from getCommendChannel; this is the channel whose CPPayChannel
     * is used to pay.
     */
    private CombineChannelInfo mPassiveChannel;

    /**
     * Registers itself with the view right away, so the view can call back; start() still has to
     * be called before the page holds any data.
     */
    public CombinePaymentPresenter(PayData payData,CombinePaymentModel combinePaymentModel,CombinePaymentContract.View view) {
        this.mPayData = payData;
        this.mCombinePaymentModel = combinePaymentModel;
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // With no response in the model the method logs and returns, leaving title bar, views and
        // listeners uninitialised.
        if (initPayDataFail()){
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter start() mCombinationResponse==null");
            return;
        }

        // Title bar, views and listeners are set up before initViewData, because the data setters
        // write into those views.
        mView.initTitleBar();
        mView.initView();
        mView.initListener();
        initViewData();
    }

    private boolean initPayDataFail() {
        // Read again on every start(), so a repeated start picks up whatever response the model
        // holds now.
        mCombinationResponse = mCombinePaymentModel.getCombinationResponse();
        return mCombinationResponse == null;
    }

    /**
     * Also re-run after a successful plan-info query, so each call repeats the BuryManager events
     * and re-initialises coupon and installment resources and listeners for both channels.
     */
    private void initViewData() {
        mView.setTopPromotion(mCombinationResponse.getCombineTips());
        updateTopChannel();
        updatePassiveChannel();
        updateBottomLogo();

    }

    private void updateBottomLogo() {
        // The bottom text is set only when PayData exists and its bottom description is non-empty;
        // otherwise the view keeps what it had.
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            mView.updateBottomLogo(mPayData.getPayConfig().getNewBottomDesc());
        }
    }

    private void updateTopChannel() {
        // A missing top channel logs and returns before mTopChannel is assigned, so the top row,
        // its coupon and its installment setup are all skipped.
        if (mCombinationResponse.topChannel == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter updateTopChannel() mCombinationResponse.topChannel == null");
            return;
        }
        mTopChannel = mCombinationResponse.topChannel;

        if (mTopChannel != null) {
            // Reports the shown channel's pid and desc as BuryWrapper and BuryManager events.
            BuryWrapper.onEvent("COMBINATION_OF_PAY2",mTopChannel.pid);
            BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_PAYCHOOSE",new PayChannel(mTopChannel.pid,mTopChannel.desc),PayCombinationByFragment.class);
        }
        mView.updateTopChannelInfo(mTopChannel);

        // Only a channel whose isBaiTiaoChannel() is true gets coupon and installment rows; any
        // other top channel has them hidden.
        if (mTopChannel.isBaiTiaoChannel()) {
            // the amount of the plan and coupon last picked for it
            updateTopChannelAmountByCouponInfo();
            // Resources are bound to the top include layout first, so the listeners and contents
            // set next land in that layout.
            mView.initCouponAndInstallmentResources(mView.getTopIncludeLayout());
            mView.setCouponAndInstallmentLayoutListener();
            updateInstallmentInfo(mTopChannel);
            updateCouponInfo(mTopChannel);
        }else{
                mView.hideCouponAndInstallmentLayout();
        }

    }

    private void updatePassiveChannel() {
        // No null check here; a response without a commended channel fails on the next line.
        mPassiveChannel = mCombinationResponse.getCommendChannel();

        BuryWrapper.onEvent("COMBINATION_OF_PAY2",mPassiveChannel.pid);
        BuryManager.getJPBury().onClick("PAY_COMBINATION_PAGE_PAYCHOOSE",new PayChannel(mPassiveChannel.pid,mPassiveChannel.desc),PayCombinationByFragment.class);
        mView.updatePassiveChannelInfo(mPassiveChannel);

        // Same steps as for the top channel, but bound to the passive include layout and its own
        // listener.
        if (mPassiveChannel.isBaiTiaoChannel()) {
            mView.initCouponAndInstallmentResources(mView.getPassiveIncludeLayout());
            mView.setCouponAndInstallmentLayoutPassiveListener();
            updateInstallmentInfo(mPassiveChannel);
            updateCouponInfo(mPassiveChannel);
        }else {
            mView.hidePassiveCouponAndInstallmentLayout();
        }

        // The passive channel becomes the model's current pay channel, and the pay button text and
        // discount come from it, matching onPayClick, which pays with mPassiveChannel.
        mCombinePaymentModel.setCurPayChannel(mPassiveChannel.getCPPayChannel());
        mView.setPayButtonText(mPassiveChannel.payBtnText);
        mView.setDiscountAmount(mPassiveChannel.promotionDesc);
        mView.setPayButtonOnClickListener();
    }

    private void updateInstallmentInfo(CombineChannelInfo channelInfo) {
        // The row is shown first and then hidden again in the else branch when the plan info is
        // not valid.
        mView.showInstallmentLayout();

        if (isPlanInfoValid(channelInfo)) {
            mView.showInstallmentLayout();
            mView.setInstallmentLabel(channelInfo.planInfo.planLabel);
            // Looks up the plan for defaultPlanId; when none matches, the label is updated but the
            // row keeps its previous content.
            ChannelInstallment channelInstallment = channelInfo.getChannelInstallment(channelInfo.planInfo.defaultPlanId);

            Log.d("组合支付页面","选择分期信息id "+channelInfo.planInfo.defaultPlanId);
            if (channelInstallment != null) {
                mView.setInstallmentContent(channelInstallment.selectInfo);
                Log.d("组合支付页面","选择分期信息 "+channelInstallment.selectInfo);
            }
        }else{
            mView.hideInstallmentLayout();
        }
    }

    /**
     * Valid means planInfo exists and its own isValid() passes; both the installment row and the
     * coupon row depend on this.
     */
    private boolean isPlanInfoValid(CombineChannelInfo channel) {
        return channel.planInfo != null && channel.planInfo.isValid();
    }

    private void updateCouponInfo(CombineChannelInfo channelInfo) {
        // Without a valid plan the coupon row is hidden and the method returns before
        // updateChannelInstallmentInfo runs.
        if (!isPlanInfoValid(channelInfo)) {
            mView.hideCouponLayout();
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter updateCouponInfo() plantInfo 不可用");
            return;
        }
        CouponInfo couponInfo =channelInfo.getCouponInfo();

        // The coupon row is shown only with a non-empty couponLabel; the nested checks then pick
        // the text in order: no total info, no usable coupon, no default id, the coupon sentinel
        // id, then a real coupon.
        if (couponInfo == null || TextUtils.isEmpty(couponInfo.couponLabel)) {
            mView.hideCouponLayout();
        }else{
            mView.showCouponLayout();
            mView.setCouponLabel(couponInfo.couponLabel);

            if (TextUtils.isEmpty(couponInfo.getTotalCouponInfo())) {
                mView.setCouponContentNoCoupon();
            }else{
                if (TextUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
                    mView.setCouponContentNotAvailable();
                }else{
                    if (TextUtils.isEmpty(couponInfo.defaultCouponId)) {
                        mView.setCouponContentPleaseChoose();
                    }else if("JDPCOUPONDISUSE".equals(couponInfo.defaultCouponId)){
                        mView.setCouponContentDoNotUseNow();
                    }else if(couponInfo.hasCoupon()){
                        // The coupon is looked up by coupon id and plan id together, so a coupon
                        // can be found for one plan and not for another.
                        ChannelCoupon channelCoupon = channelInfo.getChannelCoupon(couponInfo.defaultCouponId,channelInfo.planInfo.defaultPlanId);
                        if (channelCoupon != null && channelCoupon.hasAvailableInfo()) {
                            mView.setCouponContent(channelCoupon.info);
                        }else{
                            // Starts an asynchronous plan-info query; the "please choose" text set
                            // next is only temporary, since a successful query re-renders the
                            // page.
                            updatePlanInfoWhenNoAvailableCoupon(channelInfo);
                            mView.setCouponContentPleaseChoose();
                        }
                    }
                }
            }
        }
        // Runs for every coupon case except the invalid-plan return above.
        updateChannelInstallmentInfo(channelInfo);
    }

    private void updateChannelInstallmentInfo(CombineChannelInfo channelInfo) {
        // Only after a plan-info query has stored baiTiaoPlaneAmountInfo; the label comes from
        // that stored result, while the content comes from the channel's own defaultPlanId.
        if (mCombinePaymentModel.baiTiaoPlaneAmountInfo != null ) {
            mView.setInstallmentLabel(mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo.planLabel);
            ChannelInstallment channelInstallment = channelInfo.getChannelInstallment(channelInfo.planInfo.defaultPlanId);
            Log.d("组合支付页面","刷新优惠券之后，选择分期信息id "+channelInfo.planInfo.defaultPlanId);

            if (channelInstallment != null) {
                mView.setInstallmentContent(channelInstallment.selectInfo);
                Log.d("组合支付页面","刷新优惠券之后，选择分期信息 "+channelInstallment.selectInfo);
            }
        }

    }

    private void updateTopChannelAmountByCouponInfo() {
        // The top price is replaced only when the stored plan result has a non-empty realAmount;
        // otherwise the price set by updateTopChannelInfo stays.
        if (mCombinePaymentModel.baiTiaoPlaneAmountInfo != null && !TextUtils.isEmpty(mCombinePaymentModel.baiTiaoPlaneAmountInfo.realAmount)) {
            mView.updateTopChannelPrice(mCombinePaymentModel.baiTiaoPlaneAmountInfo.realAmount);
        }
    }

    private void updatePlanInfoWhenNoAvailableCoupon(CombineChannelInfo channelInfo) {
        // A synthetic coupon with the sentinel pid and canUse set to true, so it passes
        // getPlanInfo's guard; its couponPayInfo keeps its default value.
        ChannelCoupon optionItem = new ChannelCoupon();
        optionItem.pid = "JDPCOUPONDISUSE";
        optionItem.canUse = true;
        getPlanInfo(optionItem,mPayData,channelInfo);
    }

    /**
     * Last pay parameters built by getPayParam; controlBtnClick hands this to ControlInfo, and it
     * is null until the first build.
     */
    CPPayInfo payParam;

    @Override
    public void onChangeChannelClick() {
        // The fragment and its presenter are built before the context check, so a null context
        // drops them after logging.
        CombinePaymentMethodsFragment fragment = CombinePaymentMethodsFragment.newInstance();
        new CombinePaymentMethodsPresenter(fragment,mCombinePaymentModel,"SOURCE_TYPE_COMBINE");

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter onChangeChannelClick() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(fragment);
    }

    @Override
    public void onInstallmentClick() {
        // Set to true before the installment page opens, in both the top and the passive handler.
        mCombinePaymentModel.isFullFenQi = true;
        InstallmentFragment fragment = InstallmentFragment.newInstance();

        // The top and the passive handlers differ only in the presenter class,
        // CombineInstallmentPresenter here and CombineInstallmentPassivePresenter below.
        new CombineInstallmentPresenter(fragment,mPayData,mCombinePaymentModel);

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter onInstallmentClick() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(fragment);
    }

    @Override
    public void onInstallmentPassiveClick() {
        mCombinePaymentModel.isFullFenQi = true;
        InstallmentFragment fragment = InstallmentFragment.newInstance();

        new CombineInstallmentPassivePresenter(fragment,mPayData,mCombinePaymentModel);

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter onInstallmentPassiveClick() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(fragment);
    }


    @Override
    public void onCouponClick() {
        // getCouponInfo() is dereferenced without a check; when isNeedFetchCouponList() is true
        // the list is fetched first and the picker opens from the success callback, otherwise it
        // opens at once.
        if (mTopChannel.getCouponInfo().isNeedFetchCouponList()) {
            BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter onCouponClick() 查询优惠券信息");

            queryCouponList(mTopChannel.token);
            Log.d("组合支付页面","需要查询优惠券信息");
        }else{
            //不需要去查询列表
            BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter onCouponClick() 不查询，直接选择优惠券");
            goToSelectCoupon();

            Log.d("组合支付页面","不需要查询优惠券信息");

        }
    }

    @Override
    public void onCouponPassiveClick() {
        // Passive twin of onCouponClick, using the passive channel's token and the passive coupon
        // presenter.
        if (mPassiveChannel.getCouponInfo().isNeedFetchCouponList()) {
            BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter onCouponPassiveClick() 查询优惠券信息");

            queryCouponPassiveList(mPassiveChannel.token);
            Log.d("组合支付页面","需要查询优惠券信息");
        }else{
            //不需要去查询列表
            BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter onCouponPassiveClick() 不查询，直接选择优惠券");

            goToSelectCouponPassive();
            Log.d("组合支付页面","不需要查询优惠券信息");

        }
    }

    /**
     * Also reached from queryCouponList after the fetched list is stored, so the picker opens with
     * that list in place.
     */
    private void goToSelectCoupon() {
        CouponFragment fragment = new CouponFragment();
        new CombineCouponPresenter(fragment,mPayData,mCombinePaymentModel);

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter goToSelectCoupon() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(fragment);
        Log.d("组合支付页面","跳转到组合支付优惠券选择页面");

    }

    private void goToSelectCouponPassive() {
        CouponFragment fragment = new CouponFragment();
        new CombineCouponPassivePresenter(fragment,mPayData,mCombinePaymentModel);

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter goToSelectCouponPassive() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(fragment);
        Log.d("组合支付页面","跳转到组合支付优惠券选择页面");

    }

    @Override
    public boolean onBackPressedClick() {
        // No response yet means nothing to decide from, so false is returned and no dialog is
        // shown.
        if (mCombinationResponse == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter onBackPressedClick() mCombinationResponse == null");
            return false;
        }

        // getGoBack picks the behaviour: the cashier value shows the exit dialog and returns true;
        // the select-channel value calls goToSelectPaymentChannel and returns false; any other
        // value asks the activity through isSpecifiedFragment.
        if ("TOPAYCASHIER".equals(mCombinationResponse.getGoBack())) {
            mView.showExitDialog();
            return true;
        }else if ("TOSELECTPAYCHANNEL".equals(mCombinationResponse.getGoBack())) {
            goToSelectPaymentChannel();
        }else {
            // With a null activity context none of the branches run and false is returned; true
            // comes only from branches that showed the exit dialog.
            if (mView.getActivityContext() != null) {
                if (mView.getActivityContext().isSpecifiedFragment()) {
                    goToSelectPaymentChannel();
                }else{
                    mView.showExitDialog();
                    return true;
                }
            }
        }
        return false;
    }

    private void goToSelectPaymentChannel() {
    }

    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        // The cancel status is written before the context check, so it stays set even when the
        // activity cannot be finished.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter onAbandonPayDialogCancelListenerClick() mView.getActivityContext() == null");
            return;
        }
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    /**
     * 查询优惠券
     */
    private void queryCouponList(String token) {
        // Fetches coupons with the top channel's token and the order pay parameters; progress is
        // shown in onStart and dismissed in onFinish.
        NetService.getInstance().getCouponList(token, "combinPay", mPayData.getOrderPayParam(), new NetCallback<ChannelCouponList>(){
            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(ChannelCouponList channelCouponList, String statusMessage) {
                // A reply that arrives after the view was removed is logged and dropped.
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponList() onSuccess() !mView.isViewAdded()");
                    return;
                }

                // A null reply or an empty list takes the failure path by calling onFailure
                // directly with the code "emptyData", so the user sees a toast with the status
                // message.
                if (channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)) {
                    onFailure(1, "emptyData",statusMessage);
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_GET_COUPON_LIST","getCouponList");
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponList() onSuccess() channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)");
                    return;
                }

                // Checks the chain from response to top coupon info again before writing, since
                // the reply arrives later than the request.
                if (isTopChannelCouponInfoEmpty()) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponList() onSuccess() isTopChannelCouponInfoEmpty()");
                    return;
                }
                // Stores the list on the top channel's coupon info and clears the model's
                // needQueryChannelCouponList before the picker is built.
                mCombinationResponse.topChannel.getCouponInfo().couponList = channelCouponList.couponList;
                mCombinePaymentModel.needQueryChannelCouponList = false;
                goToSelectCoupon();
            }

            @Override
            public void onFailure(int responseCode, String code, String statusMessage) {
                ToastUtil.showText(statusMessage);
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponList() onFailure() resultCode="+responseCode+" errorCode="+code+" message="+statusMessage+" ");
            }

        });
    }

    /**
     * True when the response, its top channel or that channel's coupon info is null.
     */
    public boolean isTopChannelCouponInfoEmpty() {
        if (mCombinationResponse == null || mCombinationResponse.topChannel == null || mCombinationResponse.topChannel.getCouponInfo() == null) {
            return true;
        }
        return false;
    }
    /**
     * Same check as isTopChannelCouponInfoEmpty, applied to the commended channel.
     */
    public boolean isPassiveChannelCouponInfoEmpty() {
        if (mCombinationResponse == null || mCombinationResponse.getCommendChannel() == null || mCombinationResponse.getCommendChannel().getCouponInfo() == null) {
            return true;
        }
        return false;
    }


    /**
     * Same flow as queryCouponList, but the list is stored on the commended channel and the
     * passive picker opens.
     */
    private void queryCouponPassiveList(String token) {
        NetService.getInstance().getCouponList(token, "combinPay", mPayData.getOrderPayParam(), new NetCallback<ChannelCouponList>(){
            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(ChannelCouponList channelCouponList, String statusMessage) {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponPassiveList() onSuccess() !mView.isViewAdded()");
                    return;
                }

                if (channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)) {
                    onFailure(1, "emptyData",statusMessage);
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_GET_COUPON_LIST","getCouponList");
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponPassiveList() onSuccess() channelCouponList == null || ListUtil.isEmpty(channelCouponList.couponList)");

                    return;
                }

                if (isPassiveChannelCouponInfoEmpty()) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponPassiveList() onSuccess() isPassiveChannelCouponInfoEmpty()");

                    return;
                }
                mCombinationResponse.getCommendChannel().getCouponInfo().couponList = channelCouponList.couponList;
                mCombinePaymentModel.needQueryChannelCouponList = false;
                goToSelectCouponPassive();
            }

            @Override
            public void onFailure(int responseCode, String code, String statusMessage) {
                ToastUtil.showText(statusMessage);
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter queryCouponPassiveList() onFailure() resultCode="+responseCode+" errorCode="+code+" message="+statusMessage+" ");
            }

        });
    }


    private CPPayInfo getPayParam() {
        // Starts from the CPPayInfo that getPayInfo returns and sets payWayType on it:
        // "freepassword" when isCombineSmallFree() is true for the passive channel, otherwise null
        // so an earlier value does not linger.
        payParam = mCombinePaymentModel.getPayInfo();

        if (mPassiveChannel.isCombineSmallFree()) {
            //小额免密
            payParam.payWayType = "freepassword";
        }else{
            payParam.payWayType = null;
        }

        // The combination response fills in the combined-payment fields, and its return value
        // replaces payParam, so later steps use what setCombinePayParam returns.
        payParam = mCombinationResponse.setCombinePayParam(payParam);
        payParam.setBusinessTypeToPayParam(mPayData.getPayConfig().getBusinessType());
        return payParam;
    }
    @Override
    public void onPayClick() {
        // Nothing happens before the passive channel is known.
        if (mPassiveChannel == null) {
            return ;
        }
        // Built here and built again inside pay(), so the object sent always reflects the latest
        // state.
        payParam = getPayParam();

        CPPayChannel payChannel= mPassiveChannel.getCPPayChannel();

        // Three routes: a channel that needs a check goes to the password page with both channels;
        // one needing needTdSigned collects risk data first; any other pays at once with an empty
        // signed string.
        if (payChannel.needCheck()) {
            //“去支付”点击事件
            PayCheckPasswordModel payCheckPasswordModel = new PayCheckPasswordModel();
            payCheckPasswordModel.setCombineChannelInfo(mPassiveChannel);
            payCheckPasswordModel.setTopChannel(mTopChannel);
            // When init() returns false only a log entry is written and no page opens.
            if (payCheckPasswordModel.init(mPayData, payParam)) {
                PayCheckPasswordFragment fragment = new PayCheckPasswordFragment();
                new PayCheckPasswordPresenter(fragment,payCheckPasswordModel,mPayData);
                mView.getActivityContext().startFragment(fragment);
            }else{
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter onPayClick() data is null");
            }
        }else if (payChannel.needTdSigned) {
            getJDTDSecurityStringByType();
        }else {
            pay("");
        }
    }

    /**
     * Requests a risk code and pays in onFinal with whatever code comes back; resultCode is not
     * inspected.
     */
    public void getJDTDSecurityStringByType(){
        // 获取风控数据后发起支付
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback(){

            @Override
            protected void onFinal(int resultCode, String riskCode) {
                pay(riskCode);
            }
        });
    }

    /**
     * 进行支付
     */
    @Override
    public void pay(String tdSignedData) {
        // Missing PayData or activity context logs and stops before anything is sent.
        if (mPayData == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() mPayData == null");
            return;
        }

        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() mView.getActivityContext() == null");
            return;
        }

        // Rebuilt here so the risk data is attached to fresh parameters.
        payParam = getPayParam();
        payParam.setTdSignedData(tdSignedData);

        // The counter processor reports through these callbacks; onStart starts the loading
        // animation and returns true.
        mPayData.counterProcessor.pay(mView.getActivityContext(),payParam, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                mView.startLoadingAnimation();
                return true;
            }

            @Override
            public void onSuccess(Object data, Serializable smsMessage) {
                // A null result is only logged here; the cast below then yields a null
                // mPayResponse, and the check that follows returns.
                if(data == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","pay-onSuccess");
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onSuccess() data == null");
                }
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onSuccess() !mView.isViewAdded()");
                    return;
                }

                mPayResponse = (CPPayResponse) data;

                if (mPayResponse == null || mView == null) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onSuccess() mPayResponse == null || mView == null");
                    return;
                }

                //serverGuide
                if (mPayData.isGuideByServer() && ResultData.smsVerify(mPayResponse.getNextStep())) {
                    //serverGuide
                    mPayData.mPayResponse = mPayResponse;
                }

                //CombinePayment
                if ("ConfirmUpSMS".equals(mPayResponse.getNextStep())) {
                    BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter pay() onSuccess() UNION_CONTROL_CONFIRMUPSMS 上行短信");
                    toUPSMS(data);
                } else if ("InputRiskDownSMS".equals(mPayResponse.getNextStep())
                        || "InputRiskDownVoice".equals(mPayResponse.getNextStep())) {
                    BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter pay() onSuccess() UNION_CONTROL_RISKDOWNSMS||UNION_CONTROL_RISKDOWNVOICE 下行短信");
                    toSMS(data, "");
                } else if ("FaceDetect".equals(mPayResponse.getNextStep())) {
                    // Stores the response, builds the face guide page with the current payParam
                    // and passes false to setComePayGuide before the activity opens it; the
                    // loading animation is not stopped on this route.
                    mPayData.mPayResponse = mPayResponse;
                    GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                    new GuideVerifyFacePayPresenter(guideOpenFacePayFragment,payParam, mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(false);
                    ((CounterActivity) mView.getActivityContext()).toVerifyFace(guideOpenFacePayFragment, false);
                    BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter pay() onSuccess() UNION_CONTROL_FACEDETECT 人脸加验");
                } else if ("JDP_CHECKPWD".equals(mPayResponse.getNextStep())) { //处理免密降级流程
                    // The password-check step stores the response, stops the animation and, when
                    // the context exists, opens the password check with the same payParam.
                    mPayData.mPayResponse = mPayResponse;

                    mView.stopLoadingAnimation();
                    if (mView.getActivityContext() == null) {
                        BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onSuccess() mView.getActivityContext() == null");
                        return;
                    }
                    ((CounterActivity) mView.getActivityContext()).toPayCheck(payParam, false);
                    BuryManager.getJPBury().i("COMBINEPAYMENTPRESENTER_INFO","CombinePaymentPresenter pay() onSuccess() JDP_CHECKPWD 免密降级");
                } else {

                    // With server guidance the animation is stopped and guideByServer picks the
                    // next page; otherwise the success animation plays and the listener below
                    // finishes the payment.
                    if (mPayData.isGuideByServer()) {
                        mView.stopLoadingAnimation();
                        guideByServer(smsMessage);
                    }else{
                        mView.startAnimationOk();
                        mView.setCircleFinishListener(new IJdPayCircleListener() {
                            @Override
                            public void isFinished(boolean isFinished) {
                                // When the circle finishes, whatever value isFinished carries, the
                                // success status and response are stored before finishPay is
                                // called.
                                mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                                mPayData.mPayResponse = mPayResponse;
                                if (mView.getActivityContext() == null) {
                                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onSuccess() mView.setCircleFinishListener isFinished() mView.getActivityContext() == null");
                                    return;
                                }
                                ((CounterActivity) mView.getActivityContext()).finishPay(mPayResponse);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSMS(Object data, Serializable smsMessage) {
                // An SMS reply goes to toSMS along with its message.
                toSMS(data, smsMessage);

            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onVerifyFailure() message= "+message+" errorCode="+errorCode+" control="+control);
                    return;
                }
                // Before the error dialog shows, the commended channel is written back as the
                // default pay channel.
                saveCombineChannelToDefaultPayChannel();
                mView.stopLoadingAnimation();
                if (control != null) {
                    // control is cast to ControlInfo, so the dialog's control buttons come from
                    // it; a null control shows the dialog with no control info.
                    mView.showErrorDialog(message, (ControlInfo) control);
                }else {
                    mView.showErrorDialog(message, null);
                }
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // A failure stops the animation, shows the message as a toast and marks the status
                // as failed, leaving the page open.
                mView.stopLoadingAnimation();
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter pay() onFailure() resultCode="+resultCode+" message="+message+" errorCode="+errorCode+" ");
                mPayData.mPayStatus = "JDP_PAY_FAIL";
            }

            @Override
            public void onFinish() {
            }

        });
    }

    /**
     * Last response received by pay(); read later by the success listener and by guideByServer.
     */
    private CPPayResponse mPayResponse;

    //serverGuide
    public void guideByServer(Serializable smsMessage) {
        mPayData.mPayResponse = mPayResponse;
        mPayData.smsMessage = (smsMessage == null) ? "" : smsMessage.toString();
        guideByServer(mPayResponse);
    }

    // 将组合支付的推荐渠道写回默认支付渠道
    private void saveCombineChannelToDefaultPayChannel() {
        // Logs and returns without changes when PayData, its pay config or the response is
        // missing.
        if (mPayData == null || mPayData.isPayConfigEmpty() || mCombinationResponse == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter saveCombineChannelToDefaultPayChannel() mPayData == null || mPayData.isPayConfigEmpty() || mCombinationResponse == null");
            return ;
        }
        CombineChannelInfo combineChannel = mCombinationResponse.getCommendChannel();
        // The pay info's payChannel is taken from the config's default channel after the pid is
        // set, falling back to the commended channel's own CPPayChannel when the config returns
        // null.
        mPayData.getPayConfig().setDefaultPayChannel(combineChannel.pid);
        mCombinePaymentModel.getPayInfo().payChannel = mPayData.getPayConfig().getDefaultChannel();
        if (mCombinePaymentModel.getPayInfo().payChannel == null) {
            mCombinePaymentModel.getPayInfo().payChannel = combineChannel.getCPPayChannel();
        }
        mPayData.getPayConfig().setDefaultPayChannel(combineChannel.pid);
    }
    private void getPlanInfo(final ChannelCoupon optionItem, final PayData paydata, final CombineChannelInfo channel) {
        // Only a non-null, usable coupon with PayData present leads to a request; anything else is
        // logged and dropped.
        if (optionItem == null || !optionItem.canUse || paydata == null) {
            BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter getPlanInfo() optionItem == null || !optionItem.canUse || paydata == null");
            return;
        }

        // Sends the channel token, order parameters, the coupon's pid and couponPayInfo, and the
        // channel's current defaultPlanId.
        NetService.getInstance().getPlanInfo(channel.token, paydata.getOrderPayParam(), optionItem.pid, optionItem.couponPayInfo, channel.planInfo.defaultPlanId, new NetCallback<PlaneInfoResult>(){
            @Override
            public boolean onStart() {
                // Back navigation is blocked while the request runs; canBack is set to true again
                // in onFinish, in onFailure and on a success that arrives after the view was
                // removed.
                paydata.canBack = false;
                // Whatever RunningContext.checkNetWork() returns is returned from onStart.
                return RunningContext.checkNetWork();
            }

            @Override
            public void onFinish() {
                paydata.canBack = true;
            }

            @Override
            public void onSuccess(PlaneInfoResult info, String statusMessage) {
                if (!mView.isViewAdded()) {
                    paydata.canBack = true;
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter getPlanInfo() onSuccess() !mView.isViewAdded()");
                    return;
                }
                // A missing result, missing planInfo or empty plan list goes through onFailure
                // with "emptyData" and records a BuryWrapper event.
                if (info == null || info.planInfo == null || ListUtil.isEmpty(info.planInfo.planList)) {
                    onFailure(1, "emptyData",statusMessage);
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","getPlanInfo");
                    BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter getPlanInfo() onSuccess() info == null || info.planInfo == null || ListUtil.isEmpty(info.planInfo.planList)");

                    return;
                }else{
                    // Stores the result in the model, which updateChannelInstallmentInfo and the
                    // top price use, sets isFullFenQi, clears selectCouponId and copies coupon id,
                    // plan info and realAmount into the channel before re-rendering.
                    mCombinePaymentModel.baiTiaoPlaneAmountInfo = info;
                    mCombinePaymentModel.isFullFenQi = true;
                    mCombinePaymentModel.selectCouponId = "";
                    if (channel != null) {
                        if (channel.getCouponInfo() != null) {
                            channel.getCouponInfo().defaultCouponId = optionItem.pid;
                        }
                        channel.planInfo = info.planInfo;
                        channel.setAmount(info.realAmount);
                    }
                    // the page shows the coupon, plans and amount of this query
                    initViewData();
                }

            }

            @Override
            public void onFailure(int responseCode, String code, String statusMessage) {
                ToastUtil.showText(statusMessage);
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter getPlanInfo() onFailure() resultCode="+responseCode+" errorCode="+code+" message="+statusMessage+" ");
                paydata.canBack = true;
            }
        });
    }

    /**
     * Fills a ServerGuideInfo with context, PayData, an empty error message, the next step,
     * back-stack flag true, the response and the fragment, then passes it to GuideByServerUtil
     * with the model's pay info.
     */
    private void guideByServer(CPPayResponse mCombinationPayResponse) {
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(mView.getActivityContext());
        serverGuideInfo.setPayData(mPayData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(mCombinationPayResponse.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(mCombinationPayResponse);
        serverGuideInfo.setFragment(mView.getFragmentContext());
        GuideByServerUtil.toGuideFragment(serverGuideInfo,mCombinePaymentModel.getPayInfo());
    }

    private void toSMS(Object data, Serializable smsMessage) {

        // The animation is stopped before the type check, so a reply of another type still leaves
        // the page idle, with only a BuryWrapper event recorded.
        mView.stopLoadingAnimation();
        if (data instanceof CPPayResponse) {
            CPPayResponse mCombinationPayResponse = (CPPayResponse) data;

            // Stores the message for the SMS page, using an empty string when it is null.
            mPayData.smsMessage = (smsMessage == null) ? "" : smsMessage.toString();

            //跳转支付验证码页面
            PaySMSFragment fragment =
                    PaySMSFragment.getInstance();
            // The SMS model gets both channels and setUseFullView(false) before its presenter is
            // created.
            SMSModel baiTiaoModel = SMSModel.getSMSModel(mPayData, mCombinePaymentModel.getPayInfo(), mCombinationPayResponse);
            baiTiaoModel.setCombineChannelInfo(mPassiveChannel);
            baiTiaoModel.setTopChannel(mTopChannel);
            baiTiaoModel.setUseFullView(false);

            new PaySMSPresenterCombine(fragment, mPayData,
                    baiTiaoModel);

            if (mView.getActivityContext() == null) {
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter toSMS() mView.getActivityContext() == null");
                return;
            }
            ((CounterActivity) mView.getActivityContext()).toSMS(fragment, false);

        } else {
            BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","pay-onSMS");
        }
    }

    private void toUPSMS(Object data) {

        mView.stopLoadingAnimation();
        if (data instanceof CPPayResponse) {
            CPPayResponse mCombinationPayResponse = (CPPayResponse) data;

            PayUPSMSFragment fragment = PayUPSMSFragment.getInstance();
            // Up-SMS counterpart of toSMS; it stores no message and makes no full-view call on the
            // model.
            SMSModel baiTiaoModel = SMSModel.getSMSModel(mPayData, mCombinePaymentModel.getPayInfo(), mCombinationPayResponse);

            baiTiaoModel.setCombineChannelInfo(mPassiveChannel);
            baiTiaoModel.setTopChannel(mTopChannel);

            new PayUPSMSPresenterCombine(fragment, mPayData, baiTiaoModel);
            if (mView.getActivityContext() == null) {
                BuryManager.getJPBury().e("COMBINEPAYMENTPRESENTER_ERROR","CombinePaymentPresenter toUPSMS() mView.getActivityContext() == null");
                return;
            }
            ((CounterActivity) mView.getActivityContext()).toSMS(fragment, false);

        } else {
            BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","pay-onSMS");
        }
    }

    @Override
    public void controlBtnClick(ControlInfo info, CheckErrorInfo errorInfo) {
        // Hands the button click to ControlInfo with the current fragment, PayData and the
        // payParam last built by getPayParam.
        info.onButtonClick(mView.getFragmentContext(), errorInfo, mPayData, payParam);
    }

}
