package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The answer to a pay setting made on a guide page. */
public class GuidePaySetResultData implements Serializable {
    public String toastMsg;
}
