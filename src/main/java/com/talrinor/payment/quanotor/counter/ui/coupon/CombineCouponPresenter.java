/*
 * Runs the coupon-choice screen of the combined payment for the pay data's top channel, keeping
 * the shared CombinePaymentModel in step with what the user picks. start looks up the channel, and
 * only if it is present does it show the title bar and the coupon list. Coupons that need asking
 * trigger a plan query. Its reply either adopts the returned plan into the channel and closes the
 * screen, or hands the model to a new installment presenter and opens the installment screen. Each
 * early exit and each failure is reported through the bury manager's error log.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.util.Log;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.Coupon;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.installment.CombineInstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

/**
 * 所有优惠券
 */
public class CombineCouponPresenter implements CouponContract.Presenter {

    private final CouponContract.View mCouponView;
    private final PayData mPayData;
    /**
     * The two-argument constructor leaves this unset. The same object is passed on to the
     * installment presenter when the plan has to be re-chosen.
     */
    private CombinePaymentModel mCombinePaymentModel;

    /**
     * Assigned from topChannel in initDataSuccess. A reply that keeps the default plan overwrites
     * its default coupon id and plan info.
     */
    private CombineChannelInfo mCurPayChannel;        // 用来获取优惠券列表信息
    /**
     * Set at construction to the model's amount info, then replaced with the model's previous
     * value each time a query succeeds. cancelSelect writes it back.
     */
    private PlaneInfoResult mTempPlaneInfoResult;   // 临时切换的

    @Deprecated
    public CombineCouponPresenter(CouponContract.View view, PayData payData) {
        this.mCouponView = view;
        this.mPayData = payData;
        // The view keeps this presenter as its target for user actions.
        mCouponView.setPresenter(this);
    }

    public CombineCouponPresenter(CouponContract.View view, PayData payData, CombinePaymentModel model) {
        this.mCouponView = view;
        this.mPayData = payData;
        this.mCombinePaymentModel = model;
        // Taking the snapshot here means cancelSelect restores the construction-time amount info
        // if no query ever succeeds. It is null when the model is null.
        this.mTempPlaneInfoResult = model != null ? model.baiTiaoPlaneAmountInfo : null;
        mCouponView.setPresenter(this);
    }


    @Override
    public void setNotUseCouponNow() {
        BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR__DISCOUNT_PAGE_NOTUSED", CouponFragment.class);
        // Set false before the query. onFailure sets it back to true.
        mCombinePaymentModel.isUseCoupon = false;
        // 不使用优惠券 走 没有带优惠券的金额计算
        ChannelCoupon pseudoCoupon = new ChannelCoupon();
        pseudoCoupon.pid = "JDPCOUPONDISUSE";
        // Without canUse, getPlanInfo would log an error and return without sending the request.
        pseudoCoupon.canUse = true;
        getPlanInfo(pseudoCoupon);
    }

    @Override
    public void start() {
        // Every later step reads mCurPayChannel, so it must be resolved before the title or the
        // list is shown.
        boolean init = initDataSuccess();
        if(init) {
            initTitleInfo();
            loadCouponList();
        }
    }

    // 第一步获取所需数据 成功返回true 失败返回false
    private boolean initDataSuccess() {
        if(mPayData == null){
            BuryManager.getJPBury().e("COMBINECOUPONPRESENTER_ERROR", "CombineCouponPresenter initDataSuccess() mPayData == null");
            return false;
        }
        // If topChannel is null, start does nothing further, and unlike the null pay data case,
        // nothing is logged.
        mCurPayChannel = mPayData.combinationResponse.topChannel;
        return mCurPayChannel != null;
    }

    @Override
    public void selectCoupon(ChannelCoupon coupon) {
        BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR__DISCOUNT_PAGE_CHOOSE", new Coupon(coupon.pid, coupon.info), CouponFragment.class);
        mCombinePaymentModel.isUseCoupon = true;
        // Only coupons that need asking wait for the network. The rest become the channel's
        // default coupon and the screen closes straight away.
        if(coupon.isNeedAsk()) {
            getPlanInfo(coupon);
        } else {
            mCurPayChannel.getCouponInfo().defaultCouponId = coupon.pid;
            mCouponView.goBack();
        }
    }

