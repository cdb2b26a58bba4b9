/*
 * Tracks foreground state by counting started activities: each start adds one, each stop takes one
 * away, and isForeground is true while the count is above zero. The calls arrive only after the
 * object is registered with the Application.
 */
package com.weltetia.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, so the toolkit knows whether the app is in the foreground.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int started;

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped at zero, so a stop with no matching start, such as one for an
        // activity started before registration, cannot make it negative.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
