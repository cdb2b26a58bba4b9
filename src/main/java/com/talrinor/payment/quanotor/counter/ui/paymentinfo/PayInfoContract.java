/*
 * Pairs a Presenter and a View interface for the payment info screen. Because View extends
 * BaseView<Presenter>, an implementation is typed to this Presenter, and the Presenter reaches the
 * screen only through View methods. The interfaces fix names, parameters and return types; what
 * each call does and the order of calls are left to the implementations.
 */
package com.talrinor.payment.quanotor.counter.ui.paymentinfo;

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

public interface PayInfoContract {

    interface Presenter extends BasePresenter {
        /**
         * Every Presenter method returns void except canBack, canShowHelpImage and updateBtnText,
         * so most results reach the screen as calls on the View.
         */
        void updateAmountAndAccountInfo();

        void updateChannelAndProfit();

        /**
         * The boolean lets a caller choose between the whole screen (changeAllUI) and a smaller
         * update for the channel.
         */
        void updateChannel(boolean changeAllUI);

        void updateView();

        void updateInstallmentInfo();

        void getJDTDSecurityStringByType();

        void updateCouponInfo(String cpCouponId);

        void queryCouponList(String targetBankCardInfoId);

        void updateClickListener();

        void onPayCheckClick();

        /**
         * The single String argument is passed through to the implementation under the name
         * accreditLogin.
         */
        void pay(String accreditLogin);

        void cancelPay();

        boolean canBack();

        void onPause();

        /*公共优惠券*/
        void updateCommonCouponInfo();

        /**
         * Takes a CommonCouponInfo, while updateCommonCouponInfo above takes none, so the data is
         * either supplied by the caller or obtained by the implementation.
         */
        void showCommonCouponInfo(CommonCouponInfo commonCouponInfo);

        void onProtocolClick();

        void getRecDialogInfo();

        boolean canShowHelpImage();

        void onHelpImageClick();

        void setAmountWithAnimation(String realAmount);

        void onAddNewCardPayClick();

        //点击优惠券，跳转
        void goToSelectCoupon();

        void goToSelectCommonCoupon();

        void onCouponClick();

        void onInstallmentClick();

        void onPaymentOptionClick(boolean initData);

        /**
         * The ChannelModel is handed in by the caller, and the boolean is named cpDiscount.
         */
        void goToSelectPaymentMode(ChannelModel channelModel, boolean cpDiscount);

        void updateCurrentChannel(CPPayChannel channel);

        /**
         * Receives both the ControlInfo and the CheckErrorInfo, while View.showErrorDialog takes
         * only a message and a ControlInfo, so the CheckErrorInfo has to be kept on the Presenter
         * side.
         */
        void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);

        void onOrderDetailImageClick();

        void updateRealPriceAndOriginPriceAndDiscountDescByDefault();

        /**
         * Takes the same CPPayResponse type that View.startOkAnimation accepts.
         */
        void finishPay(CPPayResponse response);

        /**
         * The only update-prefixed method here that returns a value instead of void; its String
         * has the same type as the argument of View.setSureButton.
         */
        String updateBtnText();
    }

    interface View extends BaseView<Presenter> {

        void initView();

        void initListener();

        void showRecommendInfo(RecommendData recommendData);

        void showRecommendDialog(RecommendData recommendData);

        void hideRecommendInfo();

        void setPaymentModePleaseSelect();

        /**
         * The flag isUserDefault is passed along with the channel, so the View can show a user
         * default differently from other choices.
         */
        void setPaymentMode(CPPayChannel channel, boolean isUserDefault);

        void setPaymentReminders(String paymentReminders);

        void showPaymentRemindersImage();

        void hidePayModeLayout();

        void showCouponContent(String couponInfo);

        void showCouponLabel(String couponLabel);

        /**
         * These four setters take no text, unlike showCouponContent, so the wording for each
         * coupon state is chosen by the View.
         */
        void setCouponContentNoCoupon();

        void setCouponContentDoNotUseNow();

        void setCouponContentPleaseChoose();

        void setCouponContentNotAvailable();

        void hideCouponLayout();

        void setCouponClick();

        void showAvailableCommonCouponNumber(String availableCommonCouponNumber);

        void hideAvailableCommonCouponNumber();

        void showCommonCouponLabel(String couponCommonLabel);

        void hideCommonCouponInfo();

        void setCommonCouponClick();

        void setCommonCouponContentDoNotUseNow();

        void setCommonCouponContentNotAvailable();

        void setCommonCouponContentDesc(String couponRecommend);

        void showInstallmentContent(String installmentContent);

        void showInstallmentLabel(String installmentLabel);

        void hideInstallmentInfo();

        void setInstallmentClick();

        void hideCrossBorderProtocol();

        void showCrossBorderProtocol();

        void onProtocolClick(String desc);

        /**
         * Takes the same flag that PayInfoModel keeps as isUseCommonCoupon.
         */
        void initCheckProtocol(boolean isUseCommonCoupon);


        void setNextClick(int id);

        void setSureButton(String text);

        void showSureButton();

        void startOkAnimation(CPPayResponse payResponse, boolean needQuery);

        void setTitleImageView(String image_url);

        void setAnimationLoading(String info);

        /**
         * Disabled and enabled are separate calls with no boolean, unlike setSureButtonEnable in
         * the combined-payment contract.
         */
        void setSureButtonDisabled();

        void setSureButtonEnabled();

        void hideAccountInfo();

        void setAccountInfo(CPPayChannel cpPayChannel);

        void setAmountViewPositionWhenNewAddCardPay();

        void hidePayChannelDiscountInfo();

        void setOrderPromotionDesc(String promotionDesc);

        void setOrderForeignExchangeDesc(String cpConvertForeignExchangeDesc);

        void setChannelClick();

        /**
         * Three ways to set the channel click: set it, clear it, or point it at the option click
         * listener.
         */
        void setChannelClickListenerNull();

        void setChannelClickListenerToOptionClickListener();

        void setSureButtonImageAsAddNewCard();

        void initBury(PayData mPayData);

        void setRealAmount(String amount);

        /**
         * Two getters give the Presenter both the CPActivity and the CPFragment it needs for UI
         * work.
         */
        CPActivity getActivityContext();

        CPFragment getFragmentContext();

        void startLoadingAnimation(String info);

        void stopLoadingAnimation(boolean isSuccess);

        /**
         * Returns a String, the same type as PayInfoModel's lastShowAmount and the realAmount
         * passed to Presenter.setAmountWithAnimation.
         */
        String getDisplayAmount();

        void showAmountAnimation(String format, String cpTotal, int anim_time);

        String getStringResources(int id);

        /**
         * Takes a PlaneInfoResult, the type of PayInfoModel.baiTiaoPlaneAmountInfo.
         */
        void updateRealAmountAndTopDiscountDescAndShouldPayDescByCoupon(PlaneInfoResult planeAmountInfo);

        void updateCouponTotalCanUse(CouponInfo couponInfo);

        /**
         * Takes a CommonChannelCoupon, the type PayInfoModel keeps as notUseNowCommonCoupon.
         */
        void updateRealPriceAndOriginPriceAndDiscountDescByCommonCoupon(CommonChannelCoupon currentCouponForChannel);

        void showOriginPriceAndDiscountDesc();

        void hideOriginPriceAndDiscountDesc();

        void setTopOriginPriceDesc(String originPrice);

        void setTopDiscountInfo(String discountInfo);

        void showOrderDetail(List<GoodsInfo> infoList);

        void showErrorDialog(String message, ControlInfo controlInfo);

        void showHelpWebView(String url);

    }
}
