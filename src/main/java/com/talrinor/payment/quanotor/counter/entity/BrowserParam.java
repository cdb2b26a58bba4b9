package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BrowserParam implements Serializable {
    public CPPayResponse data;
    public String title;
    public String type;
    public String extraParam;
    public int requestCode;
}
