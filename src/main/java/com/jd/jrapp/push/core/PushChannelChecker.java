package com.jd.jrapp.push.core;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.jd.jrapp.push.PushManager;
import com.jd.jrapp.push.vivo.VivoPushHelper;

/**
 * Picks the vendor push channel of the phone. The vivo channel is started through its SDK;
 * for the other vendors, whose SDKs are not in the app, the device id stands as the token.
 * A channel the server switched off (initIgnore) is skipped.
 */
public class PushChannelChecker {
    private static boolean ignoreVendors;

    /** The server asked to use the default channel only. */
    public static void initIgnore(Context context) {
        ignoreVendors = true;
    }

    public static boolean tryOppo(Context context) {
        if (ignoreVendors || !HeytapPushManager.isSupportPush()) {
            return false;
        }
        PushApiClient.getInstance().oppoToken = PushManager.getPush().deviceId();
        PushTokenReporter.reportOppoToken(PushApiClient.getInstance().oppoToken);
        return true;
    }

    public static boolean tryXiaomi(Context context) {
        if (ignoreVendors || !DeviceBrandChecker.isXiaomi()) {
            return false;
        }
        PushApiClient.getInstance().xiaomiToken = PushManager.getPush().deviceId();
        PushTokenReporter.reportXiaomiToken(PushApiClient.getInstance().xiaomiToken);
        return true;
    }

    public static boolean tryMeizu(Context context) {
        if (ignoreVendors || !DeviceBrandChecker.isMeizu()) {
            return false;
        }
        PushApiClient.getInstance().meizuToken = PushManager.getPush().deviceId();
        PushTokenReporter.reportMeizuToken(PushApiClient.getInstance().meizuToken);
        return true;
    }

    public static boolean tryVivo(Context context) {
        if (ignoreVendors || !DeviceBrandChecker.isVivo()) {
            return false;
        }
        VivoPushHelper.getInstance().initialize2(context);
        VivoPushHelper.getInstance().turnOnPush2(context);
        return true;
    }

    /** The default channel: the device id is the token. */
    public static void registerDefault(Context context) {
        PushTokenReporter.reportToken(PushManager.getPush().deviceId());
    }
}
