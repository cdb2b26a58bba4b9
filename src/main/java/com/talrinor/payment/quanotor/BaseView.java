package com.talrinor.payment.quanotor;

import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoContract;

public interface BaseView {
    void setPresenter(PayInfoContract.Presenter p0);
    void dismissUINetProgress();
    boolean showUINetProgress(String p0);
    boolean isViewAdded();
    boolean abandonPayDialog();
}
