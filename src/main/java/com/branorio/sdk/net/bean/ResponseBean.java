package com.branorio.sdk.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of a server call: code (0 success, 1 failure, 2 SMS check needed, 3 internal verify
 * failure, -1 local error), errorCode and message of the server, the data and the control info
 * (dialog buttons the server asks for). In JSON the fields may also come as resultCode, resultMsg,
 * resultData and resultCtrl.
 */
public class ResponseBean<DATA, CTRL> implements Serializable {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;
    public static final int CODE_SMS = 2;
    public static final int CODE_INTERNAL_VERIFY = 3;
    public static final int CODE_LOCAL_ERROR = -1;

    @SerializedName(value = "code", alternate = {"resultCode"})
    private int code = CODE_LOCAL_ERROR;
    private String errorCode;
    @SerializedName(value = "message", alternate = {"resultMsg"})
    private String message;
    @SerializedName(value = "data", alternate = {"resultData"})
    private DATA data;
    @SerializedName(value = "ctrl", alternate = {"resultCtrl"})
    private CTRL ctrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DATA getData() {
        return data;
    }

    public void setData(DATA data) {
        this.data = data;
    }

    public CTRL getCtrl() {
        return ctrl;
    }

    public void setCtrl(CTRL ctrl) {
        this.ctrl = ctrl;
    }

    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", errorCode=" + errorCode + ", message=" + message + "}";
    }
}
