package com.talrinor.payment.quanotor.counter.protocol;

import android.os.Build;

import java.io.Serializable;

/**
 * What every request of the SDK carries: the sealed session key ("data"), the sealed business
 * part ("bizData"), the protocol version, and the client facts update() fills in. encrypt() is
 * the hook of requests that carry secrets outside bizData.
 */
public class CPRequestParam implements Serializable {

    public static final String SDK_VERSION = "3.00.44.00";

    public String data;
    public String bizData;
    public String protocolVersion;
    public String sdkVersion;
    public String deviceType;
    public String osPlatform;
    public String osVersion;

    /**
     * Fills in the client facts of the request.
     */
    public void update() {
        sdkVersion = SDK_VERSION;
        osPlatform = "android";
        osVersion = Build.VERSION.RELEASE;
        deviceType = Build.MODEL;
    }

    /**
     * Seals what the request carries outside bizData; the plain request carries nothing such.
     */
    public void encrypt() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
