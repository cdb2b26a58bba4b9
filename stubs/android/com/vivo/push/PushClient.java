// Stand-in for the vivo push SDK (vendor, no registry): the client of the phone's vivo push
// service, which this host does not have, so turning push on answers "not supported" (101)
// and there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;
    private boolean initialized;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** The registration id given by the vivo service; none here. */
    public String getRegId() {
        return initialized ? "" : null;
    }
}
