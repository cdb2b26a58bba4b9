/*
 * Mutable holder for a gateway reply: numeric code and status, message and error message, request
 * id and URL, and an untyped data payload. It has no logic of its own, so every field keeps Java's
 * default (0 or null) until a setter runs.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

public class ResponseBean {
    private int code;
    private String message;
    private String errorMessage;
    private int status;
    private String requestId;
    private String url;
    /**
     * Typed as Object, so readers must check or cast the payload type themselves.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
