// Stand-in for the vendor secure keyboard's result message (an error code and text).
package com.selroza.generalKeyboard.common;

public class JDJRResultMessage {
    private final String errorCode;
    private final String errorMsg;

    public JDJRResultMessage(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
