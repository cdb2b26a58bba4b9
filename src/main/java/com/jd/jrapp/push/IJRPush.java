package com.jd.jrapp.push;

import android.app.Application;

/**
 * What the host app tells the push library: its ids, the user and the device.
 */
public interface IJRPush {
    String appId();

    Application getApplication();

    String jdPin();

    String deviceId();

    String androidId();

    String appVersion();

    String storeSource();

    String deviceInfo();

    String token();
}
