/*
 * Installs RootView on the decor views of the app's windows when an activity binds. It asks
 * WindowManagerHook for every window's root view and installs on those of type DecorView. When no
 * windows are found, it falls back to the activity's own decor view. Unbinding does nothing.
 */
package com.jd.jr.autodata.core.binding;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.jd.jr.autodata.core.WindowManagerHook;
import com.jd.jr.autodata.core.logger.Logger;
import com.jd.jr.autodata.core.view.RootView;

import java.lang.ref.WeakReference;

public class WindowBinder implements ActivityBindingCallback {

    private Handler handler;

    public WindowBinder(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void bindActivity(WeakReference<Activity> activity) {

        try {
            View[] decorViews = WindowManagerHook.getInstance().getWindowViews();
            // A null array and an empty array both take the fallback path.
            if (decorViews != null && decorViews.length > 0) {
                //设置新的代理
                for (View view : decorViews) {
                    WindowManagerHook.WindowType windowType = WindowManagerHook.getInstance().getWindowType(view);
                    Logger.debug("view type is (%s) ", windowType.name());
                    if (windowType == WindowManagerHook.WindowType.DecorView) {
                        RootView.install(view);
                    }
                }
            } else {
                Activity a = activity.get();
                if (a != null) {
                    // getDecorView, unlike peekDecorView, creates the decor if it does not exist
                    // yet.
                    RootView.install(a.getWindow().getDecorView());
                }
                // Logged after the fallback install too, so it appears whenever the hook returned
                // no windows.
                Logger.debug("found windows failure!");
            }
        } catch (Throwable th) {
            Logger.error(th, "bind view error");
        }
    }

    @Override
    public void unbindActivity(WeakReference<Activity> activity) {

    }
}
