/*
 * Describes how a card's certificate details are shown and edited: the cert type and the list of
 * types, the cert number, the bank card number and the holder's name, each with flags for showing,
 * masking or editing. Nearly all fields are public. certNum and fullName also have setters, and
 * encryptCardNo and editIndexCardNo can only be read through getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CertInfo implements Serializable {
    public boolean isShowCertType;
    public String defaultCertType;
    public boolean isEditCertType;
    public List<JDPCertTypeInfo> certTypeList;
    public boolean isShowCertNumMask;
    public boolean isCertNumMask;
    public String certNumMask;
    public String certNum;
    public boolean isEditCertNumMask;
    public boolean isShowCardNo;
    public boolean isBankCardMask;
    public boolean isEditCardNo;
    public boolean isShowNameMask;
    public boolean isNameMask;
    public String nameMask;
    public String fullName;
    public boolean isEditNameMask;
    public boolean isEditFullName;
    public String certType;
    public String certlevel;
    public boolean isShowCertInfo;
    private String encryptCardNo;
    private boolean editIndexCardNo;
    public void setCertNum(String certNum) { this.certNum = certNum; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getEncryptCardNo() { return encryptCardNo; }
    public boolean isEditIndexCardNo() { return editIndexCardNo; }
}
