package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

/**
 * Device facts sent with a key refresh, under one-letter keys: a platform, b system version,
 * c app version, d screen size, e device id, f uuid, g city.
 */
public class DeviceReportInfo {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
}
