package com.jd.jrapp.library.libnetworkbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseHttpClient implements NetworkClient {

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
     * created the client.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    public BaseHttpClient(Context context) {
        this.context = context;
    }

    /**
     * Sends the request in the background; the result goes to the callback.
     */
    public Cancelable execute(JRRequest request, Callback2 responseCallback) {
        return enqueue(request, responseCallback);
    }

    /**
     * Accepts http and https addresses.
     */
    @Override
    public boolean isSupported(String uriStr) {
        return uriStr != null && (uriStr.startsWith("http://") || uriStr.startsWith("https://"));
    }

    /**
     * Whether a request with this tag is in flight.
     */
    public abstract boolean isRunning(String tag);

    /**
     * Whether the address is a gateway one with encrypted body: /gw/generic/<x>/newna/...
     */
    public boolean isNewNaUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        try {
            String[] sp = new java.net.URL(url).getPath().split("/");
            return sp.length >= 5 && "gw".equals(sp[1]) && "generic".equals(sp[2]) && "newna".equals(sp[4]);
        } catch (Exception e) {
            return false;
        }
    }

    public Context getContext() {
        return context;
    }
}
