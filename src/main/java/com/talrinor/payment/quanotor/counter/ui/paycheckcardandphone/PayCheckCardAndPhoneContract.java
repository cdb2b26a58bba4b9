/*
 * Pairs the presenter and view of the page that checks the card number and phone number for a pay.
 * The view supplies both entries, its activity and fragment, and shows progress, error dialogs and
 * the active-card data. The presenter handles back, pay and the buttons of the error dialogs.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPActiveInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public class PayCheckCardAndPhoneContract {
    public interface Presenter {
        boolean onBackPressed();
        void onControlButtonClick(ControlInfo click, CheckErrorInfo controlInfo);
        void start();
        void pay();
    }
    public interface View {
        void setBottomLogo(String bottomDesc);
        void initTitleBar(String title);
        String getPhoneNumber();
        String getCardNumber();
        void setSureButtonEnable(boolean enable);
        CPActivity getParentActivity();
        void setPresenter(PayCheckCardAndPhoneContract.Presenter presenter);
        void dismissUINetProgress();
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        void showErrorDialog(String title, ControlInfo control);
        void hideCustomKeyboard();
        void initView();
        void initViewData(CPActiveInfo activeInfo);
        void requestFocus();
        /**
         * Returns the concrete fragment class, while the other contracts return a CPFragment.
         */
        PayCheckCardAndPhoneFragment getFragment();
    }
}
