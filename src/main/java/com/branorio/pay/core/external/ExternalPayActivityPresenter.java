/*
 * Presenter that builds an ExternalPayController from the boot bean, passing itself as the
 * controller's interactor, and returns that controller as its use-case flow. When the flow closes,
 * it turns the pay result into a JSON string, or null when there is no result, logs it, and
 * finishes the hosting JPPayActivity with the result code and that string.
 */
package com.branorio.pay.core.external;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.boot.JPPExternalBootBean;
import com.branorio.usercase.Flow;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.util.JPLog;

public class ExternalPayActivityPresenter extends ExternalSmsPresenter {
    /**
     * Created once in the constructor and returned by both getController and getUseCase, so
     * callers share one controller.
     */
    protected final ExternalPayController controller;

    @Override
    public Flow getUseCase() {
        return getController();
    }

    public ExternalPayActivityPresenter(JPPayActivity payActivity, PayContext payContext, JPPExternalBootBean bootBean) {
        super(payActivity, payContext);
        controller = new ExternalPayController(bootBean, this);
    }

    public ExternalPayController getController() {
        return controller;
    }

    @Override
    public void closeWithResult(int resultCode, PayResultBean payResult) {
        // A null payResult is passed on as a null string and is not serialized.
        final String result = payResult != null ? JsonAdapter.stringSafety(payResult) : null;
        JPLog.i("ResultCode:" + resultCode + " Result:" + result);
        ((JPPayActivity) this.activity).finishWithResult(resultCode, result);
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        return super.onJPEvent(event);
    }

}
