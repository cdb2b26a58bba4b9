/*
 * Declares the in-counter login by phone number and SMS code. The presenter handles back, sending
 * a code and logging in. The view builds the title, the phone and code inputs and the buttons,
 * runs the resend countdown and shows errors.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/** Logging in inside the counter with the phone number and an SMS code. */
public interface LoginContract {

    interface Presenter extends BasePresenter {
        boolean onBackPressed();

        void sentSMS(String phone);

        void login(String phone, String code);
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        void initTitleBar(String helpUrl);

        void initKeyBoard();

        void initPhoneEdit(String phone, boolean editable);

        void initSMSInput();

        void setSendBtn(boolean enabled, String text);

        void setSureBtn();

        /**
         * As LoginFragment does it, focus goes to the phone field only when that field is editable
         * and empty, and otherwise to the code field.
         */
        void requestFocus(String phone, boolean editable);

        void showErrorDialog(String message, ControlInfo control);

        void startCounter();

        void hideCustomKeyboard();
    }
}
