/*
 * Hosts the pay-setting flow inside a JPPayActivity. The constructor builds one PaySettingFlow
 * around this presenter, and createFlow hands back that same instance. closeWithResult logs the
 * outcome and finishes the activity with the result's pay status.
 */
package com.branorio.pay.core.paysetting;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.AbstractPayFlow;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Flow;

public class PaySettingPresenter extends AbstractPayFlow {

    protected final PaySettingFlow flow;

    public PaySettingPresenter(JPPayActivity activity, PayContext payContext, JPPBootBean bootBean) {
        super(activity, payContext);
        this.flow = new PaySettingFlow(bootBean, this);
    }

    @Override
    public Flow createFlow() {
        return getFlow();
    }

    @Override
    public void closeWithResult(int code, PayResultBean payResult) {
        // A null payResult finishes with null data, but the code is still passed on.
        String data = payResult != null ? payResult.payStatus : null;
        PayLogger.log("ResultCode:" + code + " Result:" + data);
        ((JPPayActivity) activity).finishWithResult(code, data);
    }


    public PaySettingFlow getFlow() {
        return flow;
    }
}
