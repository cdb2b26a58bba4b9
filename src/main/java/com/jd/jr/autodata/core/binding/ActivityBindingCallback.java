/*
 * Lets a component attach and detach its work for an activity that is held weakly.
 */
package com.jd.jr.autodata.core.binding;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface ActivityBindingCallback {
    void bindActivity(WeakReference<Activity> a);

    void unbindActivity(WeakReference<Activity> a);
}
