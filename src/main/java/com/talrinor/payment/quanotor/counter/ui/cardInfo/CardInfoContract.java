/*
 * Declares the presenter and view of the card information page as nested interfaces. The presenter
 * binds the card, keeps the typed certificate and phone, and handles back and control buttons. The
 * view wires its buttons, redraws from a CardInfoModel, shows errors, keyboards and progress, and
 * builds a BankCardInfo from the model.
 */
package com.talrinor.payment.quanotor.counter.ui.cardInfo;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public class CardInfoContract {
    public interface Presenter {
        void start();
        void bindCard();
        /**
         * Although it is named like a query, it returns nothing: it hands the presenter a flag,
         * unlike onBackPressed below, which does return a result.
         */
        void isClearCardNo(boolean isClearCardNo);
        void saveCertInfo(String defaultCertType, String certNum);
        void savePhoneNum(String telephone);
        boolean onBackPressed();
        void modifyCardNo();
        void controlBtnClick(ControlInfo controlInfo, CheckErrorInfo check);
        void delayShowSoftKeyboard();
    }
    public interface View {
        void setCardNumTipOnClickListener();
        void setNextButtonOnClickListener();
        void initView();
        void updateView(CardInfoModel model);
        void showBottomBrand(String brandText);
        void setPresenter(CardInfoContract.Presenter presenter);
        void clickBlankHideKeyBoard();
        void dismissUINetProgress();
        boolean showUINetProgress(String message);
        boolean isViewAdded();
        void showErrorDialog(String message, ControlInfo control);
        CPActivity getActivityContext();
        void showSoftKeyBoardForNameInput();
        BankCardInfo getBankCardInfo(CardInfoModel model);
        void setCardInfoFocus();
        String getResourceString(int res);
        CPFragment getFragment();
    }
}
