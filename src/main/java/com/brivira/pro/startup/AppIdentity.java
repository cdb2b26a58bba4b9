package com.brivira.pro.startup;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.utils.DeviceUtils2;
import com.brivira.pro.utils.LoginUtils;
import com.meituan.android.walle.WalleChannelReader;

/**
 * What the app tells its SDKs about itself: the device, the channel the package was built for,
 * the version and the signed-in user.
 */
final class AppIdentity {

    private AppIdentity() {
    }

    static String deviceId() {
        return DeviceUtils2.getDeviceId();
    }

    static String installId() {
        return DeviceUtils2.getUuid();
    }

    static String channel(Context context) {
        return WalleChannelReader.getChannel(context, MXXQApplication.testTag);
    }

    static String versionName() {
        return AppUtils.getAppVersionName();
    }

    static String versionCode() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    /** The signed-in user's pin, "" when nobody is signed in. */
    static String pin() {
        return LoginUtils.getLoginHelper().getPin();
    }

    /** The signed-in user's login token (A2), "" when nobody is signed in. */
    static String a2() {
        return LoginUtils.getLoginHelper().getA2();
    }
}
