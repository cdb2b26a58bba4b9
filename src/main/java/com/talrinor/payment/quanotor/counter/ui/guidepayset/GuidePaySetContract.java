package com.talrinor.payment.quanotor.counter.ui.guidepayset;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;

/** A guide after a pay that offers one setting (default pay tool, credit upgrade). */
public interface GuidePaySetContract {

    interface Presenter extends BasePresenter {
        void onSet();

        void onNotSet();
    }

    interface View extends BaseView<Presenter> {
        void showGuide(PaySetInfo info, String bottomDesc);

        CPActivity getActivityContext();

        void showErrorMessage(String message);
    }
}
