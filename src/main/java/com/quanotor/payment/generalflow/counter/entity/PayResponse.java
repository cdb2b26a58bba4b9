package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The answer of a pay or confirm step: the result, the next step (JDP_FINISH, JDP_CHECKSMS, JDP_CYCLE_CHECKRESULT: poll asyncQueryStatus with checkResultParam).
 */
public class PayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public CPPayResultInfo resultInfo;
    public String nextStep;
    public String checkResultParam;
}
