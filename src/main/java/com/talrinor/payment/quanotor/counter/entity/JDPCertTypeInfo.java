/*
 * One certificate type as a code and its description, both read-only. CertInfo lists these in
 * certTypeList.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JDPCertTypeInfo implements Serializable {
    private String certType;
    private String certTypeDesc;
    public String getCertType() { return certType; }
    public String getCertTypeDesc() { return certTypeDesc; }
}
