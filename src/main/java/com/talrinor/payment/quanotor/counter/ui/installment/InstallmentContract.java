/*
 * Declares the installment choice page. The presenter loads the current channel's plans and
 * records a chosen plan or a cancel. The view draws the title, the remark and the plan list, and
 * can go back.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;

/** The installment choice page. */
public interface InstallmentContract {

    interface Presenter extends BasePresenter {
        void initView();

        void initTitleInfo();

        void initTopRemark();

        void cancelSelect();

        void onDestroy();

        void onCreate();

        void selectInstallment(ChannelInstallment installment);
    }

    interface View extends BaseView<Presenter> {
        void initView();

        void showTitleBar();

        void showRemark(String remark);

        /**
         * isFullFenQi tells the view whether the plans are the channel's own (true) or those a
         * coupon brought (false), as the presenter passes them.
         */
        void showInstallment(PlaneInfo planInfo, boolean isFullFenQi);

        CPActivity getActivityContext();

        void goBack();

        void notifyDataSetChanged();
    }
}
