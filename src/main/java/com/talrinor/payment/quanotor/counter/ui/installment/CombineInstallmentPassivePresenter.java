/*
 * Drives the installment list in combined payment, and gets its channel from the recommended
 * channel of the pay data's combination response. start() loads that channel, then has the view
 * build its widgets, title, remark and list. The shared CombinePaymentModel's isFullFenQi flag
 * chooses whether the list comes from the channel's own planInfo or from the model's
 * baiTiaoPlaneAmountInfo. Choosing a row writes the plan, coupon and amount back into the channel
 * and model, then navigates back. Pressing back resets the model through cancelSelect.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.PayPlan;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * 组合支付，已选中白条支付，且手动跳转到选分期页面 --- Presenter
 */

public class CombineInstallmentPassivePresenter implements InstallmentContract.Presenter {

    /**
     * The view gets this presenter through setPresenter in each constructor, so it can call start,
     * selectInstallment and cancelSelect.
     */
    private final InstallmentContract.View mView;
    private final PayData mPayData;
    /**
     * Assigned on each start() by initDataSuccess and null before that. initTopRemark,
     * showInstallment and selectInstallment read its fields directly, so they need a start() that
     * succeeded.
     */
    private CombineChannelInfo mCurPayChannel;
    /**
     * Shared state: isFullFenQi picks the plan source and is set to true by both cancelSelect and
     * selectInstallment. Only the three-argument constructor assigns it.
     */
    private CombinePaymentModel mCombinePaymentModel;

    @Deprecated
    public CombineInstallmentPassivePresenter(InstallmentContract.View view, PayData payData) {
        mView = view;
        mPayData = payData;
        mView.setPresenter(this);
    }

    public CombineInstallmentPassivePresenter(InstallmentContract.View view, PayData payData, CombinePaymentModel combinePaymentModel) {
        mView = view;
        mPayData = payData;
        mCombinePaymentModel = combinePaymentModel;
        mView.setPresenter(this);
    }

    /**
     * Logs and returns false when mPayData is null. It returns false without logging when the
     * response has no recommended channel, and start() then does nothing.
     */
    private boolean initDataSuccess() {
        if (mPayData == null) {
            BuryManager.getJPBury().e("COMBINEINSTALLMENTPASSIVEPRESENTER_ERROR", "CombineInstallmentPassivePresenter initDataSuccess() mPayData == null");
            return false;
        }

        //从 combinationResponse 里取出推荐支付方式
        mCurPayChannel = mPayData.combinationResponse.getCommendChannel();
        return mCurPayChannel != null;
    }

    @Override
    public void start() {
        // initView must run first, because the title, remark and list calls use widgets that the
        // view looks up there.
        if (initDataSuccess()) {
            initView();
            initTitleInfo();
            initTopRemark();
            showInstallment();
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

    @Override
    public void initTopRemark() {
        mView.showRemark(mCurPayChannel.remark);
    }

    /**
     * 组合支付，已选中白条支付，且手动跳转到选分期页面
     */
    public void showInstallment() {
        // Example: with isFullFenQi false and a model plan present, the list shows
        // baiTiaoPlaneAmountInfo.planInfo with canUse gating. With it true, it shows the channel's
        // planInfo and every row is selectable. A missing plan shows no list.
        if (mCombinePaymentModel.isFullFenQi) {
            if (mCurPayChannel.planInfo != null) {
                mView.showInstallment(mCurPayChannel.planInfo, mCombinePaymentModel.isFullFenQi);
            }
        } else {
            if (mCombinePaymentModel.baiTiaoPlaneAmountInfo != null && mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo != null) {
                mView.showInstallment(mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo, mCombinePaymentModel.isFullFenQi);
            }
        }
    }

    @Override
    public void cancelSelect() {
        // After back is pressed, the model returns to full mode with an empty coupon id. The next
        // showInstallment therefore lists the channel's own plan.
        mCombinePaymentModel.isFullFenQi = true;
        mCombinePaymentModel.selectCouponId = "";
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onPage("PAY_COMBINATION_WHITEBAR_STAGES_PAGE_CLOSE", InstallmentFragment.class);
    }

    @Override
    public void onCreate() {

    }

    /**
     * 选中分期后的操作：
     * isFullFenQi = true
     * couponInfo.defaultCouponId = model.selectCouponId (当前选中的优惠券id)
     * planInfo = baiTiaoPlaneAmountInfo.planInfo (使用当前选中的planInfo)
     * planInfo.defaultPlanId = 本期选中的分期id
     */
    @Override
    public void selectInstallment(ChannelInstallment channelInstallment) {
        if (channelInstallment != null) {
            BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR_STAGES_PAGE_CHOOSE", new PayPlan(channelInstallment.pid, channelInstallment.info), InstallmentFragment.class);
        }
        // Set in both branches, whatever the chosen row.
        mCombinePaymentModel.isUseCoupon = true;//参与优惠券流程
        // Example: the model is not in full mode and pid "3" is chosen. isFullFenQi becomes true,
        // the channel takes the model's coupon id and plan, that plan's defaultPlanId becomes "3",
        // and the channel amount becomes realAmount.
        if (!mCombinePaymentModel.isFullFenQi) {
            mCombinePaymentModel.isFullFenQi = true;
            mCurPayChannel.getCouponInfo().defaultCouponId = mCombinePaymentModel.selectCouponId;//使用当前选中的优惠券
            mCurPayChannel.planInfo = mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo;//使用当前选中的计划
            mCurPayChannel.planInfo.defaultPlanId = channelInstallment.pid;//使用当前选中的分期
            // The passive flow also copies realAmount into the channel.
            // CombineInstallmentPresenter does not.
            mCurPayChannel.setAmount(mCombinePaymentModel.baiTiaoPlaneAmountInfo.realAmount);
            // The channel and model are already changed at this point, so a null context keeps the
            // new values but skips navigation.
            if (mView.getActivityContext() == null) {
                BuryManager.getJPBury().e("COMBINEINSTALLMENTPASSIVEPRESENTER_ERROR", "CombineInstallmentPassivePresenter selectInstallment() !mCombinePaymentModel.isFullFenQi mView.getActivityContext() == null");
                return;
            }
            //此时分期、优惠券发生变化，回到组合支付页
            mView.getActivityContext().backToStackFragment(PayCombinationByFragment.class, mPayData);
        } else {
            //只是分期变化
            mCurPayChannel.planInfo.defaultPlanId = channelInstallment.pid;
            if (mView.getActivityContext() == null) {
                BuryManager.getJPBury().e("COMBINEINSTALLMENTPASSIVEPRESENTER_ERROR", "CombineInstallmentPassivePresenter selectInstallment() mCombinePaymentModel.isFullFenQi mView.getActivityContext() == null");
                return;
            }
            // In full mode only the chosen pid changes on the current plan, and control returns to
            // the previous fragment rather than to PayCombinationByFragment.
            mView.getActivityContext().backToFragment();
        }

    }


}
