/*
 * Drives the coupon selection page of the payment counter: it reads the current pay channel from
 * the shared PayInfoModel, shows that channel's coupon list, and when the user picks a coupon or
 * chooses none it asks NetService for a new plan quote. start must run first, because it caches
 * the channel in mCurPayChannel, which loadCouponList then reads. The quote callback writes the
 * result back into PayInfoModel. If the returned plan id differs from the channel's default, it
 * opens InstallmentFragment; otherwise it applies the coupon and plan in place and goes back. A
 * failure shows a toast and resets the coupon state kept in the model.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.Coupon;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.net.NetService;

public class CouponPresenter implements CouponContract.Presenter {
    private final CouponContract.View mCouponView;
    private final PayData mPayData;
    /**
     * Shared model carrying the current channel, order params and selection results; only the
     * four-argument constructor sets it, and the coupon actions and the quote callback all read
     * and write it.
     */
    private PayInfoModel mPayInfoModel;
    /**
     * Cached from the model by initDataSuccess when start runs; loadCouponList reads it without a
     * null check, so it depends on that having succeeded.
     */
    private CPPayChannel mCurPayChannel;
    /**
     * Holds the model's previous quote, captured just before a successful response overwrites it.
     */
    private PlaneInfoResult mTempPlaneInfoResult;
    /**
     * Optional; when it is null, onMoreDiscountClick does nothing.
     */
    private MoreDisCountListener mMoreDisCountListener;


    public CouponPresenter(CouponContract.View mCouponView, PayData mPayData) {
        this.mCouponView = mCouponView;
        this.mPayData = mPayData;
        // Registers this presenter with the view so the view's user actions reach it.
        mCouponView.setPresenter(this);
    }

    public CouponPresenter(CouponContract.View mCouponView, PayData mPayData, PayInfoModel mPayInfoModel, MoreDisCountListener callback) {
        this.mCouponView = mCouponView;
        this.mPayData = mPayData;
        this.mPayInfoModel = mPayInfoModel;
        this.mMoreDisCountListener = callback;
        mCouponView.setPresenter(this);
    }

    @Override
    public void setNotUseCouponNow() {
        BuryManager.getJPBury().onClick("PAY_WHITEBAR_DISCOUNT_PAGE_NOTUSED", CouponFragment.class);
        if (mPayInfoModel.getCurPayChannel() == null) {
            return;
        }
        // Marks the channel as not using a coupon before the quote request; onFailure sets it back
        // to true.
        mPayInfoModel.getCurPayChannel().isUseCoupon = false;

        // Builds a placeholder coupon whose pid is the same value start compares defaultCouponId
        // against to show the not-used state; canUse must be true or getPlanInfo would drop the
        // request.
        ChannelCoupon channelCoupon = new ChannelCoupon();
        channelCoupon.pid = "JDPCOUPONDISUSE";
        channelCoupon.canUse = true;

        getPlanInfo(channelCoupon);
    }

    @Override
    public void start() {
        // The title and list are shown only when a model and a current channel exist; otherwise
        // the page stays empty.
        if (initDataSuccess()) {
            initTitleInfo();
            loadCouponList();
        }
        // The not-used flag is set only when a default coupon id is present; with no id, the
        // view's status is left as it was.
        if(mPayInfoModel != null && mPayInfoModel.getCurPayChannel() != null
                && mPayInfoModel.getCurPayChannel().couponInfo != null
                && !TextUtils.isEmpty(mPayInfoModel.getCurPayChannel().couponInfo.defaultCouponId)){
            if(mPayInfoModel.getCurPayChannel().couponInfo.defaultCouponId.equals("JDPCOUPONDISUSE")){
                mCouponView.setNotUseStatus(true);
            }else {
                mCouponView.setNotUseStatus(false);
            }
        }
    }

    private boolean initDataSuccess() {
        if (mPayInfoModel == null) {
            return false;
        }

        mCurPayChannel = mPayInfoModel.getCurPayChannel();
        return mCurPayChannel != null;
    }


    @Override
    public void selectCoupon(ChannelCoupon coupon) {
        BuryManager.getJPBury().onClick("PAY_WHITEBAR_DISCOUNT_PAGE_CHOOSE", new Coupon(coupon.pid,coupon.info), CouponFragment.class);
        if (mPayInfoModel.getCurPayChannel() == null) {
            return;
        }
        mPayInfoModel.getCurPayChannel().isUseCoupon = true;

        getPlanInfo(coupon);
    }


    @Override
    public void cancelSelect() {

    }

    @Override
    public void loadCouponList() {
        // Both plan and coupon info are needed, since the selected coupon is looked up by the
        // default coupon id together with the default plan id.
        if ((mCurPayChannel.planInfo == null) || (mCurPayChannel.couponInfo == null)) {
            return;
        }
        ChannelCoupon mSelectCard = getSelectCoupon(mCurPayChannel.couponInfo.defaultCouponId, mCurPayChannel.planInfo.defaultPlanId);

        mCouponView.showCoupon(mCurPayChannel.couponInfo.couponList
                , mSelectCard
                , mCurPayChannel.moreDiscountDesc
                , true);
    }

    private ChannelCoupon getSelectCoupon(String defaultCouponId, String defaultPalnId) {
        return mCurPayChannel.getChannelCoupon(defaultCouponId,defaultPalnId);
    }

    @Override
    public void initTitleInfo() {
        mCouponView.showCouponTitleBar();
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onClick("PAY_WHITEBAR_DISCOUNT_PAGE_CLOSE", CouponFragment.class);
    }

    @Override
    public void onMoreDiscountClick() {
        if (mMoreDisCountListener != null) {
            mMoreDisCountListener.goToSelectPaymentMode();
        }
    }

    private void getPlanInfo(final ChannelCoupon channelCoupon) {
        // Returns silently, with no progress and no toast, when there is no usable coupon or no
        // channel plan to quote against.
        if (channelCoupon == null || !channelCoupon.canUse || mPayInfoModel == null
                || mPayInfoModel.getCurPayChannel() == null
                || mPayInfoModel.getCurPayChannel().planInfo == null){
            return;
        }
        // Sends the channel token, order params, coupon pid, coupon pay info and the channel's
        // current default plan id, so the quote reflects that coupon applied to that plan.
        NetService.getInstance().getPlanInfo(mPayInfoModel.getCurPayChannel().token,
                mPayInfoModel.getOrderPayParam(),
                channelCoupon.pid,
                channelCoupon.couponPayInfo,
                mPayInfoModel.getCurPayChannel().planInfo.defaultPlanId,
                new NetCallback<PlaneInfoResult>() {

                    @Override
                    public boolean onStart() {
                        // Passes the view's result for showing progress back to the callback.
                        return mCouponView.showUINetProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        mCouponView.dismissUINetProgress();

                    }

                    @Override
                    public void onSuccess(PlaneInfoResult baiTiaoPlaneAmountInfo, String sign) {
                        // Drops the response if the view is no longer added, so no UI or model
                        // update happens after it closes.
                        if (!mCouponView.isViewAdded()){
                            return;
                        }
                        // A null or empty plan is handled as a failure with result code 1, which
                        // resets the coupon state.
                        if (baiTiaoPlaneAmountInfo == null || baiTiaoPlaneAmountInfo.isPlanInfoEmpty()){
                            onFailure(1, "emptyData", sign);
                            return;
                        }
                        saveTempAmountInfo();

                        mPayInfoModel.baiTiaoPlaneAmountInfo = baiTiaoPlaneAmountInfo;
                        // Compares the plan id the server returned with the one sent. For example,
                        // sending plan A and receiving plan B means the coupon changes the
                        // installment plan, so the user goes to InstallmentFragment to choose it,
                        // with the coupon pid kept in selectCouponId. A match instead stores the
                        // coupon and new plan on the channel directly and closes this page.
                        if (!mPayInfoModel.getCurPayChannel().planInfo.defaultPlanId.equals(baiTiaoPlaneAmountInfo.planInfo.defaultPlanId)) {
                            mPayInfoModel.isFullFenQi = false;
                            mPayInfoModel.selectCouponId = channelCoupon.pid;
                            InstallmentFragment installmentFragment = InstallmentFragment.newInstance();
                            new InstallmentPresenter(installmentFragment, mPayData, mPayInfoModel);
                            mCouponView.getActivityContext().startFragment(installmentFragment);
                        } else {
                            mPayInfoModel.isFullFenQi = true;
                            //更新优惠券选择信息
                            mPayInfoModel.selectCouponId = "";
                            mPayInfoModel.getCurPayChannel().couponInfo.defaultCouponId = channelCoupon.pid;
                            mPayInfoModel.getCurPayChannel().planInfo = baiTiaoPlaneAmountInfo.planInfo;
                            //返回
                            mCouponView.goBack();
                        }
                        //更新ui
                        mCouponView.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String message) {
                        // Runs for network failures and also for empty responses routed here from
                        // onSuccess.
                        ToastUtil.showText(message);
                        BuryManager.getJPBury().e("CouponPresenter_onFailure_ERROR", new StringBuilder()
                                .append("CouponPresenter onFailure 196 ")
                                .append(" resultCode=")
                                .append(resultCode)
                                .append(" errorCode=")
                                .append(errorCode)
                                .append(" message=")
                                .append(message)
                                .append(" ")
                                .toString()
                        );
                        // Restores the channel to coupon use, undoing the false set by
                        // setNotUseCouponNow, then clears the pending coupon id and quote so no
                        // partial selection remains in the model.
                        if (mPayInfoModel.getCurPayChannel() != null) {
                            mPayInfoModel.getCurPayChannel().isUseCoupon = true;
                        }
                        /**
                         * 将之前的优惠券取消
                         */
                        mPayInfoModel.selectCouponId = "";
                        mPayInfoModel.baiTiaoPlaneAmountInfo = null;
                    }
                });
    }

    private void saveTempAmountInfo() {
        mTempPlaneInfoResult = mPayInfoModel.baiTiaoPlaneAmountInfo;
    }



    public interface MoreDisCountListener {
        /**
         * 点击更多优惠的回调接口
         */
        void goToSelectPaymentMode();
    }
}
