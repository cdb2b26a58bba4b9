/*
 * Pairs a name with a URL; both have getters, and nothing here sets either one.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JPProtocol implements Serializable {
    private String name;
    private String url;
    public String getName() { return name; }
    public String getUrl() { return url; }
}
