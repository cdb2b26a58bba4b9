package com.brivira.pro.bean;

import java.io.Serializable;

/**
 * A gateway answer whose data is read loosely (maps and lists as Gson gives them).
 */
public class AdsHtmlResponse implements Serializable {

    public int code;
    public String message;
    public Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
