/*
 * Holds web page links: the supported bank link as a public field, and two protocol links read
 * through getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class H5Url implements Serializable {
    public String supportBankUrl;
    private String btProtocolURL;
    private String protocolUrl;
    public String getBtProtocolURL() { return btProtocolURL; }
    public String getProtocolUrl() { return protocolUrl; }
}
