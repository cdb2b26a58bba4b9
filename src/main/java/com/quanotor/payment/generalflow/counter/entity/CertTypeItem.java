package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One certificate type the server offers (code such as "ID" and its description).
 */
public class CertTypeItem implements Serializable {
    private String certType;
    private String certTypeDesc;

    public String getCertType() {
        return certType;
    }

    public String getCertTypeDesc() {
        return certTypeDesc;
    }
}
