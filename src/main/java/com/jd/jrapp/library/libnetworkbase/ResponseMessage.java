/*
 * Wraps a response body string; string() returns it unchanged, including null.
 */
package com.jd.jrapp.library.libnetworkbase;

public class ResponseMessage {
    private String value;

    public ResponseMessage(String value) {
        this.value = value;
    }

    public String string() {
        return value;
    }
}
