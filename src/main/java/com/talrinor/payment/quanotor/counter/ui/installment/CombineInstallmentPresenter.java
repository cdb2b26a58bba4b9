/*
 * Drives the installment list in combined payment using the pay data's topChannel as the current
 * channel. start() loads it, builds the view and lists either the channel's planInfo or the
 * model's baiTiaoPlaneAmountInfo plan, depending on isFullFenQi. Choosing a row writes the choice
 * back and navigates. Back resets the model.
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
 * 组合支付，默认选中了白条支付，且自动跳转到选分期页面 --- Presenter
 */

public class CombineInstallmentPresenter implements InstallmentContract.Presenter {
    private final InstallmentContract.View mView;
    private final PayData mPayData;
    /**
     * Null until start() succeeds, and read without checks by the remark, list and selection
     * methods.
     */
    private CombineChannelInfo mCurPayChannel;
    /**
     * Shared, mutable model; this presenter flips isFullFenQi to true and clears or sets coupon
     * fields in it.
     */
    private CombinePaymentModel mCombinePaymentModel;


    public CombineInstallmentPresenter(InstallmentContract.View view, PayData payData, CombinePaymentModel combinePaymentModel) {
        mView = view;
        mPayData = payData;
        mCombinePaymentModel = combinePaymentModel;
        mView.setPresenter(this);
    }

    /**
     * The pay data's topChannel is used here, not the recommended channel. A null channel makes
     * start() skip all view setup silently.
     */
    private boolean initDataSuccess() {
        if (mPayData == null) {
            BuryManager.getJPBury().e("COMBINEINSTALLMENTPRESENTER_ERROR", "CombineInstallmentPresenter initDataSuccess() mPayData == null");
            return false;
        }

        //从 topChannel 里取出最佳支付方式
        mCurPayChannel = mPayData.combinationResponse.topChannel;
        return mCurPayChannel != null;
    }

    @Override
    public void start() {
        // The order matters because the view's widgets are only looked up in initView.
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
     * 组合支付，默认选中了白条支付，且自动跳转到选分期页面
     */
    public void showInstallment() {
        // The flag passed to the view also controls the adapter: true makes every row selectable,
        // false gates rows by canUse.
        if (mCombinePaymentModel.isFullFenQi) {
            if (mCurPayChannel.planInfo != null) {
                //分期列表展示的是combinationResponse.topChannel.planInfo
                mView.showInstallment(mCurPayChannel.planInfo, mCombinePaymentModel.isFullFenQi);
            }
        } else {
            if (mCombinePaymentModel.baiTiaoPlaneAmountInfo != null && mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo != null) {
                //分期列表展示的是baiTiaoPlaneAmountInfo.planInfo
                mView.showInstallment(mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo, mCombinePaymentModel.isFullFenQi);
            }
        }
    }

    @Override
    public void cancelSelect() {
        //清除选中的优惠券
        mCombinePaymentModel.isFullFenQi = true;
        // An empty id means no coupon is selected. Combined with isFullFenQi true, the list next
        // shows topChannel's plan.
        mCombinePaymentModel.selectCouponId = "";
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onPage("PAY_COMBINATION_WHITEBAR_STAGES_PAGE_CLOSE", InstallmentFragment.class);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void selectInstallment(ChannelInstallment channelInstallment) {
        if (channelInstallment != null) {
            BuryManager.getJPBury().onClick("PAY_COMBINATION_WHITEBAR_STAGES_PAGE_CHOOSE", new PayPlan(channelInstallment.pid, channelInstallment.info), InstallmentFragment.class);
        }
        // Set before the branch, so both paths join the coupon flow.
        mCombinePaymentModel.isUseCoupon = true;//参与优惠券流程
        // Example: in non-full mode, choosing pid "6" copies the model's coupon id and plan into
        // topChannel and marks "6" as default. Unlike the passive presenter, the channel amount is
        // left unchanged.
        if (!mCombinePaymentModel.isFullFenQi) {
            mCombinePaymentModel.isFullFenQi = true;
            mCurPayChannel.getCouponInfo().defaultCouponId = mCombinePaymentModel.selectCouponId;//使用当前选中的优惠券
            mCurPayChannel.planInfo = mCombinePaymentModel.baiTiaoPlaneAmountInfo.planInfo;//使用当前选中的计划
            mCurPayChannel.planInfo.defaultPlanId = channelInstallment.pid;//使用当前选中的分期
            // The model and channel are already updated when this check fails, so only the
            // navigation is skipped.
            if (mView.getActivityContext() == null) {
                BuryManager.getJPBury().e("COMBINEINSTALLMENTPRESENTER_ERROR", "CombineInstallmentPresenter selectInstallment() !mCombinePaymentModel.isFullFenQi mView.getActivityContext() == null");
                return;
            }
            //此时分期、优惠券发生变化，回到组合支付页
            mView.getActivityContext().backToStackFragment(PayCombinationByFragment.class, mPayData);
        } else {
            //只是分期变化
            mCurPayChannel.planInfo.defaultPlanId = channelInstallment.pid;
            // The full-mode path only swaps defaultPlanId on the plan already shown, then pops
            // back.
            if (mView.getActivityContext() == null) {
                BuryManager.getJPBury().e("COMBINEINSTALLMENTPRESENTER_ERROR", "CombineInstallmentPresenter selectInstallment() mCombinePaymentModel.isFullFenQi mView.getActivityContext() == null");
                return;
            }
            mView.getActivityContext().backToFragment();
        }
    }

}
