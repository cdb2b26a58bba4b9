/*
 * Runs the installment choice page on the shared PayInfoModel. start reads the current channel
 * from the model and shows either the channel's own plans or, when isFullFenQi is false, the plans
 * kept in baiTiaoPlaneAmountInfo. A choice writes the plan id into the channel and the pay info.
 * If a coupon's plans were on show, the choice also makes that coupon the channel's default and
 * its plans the channel's own. It then pops back to the pay page the flow came from. cancelSelect
 * resets the model's coupon state.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.PayPlan;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.util.Constants;

/**
 * The installment page of the pay info page's channel: the channel's plans, or (after a coupon
 * changed the plans) the plans the coupon brought; a choice goes back to the pay info page.
 */
public class InstallmentPresenter implements InstallmentContract.Presenter {
    private final InstallmentContract.View mView;
    private final PayData mPayData;
    private final PayInfoModel mPayInfoModel;
    /**
     * Set by start; null until then, and it stays null when the model has no channel.
     */
    private CPPayChannel mCurPayChannel;

    public InstallmentPresenter(InstallmentContract.View view, PayData payData, PayInfoModel payInfoModel) {
        mView = view;
        mPayData = payData;
        mPayInfoModel = payInfoModel;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // With no model or no channel the error is logged and none of the init steps run.
        mCurPayChannel = mPayInfoModel == null ? null : mPayInfoModel.getCurPayChannel();
        if (mCurPayChannel == null) {
            BuryManager.getJPBury().e("INSTALLMENTPRESENTER_ERROR", "InstallmentPresenter start() no channel");
            return;
        }
        initView();
        initTitleInfo();
        initTopRemark();
        // true means the channel's own plans. With false and no coupon plans, no list is shown at
        // all; the same holds for true with no plan info.
        if (mPayInfoModel.isFullFenQi) {
            if (mCurPayChannel.planInfo != null) {
                mView.showInstallment(mCurPayChannel.planInfo, true);
            }
        } else if (mPayInfoModel.baiTiaoPlaneAmountInfo != null && mPayInfoModel.baiTiaoPlaneAmountInfo.planInfo != null) {
            mView.showInstallment(mPayInfoModel.baiTiaoPlaneAmountInfo.planInfo, false);
        }
    }

    @Override
    public void initView() {
        mView.initView();
    }

    @Override
    public void initTitleInfo() {
        mView.showTitleBar();
    }

    /**
     * Relies on start having set mCurPayChannel first.
     */
    @Override
    public void initTopRemark() {
        mView.showRemark(mCurPayChannel.remark);
    }

    @Override
    public void cancelSelect() {
        // Goes back to the channel's own plans with no coupon pending, so a coupon picked on the
        // way is dropped.
        mPayInfoModel.isFullFenQi = true;
        mPayInfoModel.selectCouponId = "";
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onPage("PAY_WHITEBAR_STAGES_PAGE_CLOSE", InstallmentFragment.class);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void selectInstallment(ChannelInstallment installment) {
        // A null or unusable plan, or a call before start found a channel, is ignored with no
        // change.
        if (installment == null || !installment.canUse || mCurPayChannel == null) {
            return;
        }
        BuryManager.getJPBury().onClick("PAY_WHITEBAR_STAGES_PAGE_CHOOSE", new PayPlan(installment.pid, installment.info), InstallmentFragment.class);
        mCurPayChannel.isUseCoupon = true;
        // Example: with coupon plans on show (isFullFenQi false) and selectCouponId set, the
        // coupon becomes the channel's default, its plans replace the channel's, and the model
        // returns to full plans with no pending coupon.
        if (!mPayInfoModel.isFullFenQi && mPayInfoModel.baiTiaoPlaneAmountInfo != null) {
            // the coupon chosen before changed the plans: both take effect now
            mPayInfoModel.isFullFenQi = true;
            if (mCurPayChannel.couponInfo != null) {
                // Copied before selectCouponId is cleared below; reversing that order would store
                // an empty id.
                mCurPayChannel.couponInfo.defaultCouponId = mPayInfoModel.selectCouponId;
            }
            mCurPayChannel.planInfo = mPayInfoModel.baiTiaoPlaneAmountInfo.planInfo;
            mPayInfoModel.selectCouponId = "";
        }
        if (mCurPayChannel.planInfo != null) {
            // Set on the plan list now held by the channel, which after the swap above is the
            // coupon's.
            mCurPayChannel.planInfo.defaultPlanId = installment.pid;
        }
        // Also written into the pay info's extra info, whatever became of the channel's plan list.
        mPayInfoModel.getPayInfo().extraInfo.planId = installment.pid;
        mPayInfoModel.getPayInfo().extraInfo.planPayInfo = installment.planPayInfo;
        // Without an activity the choice is still recorded in the models, but the page does not
        // change.
        if (mView.getActivityContext() == null) {
            return;
        }
        // back to the page the choice was made for (the whole stack pops: the coupon page may lie between)
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
            mView.getActivityContext().backToFragment(PayWithHoldFragment.class, mPayData, InstallmentFragment.class);
        } else {
            mView.getActivityContext().backToFragment(PayInfoFragment.class, mPayData, InstallmentFragment.class);
        }
    }
}
