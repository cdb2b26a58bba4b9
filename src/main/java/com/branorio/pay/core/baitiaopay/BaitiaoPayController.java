/*
 * Runs the Baitiao payment as a pay flow for a JPPayActivity. The constructor builds one
 * BaitiaoPayTask tied to this controller, and getUseCase hands that task out as the flow to run.
 * closeWithResult ends the payment by turning the result into JSON, logging it and finishing the
 * activity with the code and that string.
 */
package com.branorio.pay.core.baitiaopay;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.AbstractPayFlow;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Flow;
import com.branorio.v2.json.JsonAdapter;

/**
 * 白条支付流程
 *
 */
public class BaitiaoPayController extends AbstractPayFlow {

    protected final BaitiaoPayTask task;

    @Override
    public Flow getUseCase() {
        return getPayTask();
    }

    public BaitiaoPayController(JPPayActivity activity, PayContext context, JPPBootBean bean) {
        super(activity, context);
        this.task = new BaitiaoPayTask(bean, this);
    }

    public BaitiaoPayTask getPayTask() {
        return task;
    }

    @Override
    public void closeWithResult(int resultCode, PayResultBean result) {

        // Stays null when result is null, so the activity is finished with a null string.
        String stringResult = null;
        if (result != null) {
            stringResult = JsonAdapter.stringSafety(result);
        }
        PayLogger.debug("ResultCode:" + resultCode + " Result:" + stringResult);
        ((JPPayActivity) activity).finishWithResult(resultCode, stringResult);
    }
}
