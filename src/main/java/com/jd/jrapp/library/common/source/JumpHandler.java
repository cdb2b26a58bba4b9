/*
 * Named handler with two jump forms, one taking an Activity and URL and one taking a Context plus
 * orderId, effectRegion, source and scenario strings, and a login that reports to a LoginCallback.
 */
package com.jd.jrapp.library.common.source;

import android.app.Activity;
import android.content.Context;

import com.jd.jrapp.library.common.login.LoginCallback;

public interface JumpHandler {
    String getName();
    void jump(Activity activity, String url);
    void jump(Context context, String orderId, String effectRegion, String source, String scenario);
    void login(Context context, LoginCallback callback);
}
