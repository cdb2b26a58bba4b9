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
        void isClearCardNo(boolean p0);
        void saveCertInfo(String p0, String p1);
        void savePhoneNum(String p0);
        boolean onBackPressed();
        void modifyCardNo();
        void controlBtnClick(ControlInfo p0, CheckErrorInfo p1);
        void delayShowSoftKeyboard();
    }
    public interface View {
        void setCardNumTipOnClickListener();
        void setNextButtonOnClickListener();
        void initView();
        void updateView(CardInfoModel p0);
        void showBottomBrand(String p0);
        void setPresenter(CardInfoContract.Presenter p0);
        void clickBlankHideKeyBoard();
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        boolean isViewAdded();
        void showErrorDialog(String p0, ControlInfo p1);
        CPActivity getActivityContext();
        void showSoftKeyBoardForNameInput();
        BankCardInfo getBankCardInfo(CardInfoModel p0);
        void setCardInfoFocus();
        String getResourceString(int p0);
        CPFragment getFragment();
    }
}
