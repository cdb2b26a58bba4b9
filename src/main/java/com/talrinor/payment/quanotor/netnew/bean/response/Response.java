package com.talrinor.payment.quanotor.netnew.bean.response;

import java.io.Serializable;

/**
 * An answer of the new net calls: {resultCode, resultMsg, errorCode, resultData, resultCtrl}.
 * resultCode 0 is a success, 2 asks for an SMS code, anything else is a failure.
 */
public class Response<DATA, CTRL> implements Serializable {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SMS = 2;

    private int resultCode = -1;
    private String resultMsg;
    private String errorCode;
    private DATA resultData;
    private CTRL resultCtrl;
    private String reBindCardType;
    private String signResult;

    public int getResultCode() { return resultCode; }
    public String getResultMsg() { return resultMsg; }
    public String getErrorCode() { return errorCode; }
    public DATA getResultData() { return resultData; }
    public CTRL getResultCtrl() { return resultCtrl; }
    public String getReBindCardType() { return reBindCardType; }
    public String getSignResult() { return signResult; }
}
