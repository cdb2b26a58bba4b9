package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The identity certificate of a card holder.
 */
public class CertInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fullName;
    public String certType;
    public String certNum;
}
