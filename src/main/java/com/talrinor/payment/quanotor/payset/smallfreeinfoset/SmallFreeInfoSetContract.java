/*
 * Pairs the presenter and view of the password-free amount page: the presenter holds the result
 * data and the chosen amount, and the view shows the amount list, the buttons, the notes and the
 * bottom link.
 */
package com.talrinor.payment.quanotor.payset.smallfreeinfoset;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;

/** The password-free page: the amounts to pick from, the real-name note and "not now". */
public interface SmallFreeInfoSetContract {

    interface Presenter extends BasePresenter {
        void updateSmallFreeInfoList();

        void showSmallFreeList();

        boolean isFullView();

        /**
         * position is zero-based; the fragment passes the radio button id minus one.
         */
        void changeSmallFreeAmount(int position);

        boolean isSmallFreeInfoListEmpty();

        PayWayResultData getPayWayResultData();

        String moneyAmount();

        void setSmallFreeIsOpen();

        void onNotSetClick();

        boolean isPaySuccessGuide();
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        void initSmallFreeInfoTitleBar();

        void initSmallFreeInfoView();

        void showNotSetButton(String text);

        void hideBottomLogo();

        void updateBottomLogo(String url);

        void hiddenSmallInfoList();

        /**
         * The fragment rebuilds the rows from data and checks the one whose pid equals the open
         * password-free id.
         */
        void showSmallInfoList(PayWayResultData data);

        void showRealNameDes(String amount);

        /**
         * The fragment redraws the list from getPayWayResultData.
         */
        void notifySmallFreeInfoDataSetChanged();

        void smallFreeBury(SmallFreeInfo info);

        void showProgress();

        void dismissProgress();

        void showDialog();
    }
}
