package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BrowserParam implements Serializable {
    public String data; // the page URL (BrowserActivity reads it as "url")
    public String title;
    public String type;
    public String extraParam;
    public int requestCode;
}
