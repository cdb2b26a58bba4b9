/*
 * Declares the continue-payment page's presenter and view on top of BasePresenter and BaseView.
 * ContinuePaymentPresenter's start calls initTitleBar and initView before any data setter, then
 * hands a CombinationAdapter to initPayChannelList. Taps come back through onPayChannelItemClick
 * and onPayClick, and the animation and error dialog methods report the pay outcome.
 */
package com.talrinor.payment.quanotor.counter.ui.continuetopay;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinationAdapter;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

/** The page that pays the rest of a partly paid combined payment. */
public interface ContinuePaymentContract {

    interface Presenter extends BasePresenter {
        void onPayChannelItemClick(CombineChannelInfo channel);

        void onPayClick();

        void onAbandonPayDialogCancelListenerClick();

        void controlBtnClick(ControlInfo control, CheckErrorInfo info);
    }

    interface View extends BaseView<Presenter> {
        void initTitleBar();

        void initView();

        void updateTopChannelInfo(CombineChannelInfo topChannel);

        void setPayButtonText(String text);

        void setContinuePayDesc(String text);

        /**
         * The presenter builds and keeps the adapter, so it can redraw the list itself after a
         * pick.
         */
        void initPayChannelList(CombinationAdapter adapter);

        void setPayButtonOnClickListener();

        String getStringResources(int stringId);

        CPActivity getActivityContext();

        void setCircleFinishListener(IJdPayCircleListener listener);

        void startLoadingAnimation();

        void stopLoadingAnimation();

        void startAnimationOk();

        /**
         * The presenter passes this fragment to ControlInfo.onButtonClick in controlBtnClick.
         */
        CPFragment getFragmentContext();

        void showErrorDialog(String message, ControlInfo control);
    }
}
