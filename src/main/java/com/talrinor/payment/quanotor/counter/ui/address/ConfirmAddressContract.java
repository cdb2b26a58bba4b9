/*
 * Pairs the address page's view with its presenter. The view builds the title and the inputs,
 * shows the chosen area and address, and hands back what was entered along with its contexts. The
 * presenter reacts to the area tap and to Next, then goes on to pay with or without TD signed
 * data.
 */
package com.talrinor.payment.quanotor.counter.ui.address;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;

/** The page that asks for the user's address before a credit quick pay. */
public interface ConfirmAddressContract {

    interface Presenter extends BasePresenter {
        void onSelectAddress();

        void onNext();

        /**
         * Both pay methods take the same flag, which tells whether the pay is a bind-card pay
         * verify.
         */
        void payWithoutTDString(boolean isBindCardPayVerify);

        void payWithTDString(boolean isBindCardPayVerify);
    }

    interface View extends BaseView<Presenter> {
        void initTitleBar();

        void initView();

        void setDetailAddress(String address);

        void setArea(String area);

        void setNextEnable(boolean enable);

        CPActivity getActivityContext();

        String getArea();

        String getDetailAddress();

        CPFragment getFragmentContext();
    }
}
