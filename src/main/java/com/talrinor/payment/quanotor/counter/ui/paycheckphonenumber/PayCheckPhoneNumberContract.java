package com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;

public class PayCheckPhoneNumberContract {
    public interface Presenter {
        boolean onBackPressed();
        void onControlButtonClick(ControlInfo p0, CheckErrorInfo p1);
        void start();
        void pay();
    }
    public interface View {
        void setBottomLogo(String p0);
        void hideBottomLogo();
        void initTitleBar();
        String getPhoneNumber();
        void setSureButtonEnable(boolean p0);
        CPPhoneInput getPhone();
        CPActivity getParentActivity();
        void setPresenter(PayCheckPhoneNumberContract.Presenter p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        void showErrorDialog(String p0, ControlInfo p1);
        void hideCustomKeyboard();
        void initView();
        PayCheckPhoneNumberFragment getFragment();
    }
}
