/*
 * Maps the toolkit's active network to a short type name. The context comes from HttpToolkit, and
 * a missing toolkit instance, context, connectivity service or connected network all give "none".
 * Wi-Fi is decided by the network type and everything else by its mobile subtype.
 */
package com.weltetia.jdsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.weltetia.jdsdk.network.HttpToolkit;

/**
 * The network type that the toolkit's reports carry: "wifi", "2g", "3g", "4g", "5g", "mobile" or "none".
 */
public final class ReportCallback {
    private ReportCallback() {
    }

    public static String getNetworkType() {
        HttpToolkit.Toolkit toolkit = HttpToolkit.getInstance();
        Context context = toolkit == null ? null : toolkit.getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any type other than Wi-Fi reaches this switch, and a subtype not listed here, such as
        // HSUPA or 1xRTT, falls through to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
