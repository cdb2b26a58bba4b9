package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class H5Url implements Serializable {
    public String supportBankUrl;
    private String btProtocolURL;
    public String getBtProtocolURL() { return btProtocolURL; }
}
