/*
 * Runs the pay-setting use case as a two-step flow set up in initialize. The first step clears the
 * interactor's state and proceeds, and the second asks the interactor to show the settings page
 * with bizType "account".
 */
package com.branorio.pay.core.paysetting;

import com.branorio.pay.core.PayFlowController;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.baitiao.BTInfoBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;

/**
 * 支付设置
 */
public class PaySettingFlow extends PayFlowController<JPPBootBean, PaySettingPresenter> {


    public PaySettingFlow(JPPBootBean bootBean, PaySettingPresenter paySettingPresenter) {
        super(bootBean, paySettingPresenter);
    }


    @Override
    protected void onBankCardSelected(Pay.BankCardBean bankCard) {
    }

    @Override
    protected void onBtQuickAdd(BTInfoBean selectedBtInfo, Pay.BankCardBean addedBankCard, boolean giveUp) {
    }

    @Override
    protected String getBizId() {
        return "";
    }

    @Override
    protected void initialize() {
        // Each step is tied to its own scheduler: the clearing step runs on the use-case executor
        // and the display step on the use-case manager. The clearing finishes before flow.proceed
        // starts the display step.
        addStep(new SimpleStep() {
            @Override
            public void onExecute(Flow flow, Step step) {
                interactor.clearState();
                flow.proceed();
            }
        }, PayCore.getUserCaseExecutor()).then(new SimpleStep() {
            @Override
            public void onExecute(Flow flow, Step step) {
                JPPaySetBean paySetBean = new JPPaySetBean();
                paySetBean.bizType = "account";
                // This step never calls flow.proceed, so the flow stays on it after the page is
                // shown.
                interactor.showPaySetting(paySetBean);
            }
        }, PayCore.getUserCaseManager());
    }


    @Override
    public void dispose() {

    }
}