    @Override
    public void loadCouponList() {
        // If either piece is missing, showCoupon is never called.
        if(null == mCurPayChannel.planInfo || null == mCurPayChannel.getCouponInfo())
            return;
        // Both default ids are passed so that the channel can return the coupon matching its
        // current plan.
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
        // Only the model is checked here, so this works even when the pay data is null.
        if(null != mCombinePaymentModel){
            // Puts back the amount info saved before the last successful query. With no successful
            // query the amount info held when the presenter was created is put back.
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
        // Neither the network nor the progress indicator is touched on this path. Only an error
        // event is logged.
        if(coupon == null || !coupon.canUse){
            BuryManager.getJPBury().e("COMBINECOUPONPRESENTER_ERROR", "CombineCouponPresenter getPlanInfo() coupon == null || !coupon.canUse");
            return;
        }
        // The channel's default plan id goes out with the request and is later compared with the
        // one in the reply.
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
                        // If the view has been removed, the reply is logged and ignored, and
                        // nothing in the model changes.
                        if(!mCouponView.isViewAdded()) {
                            BuryManager.getJPBury().e("COMBINECOUPONPRESENTER_ERROR", "CombineCouponPresenter getPlanInfo() onSuccess() !mCouponView.isViewAdded()");
                            return ;
                        }
                        if (planeInfoResult == null || planeInfoResult.isPlanInfoEmpty()) {
                            // onFailure runs before the error log, so the toast appears and the
                            // model's coupon id and amount info are cleared first.
                            onFailure(1, "emptyData", toast);
                            BuryManager.getJPBury().e("COMBINECOUPONPRESENTER_ERROR", "CombineCouponPresenter getPlanInfo() onSuccess() planeInfoResult == null || planeInfoResult.isPlanInfoEmpty()");
                            return;
                        }
                        // The previous amount info has to be saved before the next line replaces
                        // it, or cancelSelect would restore the new reply.
                        saveTempAmountInfo();
                        //记录结算金额信息
                        mCombinePaymentModel.baiTiaoPlaneAmountInfo = planeInfoResult;
                        //判断默认分期和返回结果是否一致
                        boolean selectTheDefaultFenQi = mCurPayChannel.planInfo.defaultPlanId.equals(planeInfoResult.planInfo.defaultPlanId);

                        // For example, a channel default of "12" against a reply default of "3"
                        // goes to the installment screen, while "12" against "12" closes the
                        // coupon screen.
                        if (!selectTheDefaultFenQi) {
                            Log.d("优惠券选择页面", "返回默认分期id和组合支付接口下发默认分期不一致，重新选择分期");
                            mCombinePaymentModel.isFullFenQi = false;

                            // 直接走分期界面
                            mCombinePaymentModel.selectCouponId =  coupon.pid;
                            InstallmentFragment installmentFragment = InstallmentFragment.newInstance();
                            new CombineInstallmentPresenter(installmentFragment, mPayData, mCombinePaymentModel);
                            mCouponView.getActivityContext().startFragment(installmentFragment);

                        } else {
                            // With the plan kept, the channel's coupon and plan info are replaced
                            // by the reply's, but the channel amount is not changed here.
                            mCombinePaymentModel.isFullFenQi = true;
                            mCombinePaymentModel.selectCouponId = "";

                            mCurPayChannel.getCouponInfo().defaultCouponId = coupon.pid;
                            mCurPayChannel.planInfo = planeInfoResult.planInfo;
                            mCouponView.goBack();
                        }
                        // Both branches reach this after their updates.
                        mCouponView.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String toast) {
                        ToastUtil.showText(toast);
                        BuryManager.getJPBury().e("COMBINECOUPONPRESENTER_ERROR", "CombineCouponPresenter getPlanInfo() onFailure() "+
                                "resultCode="+resultCode+
                                " errorCode="+errorCode+
                                " message="+toast+" ");
                        // A failed no-coupon query therefore still leaves isUseCoupon true.
                        if(!mCombinePaymentModel.isUseCoupon) {
                            mCombinePaymentModel.isUseCoupon = true;
                        }
                        mCombinePaymentModel.selectCouponId = "";
                        // The saved mTempPlaneInfoResult survives a failure, so a later
                        // cancelSelect puts the earlier amount info back.
                        mCombinePaymentModel.baiTiaoPlaneAmountInfo = null;
                    }
                });
    }

    private void saveTempAmountInfo(){
        // Called only from onSuccess, just before the new reply becomes the model's amount info.
        mTempPlaneInfoResult = mCombinePaymentModel.baiTiaoPlaneAmountInfo;
    }

}
