/*
 * Answers the push library through IJRPush. The user, device, version, channel and token getters
 * read their values again on each call instead of caching them. AppInit passes an instance to
 * PushManager before it asks for a push token.
 */
package com.brivira.pro.startup;

import android.app.Application;
import android.provider.Settings;

import com.brivira.pro.utils.DeviceUtils2;
import com.jd.jrapp.push.IJRPush;
import com.jd.sec.LogoManager;

/**
 * What the push library asks of the app (IJRPush): its ids, the user and the device.
 */
final class AppPush implements IJRPush {

    /** The app's id at the push server. */
    static final String APP_ID = "mxxq";

    private final Application app;

    AppPush(Application app) {
        this.app = app;
    }

    @Override
    public String appId() {
        return APP_ID;
    }

    @Override
    public Application getApplication() {
        return app;
    }

    @Override
    public String jdPin() {
        // Read on each call, so after a login or logout the push library sees the current user.
        // The value is empty while nobody is signed in.
        return AppIdentity.pin();
    }

    @Override
    public String deviceId() {
        return AppIdentity.deviceId();
    }

    @Override
    public String androidId() {
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String appVersion() {
        return AppIdentity.versionName();
    }

    @Override
    public String storeSource() {
        return AppIdentity.channel(app);
    }

    @Override
    public String deviceInfo() {
        return DeviceUtils2.getDeviceInfo();
    }

    @Override
    public String token() {
        // The same eid that the gateway sends as its client type.
        return LogoManager.getInstance(app).getLogo();
    }
}
