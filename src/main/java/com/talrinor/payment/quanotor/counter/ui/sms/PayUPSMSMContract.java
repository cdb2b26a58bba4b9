/*
 * Pairs the Presenter and View for the code verification screen. The view reports lifecycle and
 * clicks to the presenter: start on resume, countdown cancel on destroy, and button, refresh and
 * dialog clicks. The presenter answers through the view setters for text, button state, progress
 * and error dialogs. closeSms carries the outcome of the external result, false after success and
 * true otherwise.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;

public interface PayUPSMSMContract {

    interface Presenter extends BasePresenter {
        void OnSureButtonListenerClick();

        void OnRefreshListenerClick();

        void getTDSignRiskCodeSuccess(String tdSignRiskCode);

        PayBizData fillParamAndGetBizData(CPPayConfirmParam payParam);

        void clearSmsTip();

        void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo kpInfo);

        void onAbandonPayDialogCancelListenerClick();

        void countDownCancel();

        /**
         * The fragment passes false only when the returned status was success, and true for every
         * other outcome, including missing data.
         */
        void closeSms(boolean isFailure);

        @Override
        void start();
    }

    interface View extends BaseView<Presenter> {
        void initView();

        /** Asks whether to give up the pay; true when the back key was handled. */
        boolean abandonPayDialog();

        void setTitle(String title);

        void initListener();

        void setBottomLogo(String Logo);

        void hideBottomLogo();

        void setVerify(String desc);

        void setRefreshTip(String refreshTip);

        void setRefreshTipEnable(boolean isEnable);

        void setSureButtonDisabled();

        void setSureButtonEnabled();

        /**
         * The fragment shown here implements this as a no-op.
         */
        void waitingForCloseLoadingDialog();

        CPActivity getActivityContext();

        CPFragment getFragmentContext();

        String getStringResources(int id);

        /**
         * A null or empty control list makes the fragment show the message as a toast instead of a
         * dialog.
         */
        void showErrorDialog(String dialog, ControlInfo controlInfo);
    }
}
