/*
 * Lists the page operations a presenter can ask of the card info fragment: set up and render
 * views, wire click handlers, move focus, show card details or control dialogs, hide optional
 * rows, and read the entered card data. CardInfoFragment2 implements all of these.
 */
package com.quanotor.payment.generalflow.counter.bankcard.cardinfo;

import com.quanotor.payment.generalflow.BaseView2;
import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.core.ui.CPActivity;

public interface CardInfoView extends BaseView2<CardInfoPresenter> {

    /**
     * 展示输入信息
     */
    void renderPage(BankCardUpdateParam param);

    /**
     * 绑定cardnum tip
     */
    void bindCardNumTip();
    /**
     * 获取CP界面
     */
    CPActivity getCPActivity();

    /**
     * In CardInfoFragment2 this returns the fragment itself.
     */
    BackInterceptFragment asBaseView();

    /**
     * 初始化布局
     */
    void initViews();

    /**
     * 展示风控弹窗
     */
    void showControlDialog(String message, ControlInfo controlInfo);

    /**
     * 获取输入控键卡片数据
     */
    BankCardInfo2 collectCardInfo(BankCardUpdateParam param);

    /**
     * 绑定标题点击事件
     */
    void bindTitleClicks();

    /**
     * 设置页面按钮点击事件
     */
    void setNextClickListener();

    /**
     * 让第一个空页面获取焦点
     */
    void focusFirstEmptyField();

    /**
     * 展示卡片信息
     */
    void showCardInfo(BankCardInfo2 bankCardInfo2);

    /**
     * 隐藏多余控件
     */
    void hideOptionalFields();
}
