/*
 * Declares the Presenter and View for the screen shown after a combined payment succeeds only in
 * part. The View is typed to this Presenter, and its setSureButtonEnable takes a boolean, unlike
 * the separate enable and disable calls in the payment info contract.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccesscombinationparts;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.PayPartSuccessData;

public interface PaySuccessCombinationPartContract {

    interface Presenter extends BasePresenter {

        void onContinueToPaymentClick();

        void continueToPay();

        void addNewCard();

        void cancelContinuePay();

        void stopToPay();

        /**
         * Returns a String, the same type that View.updateBottomLogo accepts.
         */
        String getBottomDescriptionURL();
    }

    interface View extends BaseView<PaySuccessCombinationPartContract.Presenter> {
        CPActivity getActivityContext();

        void showTitleBar();

        //显示具体的合并支付成功部分的页面
        void showSuccessInfo(PayPartSuccessData payPartSuccessData);

        //更新底部支付品牌
        void updateBottomLogo(String bottomInfo);

        void setSureButtonEnable(boolean b);
    }
}
