package com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords;

import com.branorio.safekeyboard.edit.PwdEditText;
import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The page that sets the mobile (short) pay password. */
public interface SetMobilePayPasswordContract {

    interface Presenter extends BasePresenter {
        void setMobilePayPassword(String password);

        /** null when the entered password is acceptable, else why not. */
        String regularCheck(PwdEditText input);

        void onCancelSetMobilePassword();
    }

    interface View extends BaseView<Presenter> {
        CPActivity getActivityContext();

        void showTitleBar();

        void clearInputText();

        void showInputTip();

        void showMobilePwdInput();

        void clickBlankSpaceHideKeyboard();
    }
}
