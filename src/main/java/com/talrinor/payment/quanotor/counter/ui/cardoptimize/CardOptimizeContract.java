package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.view.View;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BindCardDisResultData;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.QuickCardSupportBank;
import java.util.List;

public class CardOptimizeContract {
    public interface Presenter {
        boolean creditCardInstallment();
        boolean isSupportBindCardDis();
        void queryBindCardDisInfo();
        boolean isSupportQuickToCard();
        void onItemClick(int p0);
        void start();
        void bindCard();
        void isClearCardNo(boolean p0);
        void modifyCardNo();
        void saveCertInfo(String p0, String p1);
        void savePhoneNum(String p0);
        void abandonPay();
        boolean onBackPressed();
        void controlBtnClick(ControlInfo p0, CheckErrorInfo p1);
        void delayShowSoftKeyboard();
        void saveCertNum(String p0);
        void saveFullName(String p0);
        void getCardInfoByCardNum(String p0, String p1);
        void invokeOcr();
    }
    public interface View {
        void setNextButtonOnClickListener();
        void initView();
        void showBottomBrand(String p0);
        void initCard(CardOptimizeModel p0);
        void showQuickToCardTitle(String p0);
        void showQuickToCardSubtitle(String p0);
        void showQuickToCardList(List<QuickCardSupportBank> p0, String p1);
        void showQuickCardwithH5(String p0);
        void showQuickToCard();
        void hideQuickToCard();
        void showBindCardDis(String p0);
        void showBindDisDialog(BindCardDisResultData p0);
        void hideBindCardDis();
        void backfillCardNo(String p0);
        void reSetCardNoLayout(boolean p0);
        void initCardInfo(CardOptimizeModel p0);
        void initCreditCardInfo(CardOptimizeModel p0);
        void setPresenter(CardOptimizeContract.Presenter p0);
        void clickBlankHideKeyBoard();
        boolean isViewAdded();
        void showErrorDialog(String p0, ControlInfo p1);
        CPActivity getActivityContext();
        void dismissUINetProgress();
        boolean showUINetProgress(String p0);
        void initTitleBar(String p0);
        void showSoftKeyBoardForNameInput();
        BankCardInfo getBtBankCardInfo(CardOptimizeModel p0);
        BankCardInfo getBankCardInfo(CardOptimizeModel p0);
        void setCardInfoFocus();
        String getResourceString(int p0);
        CPFragment getFragment();
        void hideCustomKeyboard();
        void showAbandonPayDialog();
    }
}
