/*
 * Wires scan-code payment into the shared external payment base. The first node tells the
 * controller that preparation is starting. It then hands the flow a CodePrepare request built from
 * the boot bean. The preparation step it supplies sends that request through the core HTTP
 * provider.
 */
package com.branorio.pay.code;

import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.external.ExternalPayBase;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;

public class CodeFlow extends ExternalPayBase<JPPCodeBootBean, CodePayController> {

    public CodeFlow(JPPCodeBootBean bootBean, CodePayController presenter) {
        super(bootBean, presenter);
    }

    @Override
    protected SimpleStep nextNode() {
        return new SimpleStep() {
            @Override
            public void onExecute(Flow use, Step action) {
                interactor.onPrepareStart();
                use.runNext(new CodePrepare.ReqBean(bootBean));
            }
        };
    }

    @Override
    protected Step createPrepareUseCase() {
        return new CodePrepare(PayCore.getHttpProvider());
    }

}
