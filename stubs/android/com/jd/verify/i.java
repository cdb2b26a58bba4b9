// Stand-in for the captcha SDK (com.jd.verify, not served by any registry): a check the user always passes, answering as the SDK does.
package com.jd.verify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/** The captcha check. On this stand-in the user always passes it. */
public final class i {
    private static final i instance = new i();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean log;

    private i() {
    }

    public static i a() {
        return instance;
    }

    /** Logging of the check on or off. */
    public void d(boolean log) {
        this.log = log;
    }

    public void a(final String sessionId, Activity activity, String deviceInfo, String phone, final a_2 callback) {
        main.post(() -> {
            if (TextUtils.isEmpty(sessionId)) {
                callback.a();
            } else {
                callback.a(new b.a_2(UUID.nameUUIDFromBytes((sessionId + phone).getBytes()).toString()));
            }
        });
    }
}
