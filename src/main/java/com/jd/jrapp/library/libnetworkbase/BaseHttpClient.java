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

    @Override
    public Cancelable enqueue(JRRequest request, Callback2 responseCallback) {
        return doEnqueue(request, responseCallback);
    }

    @Override
    public Response2 execute(JRRequest request) {
        return doExecute(request);
    }

    protected abstract Cancelable doEnqueue(JRRequest request, Callback2 responseCallback);

    protected abstract Response2 doExecute(JRRequest request);

    public Context getContext() {
        return context;
    }
}
