/*
 * Declares the presenter and view of the bind-a-new-card page as nested interfaces, driven by a
 * CardOptimizeModel. Its presenter repeats all nine methods of CardInfoContract.Presenter without
 * extending it. It adds credit installment, bind-card discount, quick-bind, OCR, card lookup by
 * number and abandon-pay calls. Its view adds quick-bind and discount panels, card number
 * backfill, a custom keyboard and an abandon-pay dialog to the card-entry screen.
 */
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
        void onItemClick(int position);
        void start();
        void bindCard();
        void isClearCardNo(boolean isClearCardNo);
        void modifyCardNo();
        void saveCertInfo(String defaultCertType, String certNum);
        void savePhoneNum(String telephone);
        void abandonPay();
        boolean onBackPressed();
        void controlBtnClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);
        void delayShowSoftKeyboard();
        /**
         * saveCertNum and saveFullName take one value each, whereas saveCertInfo above also takes
         * a certificate type.
         */
        void saveCertNum(String certNum);
        void saveFullName(String fullName);
        void getCardInfoByCardNum(String cardNo, String fullName);
        void invokeOcr();
    }
    public interface View {
        void setNextButtonOnClickListener();
        void initView();
        void showBottomBrand(String title);
        void initCard(CardOptimizeModel cardOptimizeModel);
        void showQuickToCardTitle(String title);
        void showQuickToCardSubtitle(String subtitle);
        /**
         * Takes the same pair, a bank list and a tip, that the QuickCardSupportBankAdapter
         * constructor takes beside its context.
         */
        void showQuickToCardList(List<QuickCardSupportBank> banklist, String tipTxt);
        void showQuickCardwithH5(String quickCardUrl);
        void showQuickToCard();
        void hideQuickToCard();
        void showBindCardDis(String title);
        void showBindDisDialog(BindCardDisResultData bindCardDisResultData);
        void hideBindCardDis();
        void backfillCardNo(String cardNo);
        void reSetCardNoLayout(boolean isUnfocused);
        void initCardInfo(CardOptimizeModel cardOptimizeModel);
        void initCreditCardInfo(CardOptimizeModel cardOptimizeModel);
        void setPresenter(CardOptimizeContract.Presenter presenter);
        void clickBlankHideKeyBoard();
        boolean isViewAdded();
        void showErrorDialog(String message, ControlInfo control);
        CPActivity getActivityContext();
        void dismissUINetProgress();
        boolean showUINetProgress(String message);
        void initTitleBar(String title);
        void showSoftKeyBoardForNameInput();
        /**
         * Both take the model and return a BankCardInfo. getBtBankCardInfo is a separate method
         * from getBankCardInfo, and CardInfoContract.View declares only the latter.
         */
        BankCardInfo getBtBankCardInfo(CardOptimizeModel cardOptimizeModel);
        BankCardInfo getBankCardInfo(CardOptimizeModel cardOptimizeModel);
        void setCardInfoFocus();
        String getResourceString(int res);
        CPFragment getFragment();
        void hideCustomKeyboard();
        void showAbandonPayDialog();
    }
}
