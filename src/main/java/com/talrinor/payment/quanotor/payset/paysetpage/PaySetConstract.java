/*
 * Pairs the pay settings page's presenter and view: the presenter fills the view's list adapters
 * and answers what the page should show, and the view draws the title, the lists, the bottom text
 * and any link it opens.
 */
package com.talrinor.payment.quanotor.payset.paysetpage;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.PaySetResultData;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;

/** The pay settings page: the list of pay ways (password-free, fingerprint, face, certificate...). */
public interface PaySetConstract {

    interface Presenter extends BasePresenter {
        /**
         * The fragment passes null when it first builds its list, and later passes the server's
         * data through updatePayInfoList.
         */
        void updateAdapter(PaySetAdapter adapter, PaySetResultData paySetResultData);

        void updateBottomAdapter(PaySetAdapter adapter);

        /**
         * The fragment calls this only for tapped items whose isCanUse is true.
         */
        void openItemSetting(PayWayInfo paywayInfo);

        void onBack();

        boolean isEmptyCounterProcessor();

        boolean isPreParePayFreshData();

        boolean isPayWayInfoFreeRemarkNonEmpty();

        String payBottomDesc();

        boolean isPayBottomDescNonEmpty();

        boolean isNeedRefreshPayChannel();

        boolean isPaySetting();

        boolean isResfreshList();

        void updateShowPayWayList();
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        CPFragment getFragmentContext();

        void showCommonUrl(String url);

        void initPaySetTitle();

        void initPaySetView();

        void hideBottomLogo();

        void initBottomLogo(String desc);

        void updatePayInfoList(PaySetResultData paySetResultData);
    }
}
