package com.quanotor.payment.generalflow.counter.protocol;

import java.io.Serializable;

/**
 * The host's session of a flow: its key, the app it comes from and the mode; data carries the
 * wrapped session key of the request.
 */
public class BaseAuthParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String appSource;
    public String mode;
    public String data;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getMode() {
        return mode;
    }

    public void setData(String data) {
        this.data = data;
    }
}
