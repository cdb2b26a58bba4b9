package com.weltetia.app.mall.bundle.b.callback;

/**
 * Holds a request's name and value, plus an optional token and body that callers assign directly.
 */
public class ServiceRequest {

    public ServiceRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public String value;
    public String requestToken;
    public String requestBody;

}
