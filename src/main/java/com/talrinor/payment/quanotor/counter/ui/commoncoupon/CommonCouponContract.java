/*
 * Declares the common coupon page's presenter and view on top of BasePresenter and BaseView, which
 * supply start, setPresenter, isViewAdded and the progress methods that CommonCouponPresenter
 * calls.
 */
package com.talrinor.payment.quanotor.counter.ui.commoncoupon;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;

/** The common (channel-wide) coupon choice page. */
public interface CommonCouponContract {

    interface Presenter extends BasePresenter {
        void setNotUseCouponNow();

        void onMoreDiscountClick();

        void selectCommonCoupon(CommonChannelCoupon coupon);

        void loadCommonCouponList();

        void initTitleInfo();

        void cancelSelect();
    }

    interface View extends BaseView<Presenter> {
        void setNotUseStatus(boolean notUse);

        void goBack();

        /**
         * showMore only allows the more-discount link; the presenter passes whether it has a
         * listener.
         */
        void showCommonCoupon(CPPayChannel channel, boolean showMore);

        void showCommonCouponTitleBar();

        void cancelSelect();
    }
}
