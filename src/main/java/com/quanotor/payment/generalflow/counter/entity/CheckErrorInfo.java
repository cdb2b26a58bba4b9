package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One choice of a risk-control dialog: its button text and where it leads (a URL, or nothing to stay).
 */
public class CheckErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String btnText;
    public String btnLink;
}
