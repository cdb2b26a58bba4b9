/*
 * Drives the screen shown when a combination payment has partly succeeded. start() fills the view
 * with the title bar, the part-success data and a bottom description URL taken from the pay
 * config. onContinueToPaymentClick reads the result's button type and routes to stopping, adding a
 * new card or continuing. Stop and cancel mark PayData as partially successful and finish through
 * CounterActivity. Continue copies continuePayInfo into PayData and this presenter, then opens
 * ContinueToPayFragment with its own ContinuePaymentPresenter.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccesscombinationparts;

import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.PayPartSuccessData;
import com.talrinor.payment.quanotor.counter.ui.continuetopay.ContinuePaymentPresenter;
import com.talrinor.payment.quanotor.counter.ui.continuetopay.ContinueToPayFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class PaySuccessCombinationPartPresenter implements PaySuccessCombinationPartContract.Presenter {
    PaySuccessCombinationPartContract.View mView;
    PayData mPayData;
    private PayPartSuccessData mPayPartSuccessData;
    /**
     * Set only in continueToPay and read by goToContinuePayment, so it is null until the user
     * chooses to continue.
     */
    public CPPayCombinationResponse mCombinationResponse;

    public PaySuccessCombinationPartPresenter(PaySuccessCombinationPartContract.View view, PayData payData, PayPartSuccessData payPartSuccessData) {
        mView = view;
        mPayData = payData;
        mPayPartSuccessData = payPartSuccessData;
        // The presenter registers itself with the view here, so building it is enough to wire the
        // pair before the view calls start().
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showTitleBar();
        mView.showSuccessInfo(mPayPartSuccessData);
        String bottomDescriptionURL = getBottomDescriptionURL();
        mView.updateBottomLogo(bottomDescriptionURL);
    }

    @Override
    public String getBottomDescriptionURL() {
        // Yields null when there is no PayData or its bottom description is empty, and
        // updateBottomLogo receives that null as is.
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return null;
    }

    @Override
    public void stopToPay() {
        // The activity is cast to CounterActivity to finish, so without a context this only logs
        // and leaves the pay status unchanged.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTPRESENTER_ERROR",
                    "PaySuccessCombinationPartPresenter stopToPay() mView.getActivityContext() == null");
            return;
        }
        // The status is set before payStatusFinish so the finishing step already sees a partial
        // success.
        mPayData.setPayStatusPartialSuccess();
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    @Override
    public void continueToPay() {
        mPayData.setPayStatusPartialSuccess();
        // Disabling the confirm button before switching screens keeps a second tap from starting
        // another continue flow.
        mView.setSureButtonEnable(false);
        // The same response goes into PayData, for later steps, and into the field that
        // goToContinuePayment hands to ContinuePaymentPresenter.
        mPayData.combinationResponse = mPayPartSuccessData.continuePayInfo;
        mCombinationResponse = mPayPartSuccessData.continuePayInfo;
        goToContinuePayment();
    }

    /**
     * 跳转到继续支付
     */
    private void goToContinuePayment() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTPRESENTER_ERROR",
                    "PaySuccessCombinationPartPresenter goToContinuePayment() mView.getActivityContext() == null");
            return;
        }
        ContinueToPayFragment continuePaymentFragment = ContinueToPayFragment.getInstance();
        // The presenter is created before the fragment is started, and this class keeps no
        // reference to it.
        new ContinuePaymentPresenter(
                mPayData, mCombinationResponse, continuePaymentFragment);
        mView.getActivityContext().startFirstFragment(continuePaymentFragment);

        BuryManager.getJPBury().i("PAYSUCCESSCOMBINATIONPARTPRESENTER_INFO",
                "PaySuccessCombinationPartPresenter goToContinuePayment() ContinueToPayFragment ContinuePaymentPresenter继续支付");
    }

    @Override
    public void addNewCard() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTPRESENTER_ERROR",
                    "PaySuccessCombinationPartPresenter addNewCard() mView.getActivityContext() == null");
            return;
        }
        ((CounterActivity) mView.getActivityContext()).toCardInput(false);
    }

    @Override
    public void cancelContinuePay() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTPRESENTER_ERROR",
                    "PaySuccessCombinationPartPresenter cancelContinuePay() mView.getActivityContext() == null");
            return;
        }
        mPayData.setPayStatusPartialSuccess();
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    @Override
    public void onContinueToPaymentClick() {
        // Only the data object is checked here; resultInfo is dereferenced on the next line.
        if (mPayPartSuccessData == null) {
            BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTPRESENTER_ERROR",
                    "PaySuccessCombinationPartPresenter onContinueToPaymentClick() mPayPartSuccessData == null");
            return;
        }
        String buttonClickType = mPayPartSuccessData.resultInfo.getPayBtnType();
        if (buttonClickType == null) {
            BuryManager.getJPBury().e("PAYSUCCESSCOMBINATIONPARTPRESENTER_ERROR",
                    "PaySuccessCombinationPartPresenter onContinueToPaymentClick() buttonClickType == null");
            return;
        }
        // For example "CONTINUE_PAY" leads to continueToPay, while any unrecognized type falls to
        // default and stops paying, the same as "STOP_PAY".
        switch (buttonClickType) {
            case "STOP_PAY":
                stopToPay();
                break;
            case "JDP_ADD_NEWCARD":
                addNewCard();
                break;
            case "CONTINUE_PAY":
                continueToPay();
                break;
            default: {
                stopToPay();
            }
        }
    }
}
