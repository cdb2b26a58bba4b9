/*
 * Generic envelope for a gateway reply, where T is the payload type of each call. Its fields are
 * public and also have getters and setters. It is Serializable, but it can only be serialised when
 * data is serialisable too.
 */
package com.brivira.pro.bean;

import java.io.Serializable;

/**
 * A gateway answer: {"code":10,"message":"..","data":..}; code 10 is success.
 */
public class BaseResponse<T> implements Serializable {

    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
