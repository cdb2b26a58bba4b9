package com.brivira.pro.startup;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.sec.LogoManager;

/**
 * The analytics SDK's view of the app (its IRunningEnvironmentProxy): read on every report.
 */
final class QidianEnvironment implements QidianAnalysis.IRunningEnvironmentProxy {

    private static final String TAG = "QidianEnvironment";

    private final Context context;

    QidianEnvironment(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPin() {
        return AppIdentity.pin();
    }

    @Override
    public String getChannel() {
        return AppIdentity.channel(context);
    }

    @Override
    public String getReleaseVersion() {
        return AppIdentity.versionCode();
    }

    @Override
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device token (eid) the reports carry as token_eid. */
    @Override
    public String getToken() {
        return LogoManager.getInstance(context).getLogo();
    }

    /** The app reads no OAID (the app's own reports send it empty too). */
    @Override
    public String getOaId() {
        return "";
    }

    /** "" keeps the SDK's own store path. */
    @Override
    public String getMmkvPath() {
        return "";
    }

    @Override
    public String getApv() {
        return AppIdentity.versionName();
    }

    @Override
    public String getDeviceId() {
        return AppIdentity.deviceId();
    }

    @Override
    public void reportNum(int waitRetryNum, int failPermanentNum, int failDAUNum, int failPVNum) {
        Log.i(TAG, "reports waiting " + waitRetryNum + ", dropped " + failPermanentNum
                + ", DAU failed " + failDAUNum + ", PV failed " + failPVNum);
    }
}
