/*
 * Carries a pay result as public fields only: the status, error code and message, verify result,
 * real-name data, the success page and refresh flags, and a list of pay way entries.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CPPayResultInfo implements Serializable {
    public String payStatus;
    public ReturnExtraData extraData;
    public boolean needSuccessPage;
    public String successPageUrl;
    public String errorCode;
    public String errorMessage;
    public FrontVerifyResultInfo verifyResult;
    public String payType;
    public String extraMsg;
    public String realNameStatus;
    public String authName;
    public boolean needRefreshCounter;
    public String queryStatus;
    public List<PayInfoIsShowResult> payWayInfoList;
}
