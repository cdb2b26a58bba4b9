/*
 * Lists the calls the card info fragment makes into its presenter. These cover input binding,
 * field-by-field value submission, next and tip clicks, card number changes and back handling.
 * Before onNextClicked the fragment calls submitPhone and submitCardNum, and it calls
 * submitValidDate and submitCvv only when those rows are visible.
 */
package com.quanotor.payment.generalflow.counter.bankcard.cardinfo;

import com.quanotor.payment.generalflow.BasePresenter2;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;

/**
 * 类描述：银行卡信息页面Presenter层
 */

public interface CardInfoPresenter extends BasePresenter2 {

    /**
     * 下一步按钮点击
     */
    void onNextClicked();

    /**
     * 显示风控弹窗信息
     */
    void showControlError( ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);

    /**
     * Receives the phone input once the phone row is set up in renderPage.
     */
    void bindPhoneInput(CPPhoneInput phoneInput);

    /**
     * Receives the CVV input only when showCardInfo shows the CVV row for a credit card.
     */
    void bindCvvInput(CPCVVInput cpcvvInput);

    /**
     * 提交手机号
     */
    void submitPhone(String phoneNumber);

    /**
     * 提交银行卡号
     */
    void submitCardNum(String bankCardNum);

    /**
     * 提交过期时间
     */
    void submitValidDate(String year, String month);

    /**
     * 提交cvv
     */
    void submitCvv(String text);

    /**
     * 拦截返回按钮
     */
    boolean interceptBack();

    /**
     * 银行卡号控件tip点击
     */
    void onCardNumTipClicked();

    /**
     * 输入卡号变化监听
     */
    void onCardNumChanged(String bankCardNumber);

    /**
     * 页面加载
     */
    void onPageLoaded();

    /**
     * 点击tip
     */
    void onTipClicked();
}
