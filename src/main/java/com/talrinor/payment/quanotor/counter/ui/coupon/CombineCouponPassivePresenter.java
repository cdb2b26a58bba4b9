/*
 * Drives the coupon-choice screen of the combined payment for the channel returned by
 * getCommendChannel, and writes each choice into the shared CombinePaymentModel. start resolves
 * that channel first, and only if it exists does it show the title bar and the coupon list. A
 * picked coupon is either stored as the channel default at once, or sent through a plan query. The
 * query's reply either updates the channel and closes the screen, or opens the installment screen
 * on the same model. Before each successful reply is stored, the amount info it replaces is kept
 * so that cancelSelect can put it back.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.Coupon;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.installment.CombineInstallmentPassivePresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

/**
 * 所有优惠券 passive
 */
public class CombineCouponPassivePresenter implements CouponContract.Presenter {

    private final CouponContract.View mCouponView;
    private final PayData mPayData;
    /**
     * The two-argument constructor does not set this. It is shared with the installment presenter
     * started from the plan query.
     */
    private CombinePaymentModel mCombinePaymentModel;

    /**
     * This is the channel whose coupons and plan info are shown. It is set in initDataSuccess and
     * updated in place when a reply keeps the default plan.
     */
    private CombineChannelInfo mCurPayChannel;
    /**
     * Holds the amount info that cancelSelect restores. It starts as the model's value at
     * construction and is replaced by the model's previous value on each successful query.
     */
    private PlaneInfoResult mTempPlaneInfoResult;

    @Deprecated
    public CombineCouponPassivePresenter(CouponContract.View view, PayData payData) {
        this.mCouponView = view;
        this.mPayData = payData;
        // Hands this presenter to the view so that the view's events reach it.
        mCouponView.setPresenter(this);
    }

    public CombineCouponPassivePresenter(CouponContract.View view, PayData payData, CombinePaymentModel model) {
        this.mCouponView = view;
        this.mPayData = payData;
        this.mCombinePaymentModel = model;
        // This snapshot lets cancelSelect restore the creation-time amount info even if no query
        // ever succeeds. It is null when no model is given.
        this.mTempPlaneInfoResult = model != null ? model.baiTiaoPlaneAmountInfo : null;
        mCouponView.setPresenter(this);
    }


    @Override
    public void setNotUseCouponNow() {
        BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR__DISCOUNT_PAGE_NOTUSED", CouponFragment.class);
        // If the query fails, onFailure turns this back to true.
        mCombinePaymentModel.isUseCoupon = false;
        // 不使用优惠券 走 没有带优惠券的金额计算
        ChannelCoupon pseudoCoupon = new ChannelCoupon();
        pseudoCoupon.pid = "JDPCOUPONDISUSE";
        // canUse must be true, or getPlanInfo returns without sending the request.
        pseudoCoupon.canUse = true;
        getPlanInfo(pseudoCoupon);
    }

    @Override
    public void start() {
        // loadCouponList dereferences mCurPayChannel, which only initDataSuccess sets, so this
        // check has to come first.
        boolean init = initDataSuccess();
        if(init) {
            initTitleInfo();
            loadCouponList();
        }
    }

    // 第一步获取所需数据 成功返回true 失败返回false
    private boolean initDataSuccess() {
        if(mPayData == null){
            return false;
        }
        // A null channel here makes start skip both the title and the list.
        mCurPayChannel = mPayData.combinationResponse.getCommendChannel();
        return mCurPayChannel != null;
    }

    @Override
    public void selectCoupon(ChannelCoupon coupon) {
        BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR__DISCOUNT_PAGE_CHOOSE", new Coupon(coupon.pid, coupon.info), CouponFragment.class);
        mCombinePaymentModel.isUseCoupon = true;
        // Coupons that need asking go through the plan query and leave the screen from its
        // callback. Others are written straight into the channel's default coupon id.
        if(coupon.isNeedAsk()) {
            getPlanInfo(coupon);
        } else {
            mCurPayChannel.getCouponInfo().defaultCouponId = coupon.pid;
            mCouponView.goBack();
        }
    }

    @Override
    public void loadCouponList() {
        // If either plan info or coupon info is missing, the view is never asked to show coupons.
        if(null == mCurPayChannel.planInfo || null == mCurPayChannel.getCouponInfo()){
            return;
        }
        // The preselected coupon is found by the channel's default coupon id together with its
        // default plan id.
        ChannelCoupon couponSelected = getSelectCoupon(mCurPayChannel.getCouponInfo().defaultCouponId, mCurPayChannel.planInfo.defaultPlanId);
        mCouponView.showCoupon(mCurPayChannel.getCouponInfo().couponList, couponSelected,null, false);
    }


    /**
     * 获得默认选取的优惠券
     *
     * @return 默认选取的优惠券
     */
    private ChannelCoupon getSelectCoupon(String defaultCouponId, String defaultPlanId) {
        return mCurPayChannel.getChannelCoupon(defaultCouponId, defaultPlanId);
    }


