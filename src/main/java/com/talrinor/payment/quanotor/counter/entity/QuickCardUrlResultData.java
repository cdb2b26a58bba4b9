package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The bank's page that binds the card. */
public class QuickCardUrlResultData implements Serializable {
    public String url;
}
