/*
 * Answers connectivity questions from the system's active network, and keeps at most one
 * connectivity receiver per context. A view follows changes with register and stops with
 * unregister. These two share the receivers map under the instance lock, while the query methods
 * take no lock and keep no state.
 */
package com.fenrelin.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Connectivity state, and one connectivity receiver a context for the views that follow it.
 */
public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    /**
     * Keyed by the registering context, since the receiver must be unregistered from that same
     * context.
     */
    private final Map<Context, NetworkConnectChangedReceiver> receivers = new HashMap<>();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, NetworkConnectChangedReceiver.NetChangeListener listener) {
        if (context == null) {
            return;
        }
        // Drops any earlier receiver for this context first, so registering twice replaces the
        // listener instead of adding a second receiver.
        unregister(context);
        NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.put(context, receiver);
    }

    public synchronized void unregister(Context context) {
        // A null or unregistered context does nothing.
        NetworkConnectChangedReceiver receiver = context == null ? null : receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The active network's ConnectivityManager.TYPE_* value when connected, else -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
