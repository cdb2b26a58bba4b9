/*
 * Holds the server's answer to a pay request: the display data, the result info and the next step
 * the counter takes, such as face verification fields, a password check flag, a toast message or a
 * poll config. Most fields are read through getters. displayData, fullSuccess, resultInfo,
 * repeatParam and checkResultParam are also public, so callers can write them directly.
 * nextStepIsFinish folds three step values into one end check.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPPayResponse implements Serializable {
    public DisplayData displayData;
    public boolean fullSuccess;
    public CPPayResultInfo resultInfo;
    public String repeatParam;
    public String checkResultParam;
    private String signResult;
    private String reBindCardType;
    private String nextStep;
    private String faceBusinessId;
    private String faceToken;
    private String faceRequestId;
    private boolean sYL;
    private String toastMsg;
    private PayPartSuccessData partSuccessData;
    private String nextMethod;
    private String externalRiskCheck;
    private boolean nextStepCheckPassword;
    private PayResultPollConfig pollConfigInfo;
    public String getSignResult() { return signResult; }
    public String getReBindCardType() { return reBindCardType; }
    public String getNextStep() { return nextStep; }
    public DisplayData getDisplayData() { return displayData; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public String getFaceToken() { return faceToken; }
    public String getFaceRequestId() { return faceRequestId; }
    public boolean isSYL() { return sYL; }
    public String getToastMsg() { return toastMsg; }
    public PayPartSuccessData getPartSuccessData() { return partSuccessData; }
    public String getNextMethod() { return nextMethod; }
    public String getExternalRiskCheck() { return externalRiskCheck; }
    public boolean isNextStepCheckPassword() { return nextStepCheckPassword; }
    /**
     * True only when nextStep exactly matches JDP_FINISH, Finish or Success, with case counted. A
     * null nextStep gives false, because equals is called on the literals.
     */
    public boolean nextStepIsFinish() { return "JDP_FINISH".equals(nextStep) || "Finish".equals(nextStep) || "Success".equals(nextStep); }
    public PayResultPollConfig getPollConfigInfo() { return pollConfigInfo; }
}
