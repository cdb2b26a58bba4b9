/*
 * Sends debug lines to Logcat under the caller's tag, and a null message logs as "null".
 */
package com.weltetia.sdk.oklog;

import android.util.Log;

/**
 * The toolkit's log.
 */
public final class OKLog {
    private OKLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
