package com.talrinor.payment.quanotor.counter.ui.paysuccessset;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import java.util.List;

public class PaySuccessSetContract {
    public interface Presenter {
        void start();
        String title();
        String desc();
        String remark();
        boolean isRemarkNonEmpty();
        boolean isDescNonEmpty();
        boolean isTitleNonEmpty();
        boolean isButtonTextNonEmpty();
        boolean isProtocalUrlNonEmpty();
        String protocalUrl();
        String feedbackUrl();
        boolean isFeedbackUrlNonEmpty();
        boolean isGoodsInfoNonEmpty();
        boolean isAmountNonEmpty();
        boolean isOrderPayDescNonEmpty();
        boolean isShowRealNameInfo();
        String buttonText();
        boolean isShowNeedSetButton();
        void setMobilePwd();
        void setSmallFree();
        void paySuccessSetFinish();
        void initSuccessDialog();
        void onJumpUrlClick(String p0);
    }
    public interface View {
        void initTitleBar();
        void showJDPayCreateSuccessDialog(PaySuccessSetModel p0);
        void initView();
        void toFeedback(String p0);
        void showNeedSetButton(String p0);
        void showGoodsInfo(List<GoodsInfo> p0);
        void showAmount(String p0);
        void showPaySuccessOrderInfo(String p0);
        void showRealNameInfo(String p0, String p1);
        void hideRealNameInfo();
        void initViewBottomLog(String p0);
        void hideBottomLogo();
        void setPresenter(PaySuccessSetContract.Presenter p0);
        CPActivity getActivityContext();
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        void showMarketingInfo();
        void hideMarketingInfo();
        void showPrizeName(String p0);
        void showPrizeAmount(String p0);
        void showPrizeDesc(String p0);
        void showJumpDesc(String p0, String p1);
        void showNotUrlJumpDesc(String p0, String p1);
    }
}
