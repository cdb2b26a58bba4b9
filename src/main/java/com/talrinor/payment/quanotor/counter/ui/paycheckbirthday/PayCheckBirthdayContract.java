/*
 * Declares the presenter and view sides of the birthday check page, which talk only through these
 * methods. The view hands its entered birthday, activity and fragment to the presenter. It also
 * exposes loading, stop and success states and a listener for when the success ends. The presenter
 * reacts to the confirm button and answers isNeedTdSigned and isNewPay.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckbirthday;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

/** The page that asks for the card holder's birthday to confirm a pay. */
public interface PayCheckBirthdayContract {

    interface Presenter extends BasePresenter {
        /**
         * The fragment calls this only once the trimmed entry has exactly eight characters.
         */
        void onSureButtonClickListener();

        boolean isNeedTdSigned();

        boolean isNewPay();

        void checkBirthDayGetTdSignedData();
    }

    interface View {
        void setPresenter(Presenter presenter);

        void initView();

        void initTitleBar();

        void setBottomUrl(String bottom);

        void setCommonTip(String tip);

        CPActivity getActivityContext();

        CPFragment getFragment();

        void setAnimationStop();

        boolean isViewAdded();

        void setAnimationLoading();

        void setAnimationOk();

        void setCircleFinishListenner(IJdPayCircleListener listener);

        String getBirthday();
    }
}
