/*
 * The contract of the page shown after a successful pay. The presenter supplies the texts and the
 * flags that tell which of them exist, and it handles setting the mobile password or small free
 * pay, the feedback and jump links, and finishing. The view shows the goods, the amount, the order
 * info, the real name block, the prize and marketing parts, and the optional set button.
 */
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
        /**
         * Each of these flags reports whether the matching text, url or list has content.
         */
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
        /**
         * Receives the url to open for the tapped jump link.
         */
        void onJumpUrlClick(String picUrl);
    }
    public interface View {
        void initTitleBar();
        /**
         * Takes the whole model rather than single texts.
         */
        void showJDPayCreateSuccessDialog(PaySuccessSetModel data);
        void initView();
        void toFeedback(String url);
        void showNeedSetButton(String button);
        void showGoodsInfo(List<GoodsInfo> data);
        void showAmount(String amount);
        void showPaySuccessOrderInfo(String info);
        void showRealNameInfo(String authTitle, String authName);
        void hideRealNameInfo();
        void initViewBottomLog(String url);
        void hideBottomLogo();
        void setPresenter(PaySuccessSetContract.Presenter presenter);
        CPActivity getActivityContext();
        void dismissUINetProgress();
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        void showMarketingInfo();
        void hideMarketingInfo();
        void showPrizeName(String info);
        void showPrizeAmount(String info);
        void showPrizeDesc(String info);
        void showJumpDesc(String moreJumpInfo, String prizeUrl);
        void showNotUrlJumpDesc(String info, String prizeUrl);
    }
}
