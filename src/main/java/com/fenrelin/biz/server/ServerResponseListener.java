package com.fenrelin.biz.server;

import android.os.Bundle;

/** Answer of a ServerHelper request, on the main thread. */
public interface ServerResponseListener {
    void onResponse(Bundle bundle);

    void onFail(int code, String msg);
}
