package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * A pay channel: its id and the token the server gave for it.
 */
public class PayChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String token;

    public PayChannel() {
    }

    public PayChannel(String id, String token) {
        this.id = id;
        this.token = token;
    }
}
