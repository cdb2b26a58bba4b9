/*
 * Acts on the pay info page's current channel, read from PayInfoModel on each call. A usable
 * coupon pick writes its pid as the channel's default coupon id, sets the model's common-coupon
 * flag, copies the coupon's pay info into the model, then goes back. Not-use instead waits for the
 * server's answer for the disuse id; only a non-empty answer stores the disuse id and the first
 * returned entry. The more-discount link depends on the MoreDisCountListener: the view shows it
 * only when one exists, and a tap hands over to it.
 */
package com.talrinor.payment.quanotor.counter.ui.commoncoupon;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResult;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.net.NetService;

/**
 * The common coupon page of the pay info page: a coupon chosen becomes the channel's default;
 * "do not use now" asks the server for the amounts without a coupon and keeps its answer.
 */
public class CommonCouponPresenter implements CommonCouponContract.Presenter {
    /** The coupon id that means "no coupon". */
    public static final String COUPON_DISUSE = "JDPCOUPONDISUSE";

    private final CommonCouponContract.View mView;
    private final PayData mPayData;
    private final PayInfoModel mPayInfoModel;
    private final MoreDisCountListener mMoreDisCountListener;

    public CommonCouponPresenter(CommonCouponContract.View view, PayData payData, PayInfoModel payInfoModel,
                                 MoreDisCountListener listener) {
        mView = view;
        mPayData = payData;
        mPayInfoModel = payInfoModel;
        mMoreDisCountListener = listener;
        mView.setPresenter(this);
    }

    private CPPayChannel channel() {
        // With no PayInfoModel the channel is null, so the list gets no coupons and both choices
        // return early.
        return mPayInfoModel == null ? null : mPayInfoModel.getCurPayChannel();
    }

    @Override
    public void start() {
        initTitleInfo();
        loadCommonCouponList();
        CPPayChannel channel = channel();
        // The not-use toggle is updated only when a default id exists. The disuse id selects it,
        // any other id unselects it, and a null or empty id leaves it as it was.
        if (channel != null && channel.getDiscountOffInfo() != null
                && !TextUtils.isEmpty(channel.getDiscountOffInfo().getDefaultCouponId())) {
            mView.setNotUseStatus(COUPON_DISUSE.equals(channel.getDiscountOffInfo().getDefaultCouponId()));
        }
    }

    @Override
    public void setNotUseCouponNow() {
        // Final so the callback writes to the channel captured at the tap, even if the model's
        // current channel changes meanwhile.
        final CPPayChannel channel = channel();
        if (channel == null) {
            return;
        }
        NetService.getInstance().getCommonCouponList(channel.token, channel.id, COUPON_DISUSE,
                mPayData.getOrderPayParam(), new NetCallback<CommonCouponResult>() {
                    @Override
                    public boolean onStart() {
                        return mView.showUINetProgress(null);
                    }

                    @Override
                    public void onSuccess(CommonCouponResult result, String message) {
                        // An answer that arrives after the page is gone is dropped, and the model
                        // is left unchanged.
                        if (!mView.isViewAdded()) {
                            return;
                        }
                        // An empty answer goes through onFailure as emptyData: the user gets a
                        // toast, the error is logged, and the page stays with the old choice.
                        if (result == null || result.getCommonCouponList() == null || result.getCommonCouponList().isEmpty()) {
                            onFailure(1, "emptyData", message);
                            return;
                        }
                        if (channel.getDiscountOffInfo() != null) {
                            channel.getDiscountOffInfo().setDefaultCouponId(COUPON_DISUSE);
                        }
                        // The model is updated even when the channel has no discountOffInfo; in
                        // that case only the default id is not written. Only the first returned
                        // entry is kept.
                        mPayInfoModel.setUseCommonCoupon(false);
                        mPayInfoModel.setNotUseNowCommonCoupon(result.getCommonCouponList().get(0));
                        mView.goBack();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String message) {
                        // The toast and log run whether or not the page is still added, and the
                        // page is not closed, so the user can try again.
                        ToastUtil.showText(message);
                        BuryManager.getJPBury().e("CommonCouponPresenter_onFailure_ERROR",
                                "resultCode=" + resultCode + " errorCode=" + errorCode + " message=" + message);
                    }

                    @Override
                    public void onVerifyFailure(String errorCode, String message) {
                        onFailure(1, errorCode, message);
                    }

                    @Override
                    public void onFinish() {
                        mView.dismissUINetProgress();
                    }
                });
    }

    @Override
    public void onMoreDiscountClick() {
        if (mMoreDisCountListener != null) {
            // Without a listener nothing happens, and the view hides the link in that case anyway.
            mMoreDisCountListener.goToSelectPaymentMode();
        }
    }

    @Override
    public void selectCommonCoupon(CommonChannelCoupon coupon) {
        CPPayChannel channel = channel();
        if (coupon == null || !coupon.isCanUse() || channel == null || channel.getDiscountOffInfo() == null) {
            return;
        }
        channel.getDiscountOffInfo().setDefaultCouponId(coupon.getPid());
        // Unlike not-use, a pick needs no server call: the coupon's own pay info goes straight
        // into the pay info's extra info.
        mPayInfoModel.setUseCommonCoupon(true);
        mPayInfoModel.getPayInfo().extraInfo.setCouponPayInfo(coupon.getCouponPayInfo());
        mView.goBack();
    }

    @Override
    public void loadCommonCouponList() {
        mView.showCommonCoupon(channel(), mMoreDisCountListener != null);
    }

    @Override
    public void initTitleInfo() {
        mView.showCommonCouponTitleBar();
    }

    @Override
    public void cancelSelect() {
        // Nothing in the model changes, so the redrawn list shows the stored default coupon again.
        mView.cancelSelect();
    }

    /** Hears "more discounts" (choose another pay channel). */
    public interface MoreDisCountListener {
        void goToSelectPaymentMode();
    }
}
