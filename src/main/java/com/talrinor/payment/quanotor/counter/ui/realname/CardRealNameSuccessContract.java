/*
 * The real name success page. The view shows the title, the verified name and its description, and
 * the presenter's onFinish ends the page.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The real name success page. */
public interface CardRealNameSuccessContract {

    interface Presenter extends BasePresenter {
        void onFinish();
    }

    interface View extends BaseView<Presenter> {
        void showResult(String title, String name, String desc);

        CPActivity getActivityContext();
    }
}
