/*
 * The contract of the page that asks for a card's phone number. The presenter starts the page,
 * handles back and the error dialog's control buttons, and runs the pay. The view returns the
 * typed number, turns the confirm button on or off, and shows progress and errors.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;

public class PayCheckPhoneNumberContract {
    public interface Presenter {
        boolean onBackPressed();
        void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo control);
        void start();
        void pay();
    }
    public interface View {
        void setBottomLogo(String desc);
        void hideBottomLogo();
        void initTitleBar();
        String getPhoneNumber();
        void setSureButtonEnable(boolean enable);
        CPPhoneInput getPhone();
        CPActivity getParentActivity();
        void setPresenter(PayCheckPhoneNumberContract.Presenter presenter);
        void dismissUINetProgress();
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        void showErrorDialog(String message, ControlInfo control);
        void hideCustomKeyboard();
        void initView();
        /**
         * Exposes the concrete fragment, not just this interface.
         */
        PayCheckPhoneNumberFragment getFragment();
    }
}
