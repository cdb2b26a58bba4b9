package com.talrinor.payment.quanotor.counter.ui.coupon;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;

import java.util.List;

/** The coupon choice page of a channel. */
public interface CouponContract {

    interface Presenter extends BasePresenter {
        void setNotUseCouponNow();

        void selectCoupon(ChannelCoupon coupon);

        void loadCouponList();

        void initTitleInfo();

        void cancelSelect();

        void onDestroy();

        void onMoreDiscountClick();
    }

    interface View extends BaseView<Presenter> {
        void goBack();

        /** The coupons, the one chosen now, the "more discounts" text and whether to offer it. */
        void showCoupon(List<ChannelCoupon> coupons, ChannelCoupon selected, String moreDiscountDesc, boolean showMore);

        void showCouponTitleBar();

        CPActivity getActivityContext();

        void notifyDataSetChanged();

        void setNotUseStatus(boolean notUse);
    }
}
