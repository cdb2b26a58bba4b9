/*
 * Receives network change broadcasts and, when the network is reachable, has ReportDispatcher send
 * the waiting cache files even if nothing new was cached.
 */
package com.jd.jr.autodata.qidian.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.jr.autodata.Utils.NetworkUtils;

/**
 * Sends the waiting reports when the network comes back.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkReachable(context)) {
            ReportDispatcher.getInstance().report(true);
        }
    }
}
