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
        void pay(String p0);
        void controlBtnClick(ControlInfo p0, CheckErrorInfo p1);
    }
    public interface View {
        void setPresenter(CombinePaymentContract.Presenter p0);
        void initTitleBar();
        void initView();
        void setTopPromotion(String p0);
        void initListener();
        String getStringResources(int p0);
        CPActivity getActivityContext();
        void setCircleFinishListener(IJdPayCircleListener p0);
        void startAnimationOk();
        void startLoadingAnimation();
        void stopLoadingAnimation();
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        void updateTopChannelInfo(CombineChannelInfo p0);
        void updatePassiveChannelInfo(CombineChannelInfo p0);
        void updateTopChannelPrice(String p0);
        void hideCouponAndInstallmentLayout();
        void hidePassiveCouponAndInstallmentLayout();
        LinearLayout getTopIncludeLayout();
        LinearLayout getPassiveIncludeLayout();
        void initCouponAndInstallmentResources(LinearLayout p0);
        void setCouponAndInstallmentLayoutListener();
        void setCouponAndInstallmentLayoutPassiveListener();
        void setPayButtonOnClickListener();
        void setPayButtonText(String p0);
        void setDiscountAmount(String p0);
        void showInstallmentLayout();
        void showCouponLayout();
        void hideInstallmentLayout();
        void hideCouponLayout();
        void setInstallmentLabel(String p0);
        void setInstallmentContent(String p0);
        void setCouponLabel(String p0);
        void setCouponContent(String p0);
        void setCouponContentNotAvailable();
        void setCouponContentDoNotUseNow();
        void setCouponContentNoCoupon();
        void setCouponContentPleaseChoose();
        void showErrorDialog(String p0, ControlInfo p1);
        void showExitDialog();
        void updateBottomLogo(String p0);
        CPFragment getFragmentContext();
    }
}
