package com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPActiveInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public class PayCheckCardAndPhoneContract {
    public interface Presenter {
        boolean onBackPressed();
        void onControlButtonClick(ControlInfo p0, CheckErrorInfo p1);
        void start();
        void pay();
    }
    public interface View {
        void setBottomLogo(String p0);
        void initTitleBar(String p0);
        String getPhoneNumber();
        String getCardNumber();
        void setSureButtonEnable(boolean p0);
        CPActivity getParentActivity();
        void setPresenter(PayCheckCardAndPhoneContract.Presenter p0);
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        void showErrorDialog(String p0, ControlInfo p1);
        void hideCustomKeyboard();
        void initView();
        void initViewData(CPActiveInfo p0);
        void requestFocus();
        PayCheckCardAndPhoneFragment getFragment();
    }
}
