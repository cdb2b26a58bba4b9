/*
 * Sends requests through a new NetworkClient on each call and keeps a static queue of requests
 * held back while a key refresh runs. A process-wide flag guards the refresh: acquireLock succeeds
 * for one caller until setLockAvailable(true) frees it.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.PendingRequest;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.GatewayRequest;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.network.NetworkClient;

import java.util.LinkedList;

/**
 * Sends gateway requests, and holds the requests that wait for a key refresh (one refresh at a
 * time: acquireLock / setLockAvailable).
 */
public class GatewayManager {
    private static final LinkedList<PendingRequest> PENDING = new LinkedList<>();
    private static boolean lockAvailable = true;

    private final Context context;

    public GatewayManager(Context context) {
        this.context = context;
    }

    public Cancelable sendRequest(JRRequest request, Callback2 callback) {
        return new NetworkClient(context).enqueue(request, callback);
    }

    public static synchronized void addPendingRequest(GatewayRequest request, GatewayCallback callback) {
        PENDING.add(new PendingRequest(request, callback));
    }

    /** Takes the refresh lock; false when another refresh runs. */
    public static synchronized boolean acquireLock() {
        // The test and the set happen in one synchronized step, so of two concurrent callers only
        // one gets true.
        if (!lockAvailable) {
            return false;
        }
        lockAvailable = false;
        return true;
    }

    public static synchronized void setLockAvailable(boolean available) {
        lockAvailable = available;
    }

    /**
     * Returns the shared queue itself, not a copy, so whoever drains it changes what later callers
     * see.
     */
    public static LinkedList<PendingRequest> getPendingRequests() {
        return PENDING;
    }
}
