/*
 * Common request fields, written under their JPName keys. The timestamp, OS release, product and
 * the PayCore client version and network type are captured once, when the bean is constructed.
 */
package com.branorio.pay.base;

import android.os.Build;

import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * description: 基础请求
 */
public class JPPBaseReqBean implements Bean {
    @JPName("identifier")
    public String appPackage;//this package
    /**
     * sessionKey and its mode have no default and stay null until a caller sets them.
     */
    @JPName("sessionKey")
    public String sessionKey;
    @JPName("mode")
    public String sessionKeyMode;
    @JPName("sdkVersion")
    public String version = "3.00.31.10";//this version
    @JPName("protocolVersion")
    public String protocolVersion = "3.0.0";
    @JPName("timeStamp")
    public long ts = System.currentTimeMillis();
    @JPName("clientVersion")
    public String clientVersion = PayCore.getInstance().getClientVersion();
    @JPName("clientName")
    public String clientName = "mallapp";
    @JPName("osVersion")
    public String osVersion = Build.VERSION.RELEASE;
    @JPName("osPlatform")
    public String osPlatform = "android";
    @JPName("deviceType")
    public String deviceType = Build.PRODUCT;
    @JPName("networkType")
    public String network = PayCore.getInstance().getNetworkType();
}
