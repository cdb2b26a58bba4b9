/*
 * Passes the verified title, name and description to the view. On done, it finishes the counter
 * with the pay response's result info.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

/** Shows whose name was verified; "done" ends the (paid) counter. */
public class CardRealNameSuccessPresenter implements CardRealNameSuccessContract.Presenter {
    private final CardRealNameSuccessContract.View mView;
    private final CardRealNameSuccessModel mModel;

    public CardRealNameSuccessPresenter(CardRealNameSuccessContract.View view, CardRealNameSuccessModel model) {
        mView = view;
        mModel = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showResult(mModel.getTitle(), mModel.getAuthName(), mModel.getAuthDesc());
    }

    @Override
    public void onFinish() {
        // Only a counter activity is finished. The result info passed is null when the pay has no
        // response.
        if (mView.getActivityContext() instanceof CounterActivity) {
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(
                    mModel.getPayResponse() == null ? null : mModel.getPayResponse().resultInfo, null);
        }
    }
}
