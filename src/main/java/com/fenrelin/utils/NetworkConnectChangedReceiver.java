package com.fenrelin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears connectivity changes and tells its listener whether the device is connected and on which
 * network type (ConnectivityManager.TYPE_*, -1 when none).
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private final NetChangeListener listener;

    public NetworkConnectChangedReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.netChange(NetworkMonitor.getInstance().isConnected(context), NetworkMonitor.getInstance().getNetworkType(context));
        }
    }

    public interface NetChangeListener {
        void netChange(boolean state, int type);
    }
}
