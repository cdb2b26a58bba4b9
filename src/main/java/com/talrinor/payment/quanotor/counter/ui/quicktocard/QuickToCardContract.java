/*
 * Declares the Presenter and View contract for a quick-to-card payment screen. The presenter
 * handles back presses, with a canBack flag and its setter, and also next, coupon choice, abandon
 * and finish actions. The view exposes text setters for coupon, amount, title and brand areas, an
 * enabled/disabled sure button, and a loading-then-success animation pair. The nested interfaces
 * have no access modifier inside a class, so they are package-private and implicitly static, and
 * only types in this package can implement or call them.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocard;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public class QuickToCardContract {
    interface Presenter extends BasePresenter {

        boolean canBack();

        /**
         * The setter pairs with canBack so the back-press permission can be switched while the
         * screen is open.
         */
        void setCanBack(boolean canBack);

        boolean onBackPressed();

        void onErrorDialogMainClick(ControlInfo controlInfo,CheckErrorInfo checkErrorInfo);

        /**
         * The view offers showAbandonPayDialog; abandonPay is the presenter-side action behind it.
         */
        void abandonPay();

        void onNext();

        void onSelectCoupon();

        void updateCommonCouponInfo();

        void showCommonCouponInfo(CommonCouponInfo commonCouponInfo);

        void finishPay(CPPayResponse response);
    }

    interface View extends BaseView<Presenter> {

        void initView();

        void initTitleBar();

        void initListener();

        CPActivity getActivityContext();

        CPFragment getFragmentContext();

        void showErrorDialog(String message, ControlInfo controlInfo);

        void hideCommonCouponInfo();

        void setCommonCouponContentDoNotUseNow();

        void setCommonCouponContentNotAvailable();

        void updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(CommonChannelCoupon channelCoupon);

        void setCouponLeftInfo(String couponInfoTip);

        void setCouponRightInfo(String num);

        void setCouponCount(String couponCount);

        void setCouponDiscountTip(String tip);

        void setRealAmount(String payData);

        void setPayDesc(String promotionInfo);

        void setSureTxt(String leftBottom);

        /**
         * The title is chosen from a single boolean rather than passed as text.
         */
        void setTitle(boolean bindCard);

        void setSureButtonEnabled();

        void setSureButtonDisabled();

        void hideCouponDiscount();

        void hideCouponCount();

        void startLoadingAnimation();

        /**
         * Unlike the withholding contract, startLoadingAnimation here takes no text, and
         * startOkAnimation takes only the response.
         */
        void stopLoadingAnimation(boolean isSuccess);

        void startOkAnimation(CPPayResponse response);

        void setBindResultDesc(String bindPromt);

        void showAbandonPayDialog();


        void showCouponDiscount();

        void setCouponDiscountInfo(String discountInfoTip);

        void setPaymentMode(CPPayChannel basePaymentChannel);

        /**
         * Shown with a text argument and hidden with none, like the coupon discount pair above.
         */
        void showBottomBrand(String bottomInfo);

        void hideBottomBrand();

    }
}
