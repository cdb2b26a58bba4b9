/*
 * Concrete external controller for JPPExternalBootBean and ExternalPayActivityPresenter. Its
 * nextNode shows loading and starts the ExternalPrepare request built from the boot bean.
 * PrepareStep in ExternalPayBase hides that loading once the response arrives. dispatchPayWay
 * sends a selected channel that needs Baitiao activation to queryBaitiao and leaves every other
 * case, including no selected channel, to the base behavior.
 */
package com.branorio.pay.core.external;

import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.boot.JPPExternalBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;

public class ExternalPayController extends ExternalPayBase<JPPExternalBootBean, ExternalPayActivityPresenter> {

    public ExternalPayController(JPPExternalBootBean bootBean, ExternalPayActivityPresenter interactor) {
        super(bootBean, interactor);
    }

    @Override
    protected SimpleStep nextNode() {
        return new SimpleStep() {

            @Override
            public void onExecute(Flow flow, Step lastStep) {
                // Loading stays visible until PrepareStep.onExecute calls hideLoading.
                interactor.showLoading();
                flow.runNext(new ExternalPrepare.ReqBean(bootBean));
            }
        };
    }

    @Override
    protected Step createPrepareUseCase() {
        return new ExternalPrepare(PayCore.getHttpService());
    }

    @Override
    protected boolean dispatchPayWay(PrepareBean prepareBean) throws JPException {
        final PayChannelBean payChannel = prepareBean.getSelectedPayChannel();
        if (payChannel != null && payChannel.isBaitiaoActivation()) {
            queryBaitiao(prepareBean);
            // Returning true marks the pay way as handled, so the base dispatch is skipped.
            return true;
        }

        return super.dispatchPayWay(prepareBean);
    }

    @Override
    public void handlePayResponse(Flow flow, Pay.RespBean payResp) {
        super.handlePayResponse(flow, payResp);
    }

}
