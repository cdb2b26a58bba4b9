/*
 * Presents scan-code payment on top of the external SMS presenter. It owns the single CodeFlow
 * built from the boot bean and reports that flow as the current one. Events go straight to the
 * parent handler, and closing ends the host activity with a result.
 */
package com.branorio.pay.code;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.external.ExternalSmsPresenter;
import com.branorio.usercase.Flow;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.event.JPEvent;

/**
 * 扫码支付
 */
public class CodePayController extends ExternalSmsPresenter {

    protected final CodeFlow flow;

    public CodePayController(JPPayActivity activity, PayContext context, JPPCodeBootBean bootBean) {
        super(activity, context);
        // The flow is given this controller as its presenter, so the flow's interactor calls land
        // back here.
        flow = new CodeFlow(bootBean, this);
    }

    @Override
    public Flow currentFlow() {
        return getFlow();
    }

    public CodeFlow getFlow() {
        return flow;
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        return super.onJPEvent(event);
    }

    /**
     * Finishes the activity with the fixed code 1024. The result bean goes along as JSON from
     * JsonAdapter.stringSafety, or null when no bean is given.
     */
    @Override
    public void closeWithResult(int resultCode, PayResultBean resultData) {
        ((JPPayActivity) activity).finishWithResult(1024, resultData != null ? JsonAdapter.stringSafety(resultData) : null);
    }

}
