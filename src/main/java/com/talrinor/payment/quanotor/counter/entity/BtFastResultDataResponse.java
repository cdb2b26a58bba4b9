/*
 * Carries the server's credit quick-pay answer: the face-check ids and token, the bound card list,
 * the masked name, certificate number and phone, edit switches and a commended pay way. Fields are
 * private and have only getters, so code here reads the answer but never changes it.
 * isBankListNonEmpty folds the null and empty cases of the card list into one check.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/** The server's answer for the credit quick pay: the bound cards, the user's masks, the face data. */
public class BtFastResultDataResponse implements Serializable {
    /**
     * faceToken, faceBusinessId and faceRequestId have namesakes in CPPayInfo, which has setters
     * for all three.
     */
    private String faceToken;
    private String faceBusinessId;
    private String faceRequestId;
    private String token;
    /**
     * May be null when the answer has no cards.
     */
    private List<BankCardInfoQueryBtFastResponse> bankCardList;
    private String phoneMask;
    private String btFaceTitle;
    private String btFaceCommonTip;
    private H5Url url;
    private boolean agreementSeconds;
    private boolean checkProtocol;
    /**
     * editName, editCertNo and editPhone are false unless the answer sets them.
     */
    private boolean editName;
    private String nameMask;
    private boolean editCertNo;
    private String certNumMask;
    private boolean editPhone;
    private boolean faceSms;
    private String commendPayWay;

    public String getFaceToken() { return faceToken; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public String getFaceRequestId() { return faceRequestId; }
    public String getToken() { return token; }
    public List<BankCardInfoQueryBtFastResponse> getBankCardList() { return bankCardList; }
    public String getPhoneMask() { return phoneMask; }
    public String getBtFaceTitle() { return btFaceTitle; }
    public String getBtFaceCommonTip() { return btFaceCommonTip; }
    public H5Url getUrl() { return url; }
    public boolean isAgreementSeconds() { return agreementSeconds; }
    public boolean isCheckProtocol() { return checkProtocol; }
    public boolean isEditName() { return editName; }
    public String getNameMask() { return nameMask; }
    public boolean isEditCertNo() { return editCertNo; }
    public String getCertNumMask() { return certNumMask; }
    public boolean isEditPhone() { return editPhone; }
    public boolean isFaceSms() { return faceSms; }
    public String getCommendPayWay() { return commendPayWay; }
    /**
     * Gives false for both a null list and an empty one, so a true result means there is at least
     * one entry to read.
     */
    public boolean isBankListNonEmpty() { return bankCardList != null && !bankCardList.isEmpty(); }
}
