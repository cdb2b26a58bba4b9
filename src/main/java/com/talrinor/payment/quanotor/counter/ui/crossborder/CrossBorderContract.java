/*
 * A pair of interfaces for the cross-border real-name page. The presenter takes the name and
 * certificate number, protocol taps and the request to finish. The view offers setup calls, the
 * protocol check state, a reason and error tip, the opening of the protocol URL, and the name
 * keyboard.
 */
package com.talrinor.payment.quanotor.counter.ui.crossborder;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/** The cross-border real name page. */
public interface CrossBorderContract {

    interface Presenter extends BasePresenter {
        void finishCrossBoard();

        void onProtocolClick();

        void onRealName(String name, String certNum);
    }

    interface View extends BaseView<Presenter> {
        void initTitleBar();

        void initCheckProtocol(boolean isChecked);

        void initView();

        void setReason(String reason);

        void setErrorTip(String errorTip);

        void onProtocolClick(String url);

        CPActivity getActivityContext();

        void showSoftKeyBoardForNameInput();
    }
}
