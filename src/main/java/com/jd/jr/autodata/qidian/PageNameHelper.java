package com.jd.jr.autodata.qidian;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.tracking.EventTracker;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front (it follows the activity lifecycle from the first use on) and
 * gives its page names.
 */
public class PageNameHelper {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static boolean registered;

    private static synchronized void ensureRegistered() {
        if (registered) {
            return;
        }
        Context context = QidianAnalysis.getContext();
        if (!(context instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        ensureRegistered();
        return current.get();
    }

    /** Page name of the activity in front (class name and its page data), "" when none. */
    public static String getCurrentPageName() {
        Activity activity = getCurrentActivity();
        return activity == null ? "" : EventTracker.getPageNameDefault(activity);
    }

    /** Page name of the activity in front with its visible fragment, "" when none. */
    public static String getPageName() {
        Activity activity = getCurrentActivity();
        return activity == null ? "" : EventTracker.getPageNameWithOptions(activity, true);
    }

    /** Full class name of the activity in front, "" when none. */
    public static String getClassName() {
        Activity activity = getCurrentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }

    /** Tags the activity's decor view. */
    public static void setActivityTag(Activity activity, int key, Object value) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().peekDecorView();
        if (decor != null) {
            decor.setTag(key, value);
        }
    }
}