    @Override
    public void initTitleInfo(){
        mCouponView.showCouponTitleBar();
    }

    @Override
    public void cancelSelect() {
        // Restores the amount info saved before the last successful plan query. If no query
        // succeeded, the amount info held when the presenter was created is restored.
        if(mPayData!=null && mCombinePaymentModel!=null){
            mCombinePaymentModel.baiTiaoPlaneAmountInfo = mTempPlaneInfoResult;
        }
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR__DISCOUNT_PAGE_CLOSE", CouponFragment.class);
    }

    @Override
    public void onMoreDiscountClick() {
        return;
    }

    /**
     * 根据优惠券获取分期信息
     */
    private void getPlanInfo(final ChannelCoupon coupon) {
        // A null or unusable coupon returns here with no request and no progress shown, and the
        // flags already set by the caller stay as they are.
        if(coupon == null || !coupon.canUse){
            return;
        }
        // The channel's current default plan id is sent with the coupon, and onSuccess compares
        // the reply's default plan id against it.
        NetService.getInstance().getPlanInfo(mCurPayChannel.token, mPayData.getOrderPayParam(), coupon.pid, coupon.couponPayInfo,
                mCurPayChannel.planInfo.defaultPlanId, new NetCallback<PlaneInfoResult>() {
                    @Override
                    public boolean onStart() {
                        return mCouponView.showUINetProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        mCouponView.dismissUINetProgress();
                    }

                    @Override
                    public void onSuccess(PlaneInfoResult planeInfoResult, String toast) {
                        // A reply that arrives after the view is gone is dropped, so neither the
                        // model nor the channel changes.
                        if(!mCouponView.isViewAdded()) {
                            return ;
                        }
                        if (planeInfoResult == null || planeInfoResult.isPlanInfoEmpty()) {
                            // An empty reply is treated as a failure with result code 1, which
                            // clears the model's coupon id and amount info.
                            onFailure(1, "emptyData", toast);
                            return;
                        }
                        // This must run before the model is overwritten, because it keeps the
                        // previous amount info for cancelSelect.
                        saveTempAmountInfo();
                        //记录结算金额信息
                        mCombinePaymentModel.baiTiaoPlaneAmountInfo = planeInfoResult;
                        //判断默认分期和返回结果是否一致
                        boolean selectTheDefaultFenQi = mCurPayChannel.planInfo.defaultPlanId.equals(planeInfoResult.planInfo.defaultPlanId);

                        // For example, a channel default of "3" and a reply default of "6" lead
                        // here to plan re-selection. Equal ids take the else branch.
                        if (!selectTheDefaultFenQi) {
                            mCombinePaymentModel.isFullFenQi = false;

                            // 直接走分期界面
                            mCombinePaymentModel.selectCouponId =  coupon.pid;
                            InstallmentFragment installmentFragment = InstallmentFragment.newInstance();
                            // The installment presenter gets this same model, so it sees the
                            // coupon id and amount info set above.
                            new CombineInstallmentPassivePresenter(installmentFragment, mPayData, mCombinePaymentModel);
                            mCouponView.getActivityContext().startFragment(installmentFragment);

                        } else {
                            // The plan is unchanged, so no coupon id is kept for the installment
                            // screen. The coupon, plan info and real amount are copied into the
                            // channel before the screen closes.
                            mCombinePaymentModel.isFullFenQi = true;
                            mCombinePaymentModel.selectCouponId = "";

                            mCurPayChannel.getCouponInfo().defaultCouponId = coupon.pid;
                            mCurPayChannel.planInfo = planeInfoResult.planInfo;
                            mCurPayChannel.setAmount(planeInfoResult.realAmount);
                            mCouponView.goBack();
                        }
                        // This runs on both branches, after the model and the channel have been
                        // updated.
                        mCouponView.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String toast) {
                        ToastUtil.showText(toast);
                        BuryManager.getJPBury().e("CombineCouponPassivePresenter_onFailure_ERROR", "CombineCouponPassivePresenter onFailure 182  "+
                                "resultCode="+resultCode+
                                " errorCode="+errorCode+
                                " message="+toast+" ");
                        // After any failure, including the no-coupon query, isUseCoupon ends up
                        // true.
                        if(!mCombinePaymentModel.isUseCoupon) {
                            mCombinePaymentModel.isUseCoupon = true;
                        }
                        mCombinePaymentModel.selectCouponId = "";
                        // mTempPlaneInfoResult is left untouched, so cancelSelect can still
                        // restore the amount info saved earlier.
                        mCombinePaymentModel.baiTiaoPlaneAmountInfo = null;
                    }
                });
    }

    private void saveTempAmountInfo(){
        // This is called only from onSuccess, before the new reply replaces the model's amount
        // info.
        mTempPlaneInfoResult = mCombinePaymentModel.baiTiaoPlaneAmountInfo;
    }

}
