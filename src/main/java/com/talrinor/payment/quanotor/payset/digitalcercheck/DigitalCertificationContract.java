/*
 * Pairs the digital certificate page's presenter, which installs and deletes the certificate, with
 * its view, which shows the check result (CPCheckDigitalResultData), a title and a bottom text.
 */
package com.talrinor.payment.quanotor.payset.digitalcercheck;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPCheckDigitalResultData;

/** The digital certificate page: its state, install and delete. */
public interface DigitalCertificationContract {

    interface Presenter extends BasePresenter {
        void installCert();

        void deleteCert();
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        void initView();

        void showCommonCouponTitleBar(String title);

        /**
         * Receives the whole check result at once.
         */
        void initData(CPCheckDigitalResultData resultData);

        void setBottomDesc(String desc);
    }
}
