/*
 * Pairs a Presenter and a View for a withholding payment screen, so that the presenter drives the
 * screen only through these calls. The presenter side takes the user's events (the on...Click
 * methods, coupon and channel choices, pay with a password string, cancelPay, finishPay with a
 * response) and recomputes amounts, coupons, installments and button text. The view side exposes
 * setters and show/hide pairs for each screen area, plus loading and success animations. It also
 * hands back its activity, fragment and string resources so the presenter never needs its own
 * Context. Both nested interfaces are implicitly public and static because they are declared
 * inside an interface.
 */
package com.talrinor.payment.quanotor.counter.ui.paywithhold;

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
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.entity.RecommendData;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.util.List;

public interface PayWithHoldContract {

    /**
     * Extends BasePresenter; View is typed BaseView<Presenter>, which ties a view to this
     * presenter type.
     */
    interface Presenter extends BasePresenter {

        /**
         * Returns a boolean decision rather than acting, so the caller decides what a refused back
         * press means.
         */
        boolean canBack();

        boolean canShowHelpImage();

        void getJDTDSecurityStringByType();

        void updateChannel(boolean isChange);

        void updateCouponInfo(String content);

        void updateView();

        void updateChannelAndProfit();

        void setAmountWithAnimation(String payData);

        void updateAmountAndAccountInfo();

        void updateInstallmentInfo();

        /**
         * Returns the label text rather than setting it, so the caller is the one that passes it
         * to the view.
         */
        String updateBtnText();

        void getRecDialogInfo();

        void showCommonCouponInfo(CommonCouponInfo result);

        void updateCommonCouponInfo();

        void updateRealPriceAndOriginPriceAndDiscountDescByDefault();

        /**
         * isOldUcUser has the same name as the flag passed to View.startOkAnimation.
         */
        void goToSelectPaymentMode(ChannelModel channelModel, boolean isOldUcUser);
        void updateCurrentChannel(CPPayChannel currentChannel);

        void queryCouponList(String type);

        /**
         * A lifecycle callback; the view forwards its pause to the presenter through this.
         */
        void onPause();
        /**
         * The no-argument on...Click methods below carry no view data, so each handler works from
         * state the presenter already holds.
         */
        void updateClickListener();
        void onOrderDetailImageClick();
        void onHelpImageClick();
        void onInstallmentClick();
        void onAddNewCardPayClick();
        /**
         * Receives the checked state of the payment option control directly from the view.
         */
        void onPaymentOptionClick(boolean isChecked);
        void onProtocolClick();
        void onCouponClick();
        void onPayCheckClick();
        void goToSelectCoupon();
        void goToSelectCommonCoupon();
        /**
         * Takes both the dialog's ControlInfo and the CheckErrorInfo, so one handler can serve
         * every error dialog shown through View.showErrorDialog.
         */
        void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo info);

        void cancelPay();

        void finishPay(CPPayResponse response);

        /**
         * The payment password arrives as a plain String argument.
         */
        void pay(String payPwd);
    }

    interface View extends BaseView<Presenter>{

        void initView();

        void initListener();

        /**
         * Takes three strings at once: a key, a label description and the installment text.
         */
        void initWithHoldText(String key, String labelDesc,String installmentText);

        void setChannelClickListenerNull();

        void setTopOriginPriceDesc(String TopOriginPriceDesc);

        void setOrderForeignExchangeDesc(String OrderForeignExchangeDesc);

        /**
         * Takes the same leftBottom string parameter as startLoadingAnimation.
         */
        void setAnimationLoading(String leftBottom);

        void setCouponContentDoNotUseNow();

        void setRealAmount(String realAmount);

        void hideAccountInfo();

        void showCouponContent(String content);

        void hideRecommendInfo();

        void showRecommendInfo(RecommendData recommendData);

        void hideAvailableCommonCouponNumber();

        void setAccountInfo(CPPayChannel PayChannel);

        void setChannelClickListenerToOptionClickListener();

        void setPaymentModePleaseSelect();

        void hideInstallmentInfo();

        void hideOnlyInstallmentInfo();

        void setOrderPromotionDesc(String orderPromotionDesc);

        void setCommonCouponContentDesc(String arr_coupon_desc);

        void showProtocol(String content);

        void hideCommonCouponInfo();

        void showInstallmentContent(String content);

        void setCommonCouponClick();

        void showOrderDetail(List<GoodsInfo> goodsInfoList);

        void showSureButton();

        void hidePayModeLayout();

        void showAvailableCommonCouponNumber(String availableNumber);

        void hideProtocol();

        void setCommonCouponContentDoNotUseNow();

        void setCommonCouponContentNotAvailable();

        void setCouponClick();

        void setChannelClick();

        void setInstallmentClick();

        void showPaymentRemindersImage();

        void setCouponContentNotAvailable();

        void showRecommendDialog(RecommendData commendData);

        void initBury(PayData payData);

        void initCheckProtocol(boolean checked);

        /**
         * The only click setter here that takes an int argument.
         */
        void setNextClick(int num);

        void setCouponContentPleaseChoose();

        void setCouponContentNoCoupon();

        void showCouponLabel(String content);

        void updateCouponTotalCanUse(CouponInfo couponInfo);

        /**
         * Takes a PlaneInfoResult, while the matching common-coupon update below takes a
         * CommonChannelCoupon; the two coupon kinds update prices through separate calls.
         */
        void updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(PlaneInfoResult result);

        void updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(CommonChannelCoupon channelCoupon);

        void showOriginPriceAndDiscountDesc();

        void hideOriginPriceAndDiscountDesc();

        /**
         * isSuccess lets one call end the loading animation either way; startOkAnimation is the
         * separate success follow-up that carries the response.
         */
        void stopLoadingAnimation(boolean isSuccess);

        void startOkAnimation(CPPayResponse response, boolean isOldUcUser);

        void hidePayChannelDiscountInfo();

        void hideCouponLayout();

        void showHelpWebView(String url);

        void setPaymentMode(CPPayChannel currentChannel, boolean isInvisible);

        void setTopDiscountInfo(String topDiscountInfo);

        /**
         * Resolves an Android string resource id for the presenter.
         */
        String getStringResources(int stringId);

        void showCommonCouponLabel(String text);

        void showInstallmentLabel(String installmentLabel);

        void setPaymentReminders(String paymentReminders);

        void showErrorDialog(String stringResources, ControlInfo controlInfo);

        /**
         * Returns the amount as text.
         */
        String getDisplayAmount();

        /**
         * Together with getFragmentContext, this gives the presenter the screen's core CPActivity
         * and CPFragment.
         */
        CPActivity getActivityContext();

        CPFragment getFragmentContext();

        void setSureButton(String cantuse_hint);

        /**
         * Enabled and disabled are separate calls with no argument, while setSureButton sets the
         * button text.
         */
        void setSureButtonEnabled();

        void setSureButtonDisabled();

        void startLoadingAnimation(String leftBottom);

        void setSureButtonImageAsAddNewCard();

        void setAmountViewPositionWhenNewAddCardPay();

        /**
         * startTimeOffin is the only int input of the amount animation; the two prices are passed
         * as strings.
         */
        void showAmountAnimation(String priceOffin, String orderAmount, int startTimeOffin);

        /**
         * Unlike Presenter.onProtocolClick(), this overload takes a title string, so the view is
         * told what to open.
         */
        void onProtocolClick(String title);
    }
}
