package com.quanotor.payment.generalflow.counter.protocol;

/**
 * The real-name flow's query of the identities on file.
 */
public class CPQueryUserInfoParam extends BaseAuthParam {

    private static final long serialVersionUID = 1L;
}
