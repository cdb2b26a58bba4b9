/*
 * The presenter takes either a typed password to check or a forgot-password request; the view
 * shows an error message, clears the typed password and exposes its activity.
 */
package com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The long password check before a short one is set. */
public interface CheckLongPasswordBeforeSetShortContract {

    interface Presenter extends BasePresenter {
        void checkLongPassword(String password);

        void forgetPassword();
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        void showError(String message);

        void clearPassword();
    }
}
