/*
 * Declares, nested in one class, the interfaces through which the combined payment page's
 * presenter and view talk. The presenter takes the user's events: a channel change, installment
 * and coupon taps for the top and the passive channel, back, pay, and the control buttons of an
 * error. The view exposes setters for both channel blocks, their coupon and installment rows, the
 * pay button, animations, progress and dialogs. It extends no base interface, so setPresenter,
 * isViewAdded and the progress methods are declared here.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepayment;

import android.view.View;
import android.widget.LinearLayout;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

public class CombinePaymentContract {
    public interface Presenter {
        void start();
        void onChangeChannelClick();
        void onInstallmentClick();
        void onInstallmentPassiveClick();
        void onCouponClick();
        void onCouponPassiveClick();
        boolean onBackPressedClick();
        void onAbandonPayDialogCancelListenerClick();
        void onPayClick();
        void pay(String tdSignedData);
        void controlBtnClick(ControlInfo info, CheckErrorInfo errorInfo);
    }
    public interface View {
        void setPresenter(CombinePaymentContract.Presenter presenter);
        void initTitleBar();
        void initView();
        void setTopPromotion(String totalPromotion);
        void initListener();
        String getStringResources(int id);
        CPActivity getActivityContext();
        void setCircleFinishListener(IJdPayCircleListener listener);
        void startAnimationOk();
        void startLoadingAnimation();
        void stopLoadingAnimation();
        void dismissUINetProgress();
        /**
         * Returns a boolean, as the other views here do, so a presenter can return it from a
         * network callback's onStart.
         */
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        void updateTopChannelInfo(CombineChannelInfo info);
        void updatePassiveChannelInfo(CombineChannelInfo info);
        void updateTopChannelPrice(String amountDesc);
        void hideCouponAndInstallmentLayout();
        void hidePassiveCouponAndInstallmentLayout();
        /**
         * The top and passive getters return the layouts that initCouponAndInstallmentResources
         * takes, so the same row setup can be bound into either channel block.
         */
        LinearLayout getTopIncludeLayout();
        LinearLayout getPassiveIncludeLayout();
        void initCouponAndInstallmentResources(LinearLayout includedLayout);
        void setCouponAndInstallmentLayoutListener();
        void setCouponAndInstallmentLayoutPassiveListener();
        void setPayButtonOnClickListener();
        void setPayButtonText(String content);
        void setDiscountAmount(String cutAmount);
        void showInstallmentLayout();
        void showCouponLayout();
        void hideInstallmentLayout();
        void hideCouponLayout();
        void setInstallmentLabel(String label);
        void setInstallmentContent(String content);
        void setCouponLabel(String label);
        void setCouponContent(String content);
        /**
         * These four take no text, unlike setCouponContent, so each stands for a coupon state
         * whose wording the view supplies itself.
         */
        void setCouponContentNotAvailable();
        void setCouponContentDoNotUseNow();
        void setCouponContentNoCoupon();
        void setCouponContentPleaseChoose();
        void showErrorDialog(String errorMessage, ControlInfo control);
        void showExitDialog();
        void updateBottomLogo(String bottomValue);
        CPFragment getFragmentContext();
    }
}
