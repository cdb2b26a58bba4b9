/*
 * Drives the coupon picker for quick-to-card payment, reading and writing the current channel's
 * default coupon id held by the shared QuickToCardMode. start fills the view and sets the not-use
 * toggle from that id. Picking a usable coupon stores its pid and closes the view. Choosing no
 * coupon sends a network request with the no-coupon marker and applies the marker only once the
 * server returns a non-empty coupon list.
 */
package com.talrinor.payment.quanotor.counter.ui.commoncoupon;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResult;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.quicktocard.QuickToCardMode;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.ListUtil;

public class CommonCouponQuickToCardPresenter implements CommonCouponContract.Presenter {
    /**
     * Shared with the caller: changes to its current channel's discount info are how a selection
     * leaves this screen.
     */
    private QuickToCardMode mQuickToCardMode;

    private final CommonCouponContract.View mCommonCouponView;

    private final PayData mPayData;

    public CommonCouponQuickToCardPresenter(CommonCouponContract.View commonCouponView, PayData payData, QuickToCardMode payMode) {
        this.mCommonCouponView = commonCouponView;
        this.mPayData = payData;
        this.mQuickToCardMode = payMode;

        commonCouponView.setPresenter(this);
    }

    @Override
    public void setNotUseCouponNow() {
        // The choice is not applied here; it takes effect asynchronously in onSuccess, and the
        // view stays open if the request fails.
        CPPayChannel cpPayChannel = mQuickToCardMode.getCurChannel();
        // "JDPCOUPONDISUSE" marks that no coupon is used
        queryCommonCouponList(cpPayChannel.token, cpPayChannel.id, "JDPCOUPONDISUSE");
    }

    @Override
    public void onMoreDiscountClick() {

    }

    @Override
    public void start() {
        initTitleInfo();
        loadCommonCouponList();
        // If the mode, channel, discount info or default coupon id is missing or empty, the
        // not-use toggle is left as the view had it.
        if (mQuickToCardMode != null && mQuickToCardMode.getCurChannel() != null &&
                mQuickToCardMode.getCurChannel().getDiscountOffInfo() != null &&
                !TextUtils.isEmpty(mQuickToCardMode.getCurChannel().getDiscountOffInfo().getDefaultCouponId())) {
            if (mQuickToCardMode.getCurChannel().getDiscountOffInfo().getDefaultCouponId().equals("JDPCOUPONDISUSE")) {
                mCommonCouponView.setNotUseStatus(true);
            } else {
                mCommonCouponView.setNotUseStatus(false);
            }
        }
    }

    @Override
    public void selectCommonCoupon(CommonChannelCoupon commonCoupon) {
        // Coupons that cannot be used are ignored and the view stays open.
        if (commonCoupon.isCanUse()) {
            // Unlike start, this does not null-check the channel or discount info, so both must
            // exist whenever a coupon can be picked.
            mQuickToCardMode.getCurChannel().getDiscountOffInfo().setDefaultCouponId(commonCoupon.getPid());

            mCommonCouponView.goBack();
        }
    }

    @Override
    public void loadCommonCouponList() {
        mCommonCouponView.showCommonCoupon(mQuickToCardMode.getCurChannel(), false);
    }

    @Override
    public void initTitleInfo() {
        mCommonCouponView.showCommonCouponTitleBar();
    }

    @Override
    public void cancelSelect() {
        mCommonCouponView.cancelSelect();
    }

    private void queryCommonCouponList(String token, String channelId, String pid) {
        // The order's pay parameters from PayData go with the token, channel id and coupon pid.
        NetService.getInstance().getCommonCouponList(token, channelId, pid, mPayData.getOrderPayParam(),
                new NetCallback<CommonCouponResult>() {
                    @Override
                    public boolean onStart() {
                        // The view's return value is passed straight back to the callback.
                        return mCommonCouponView.showUINetProgress(null);
                    }

                    @Override
                    public void onFailure(int warnCode, String errorCode, String msg) {
                        // Shows the server message, then logs the codes for diagnosis.
                        ToastUtil.showText(msg);

                        BuryManager.getJPBury().e("CommonCouponQuickToCardPresenter_onFailure_ERROR",
                                "CommonCouponQuickToCardPresenter onFailure 99"
                                + "  resultCode=" + warnCode
                                + " errorCode=" + errorCode
                                + " message=" + msg + " ");
                    }

                    @Override
                    public void onSuccess(CommonCouponResult commonCouponResult, String resultMsg) {

                        // A result arriving after the view is gone is dropped, so no state or
                        // navigation changes happen.
                        if (!mCommonCouponView.isViewAdded()) {
                            return;
                        }
                        if (commonCouponResult == null || ListUtil.isEmpty(commonCouponResult.getCommonCouponList())) {
                            // A null or empty list is handled as a failure with warnCode 1 and
                            // errorCode "emptyData", so the toast shows resultMsg and the previous
                            // coupon choice stays in place.
                            onFailure(1, "emptyData", resultMsg);
                            BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_GET_COUPON_LIST", "getCommonCouponList");
                            return;
                        }

                        if (mQuickToCardMode.getCurChannel() != null &&
                                mQuickToCardMode.getCurChannel().getDiscountOffInfo() != null) {
                            // The marker is written only after a usable response, so start later
                            // reports not-use status as true.
                            mQuickToCardMode.getCurChannel().getDiscountOffInfo().setDefaultCouponId("JDPCOUPONDISUSE");
                        }

                        // The first entry is kept as the not-use coupon; with three entries
                        // returned, only index 0 is stored on the mode.
                        CommonChannelCoupon commonChannelCoupon = commonCouponResult.getCommonCouponList().get(0);
                        mQuickToCardMode.setNotUseNowCommonCoupon(commonChannelCoupon);
                        mCommonCouponView.goBack();
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress shown in onStart.
                        mCommonCouponView.dismissUINetProgress();
                    }
                });
    }
}
