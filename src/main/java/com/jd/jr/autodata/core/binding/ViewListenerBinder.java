/*
 * Replaces the click, long-click and adapter item listeners across an activity's view tree with
 * wrappers from a ViewListenerFactory, and keeps them replaced as the layout changes. bindActivity
 * posts work to postHandler. That work records the activity in the static currentActivity,
 * attaches a LayoutChangeRebinder to the decor view and walks the tree once. Each later layout
 * change queues one rebind walk on the same handler. Rebinders are cached in listenerCache under a
 * class-name-and-hash key, so the same decor view reuses one rebinder, and unbindActivity detaches
 * it by that key.
 */
package com.jd.jr.autodata.core.binding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.autodata.core.logger.Logger;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.core.view.ViewListeners;
import com.jd.jr.autodata.qidian.PackageFilter;
import com.jd.jr.autodata.qidian.visual.ViewTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewListenerBinder implements ActivityBindingCallback {

    /**
     * Message code for a queued rebind. It is paired with the rebinder's own RebindTask as obj, so
     * hasMessages can tell one decor view's rebinds from another's.
     */
    private static final int MSG_REBIND = 1;
    /**
     * Runs the first bind and every rebind walk. It works on whatever looper the caller built it
     * with.
     */
    private Handler postHandler;
    private Handler mainHandler;
    private ViewListenerFactory listenerFactory;
    /**
     * Last activity given to bindActivity, shared by all instances. It is read by the public
     * bindViewTree overload and by each new LayoutChangeRebinder.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * Keyed by viewKey. bindView reads and fills it on the postHandler thread, and
     * removeLayoutListener reads it on the caller's thread.
     */
    public HashMap<String, LayoutChangeRebinder> listenerCache;

    public ViewListenerBinder(Handler postHandler, ViewListenerFactory listenerFactory) {
        this.postHandler = postHandler;
        this.listenerFactory = listenerFactory;
        // Bound to the main looper so layout listeners are attached on the UI thread, whatever
        // thread postHandler uses.
        mainHandler = new Handler(Looper.getMainLooper());
        listenerCache = new HashMap<>();
    }

    private static int sequence = 0;

    /**
     * Walks the tree using the activity last recorded by bindActivity, which is still null before
     * the first bind.
     */
    public static void bindViewTree(ViewListenerFactory factory, View view) {
        bindViewTree(factory, view, currentActivity);
    }

    /**
     * Depth-first walk. For each view it wraps whichever listeners are already set, then recurses
     * into a ViewGroup's children. Repeated walks on relayout do not stack wrappers as long as the
     * factory returns already-wrapped listeners unchanged, as ListenerWrapperFactory does.
     */
    private static void bindViewTree(ViewListenerFactory factory, View view, WeakReference<Activity> activity) {

        if (view == null) {
            return;
        }
        // Every TabLayout met during the walk is handed to EventTracker as the previous view,
        // before its listeners are examined.
        if (view instanceof TabLayout) {
            EventTracker.getInstance().setPreviousView(view);
        }
        // Reads the listener already set on the view. A view with no click listener gets no
        // wrapper and is not registered with ViewTracker.
        View.OnClickListener clickListener = ViewListeners.getOnClickListener(view);
        if (clickListener != null) {
            View.OnClickListener newListener = factory.wrapClickListener(view, clickListener);
            // Views whose class matches PackageFilter, and views with their own setOnClickListener
            // (which may keep the listener elsewhere than the field it was read from, as CPImageView
            // does), get the wrapper through ViewListeners instead of their own setOnClickListener.
            if (PackageFilter.getInstance().matches(view.getClass().getName()) || ownsClickSetter(view)) {
                //通过ViewListeners设置点击事件
                ViewListeners.setOnClickListener(view, newListener);
            } else {
                //定义代理点击事件
                view.setOnClickListener(newListener);
            }
            // A view is registered with ViewTracker only when a click listener was found, against
            // the activity passed down the walk.
            ViewTracker.getInstance().trackView(activity, view);
        }

        View.OnLongClickListener longClickListener = ViewListeners.getOnLongClickListener(view);
        if (longClickListener != null) {
            // Long-click wrappers always go through the view's own setter, with no package-filter
            // or setter check.
            view.setOnLongClickListener(factory.wrapLongClickListener(view, longClickListener));
        }

        // Item-level listeners live on the AdapterView itself and are wrapped separately from the
        // view's own click listener.
        if (view instanceof AdapterView) {
            AdapterView itemView = (AdapterView) view;
            //set click
            AdapterView.OnItemClickListener itemClickListener = itemView.getOnItemClickListener();

            if (itemClickListener != null) {
                AdapterView.OnItemClickListener newListener = factory.wrapItemClickListener(itemView, itemClickListener);
                // Only the package filter decides the route here; the own-setter check used for
                // plain clicks is not applied to item clicks.
                if (PackageFilter.getInstance().matches(view.getClass().getName())) {
                    //通过ViewListeners设置点击事件
                    ViewListeners.setOnItemClickListener(itemView, newListener);
                } else {
                    //定义代理点击事件
                    itemView.setOnItemClickListener(newListener);
                }
                ViewTracker.getInstance().trackView(activity, view);
            }

            //set long click
            AdapterView.OnItemLongClickListener longItemClickListener = itemView.getOnItemLongClickListener();

            if (longItemClickListener != null) {
                itemView.setOnItemLongClickListener(factory.wrapItemLongClickListener(itemView, longItemClickListener));
            }


            //set selecte click
            AdapterView.OnItemSelectedListener selectedClickListener = itemView.getOnItemSelectedListener();

            if (selectedClickListener != null) {
                itemView.setOnItemSelectedListener(factory.wrapItemSelectedListener(itemView, selectedClickListener));
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            int total = viewGroup.getChildCount();
            for (int i = 0; i < total; i++) {
                // The same activity reference is passed down, so every nested view is tracked
                // against the activity the walk started with.
                bindViewTree(factory, viewGroup.getChildAt(i), activity);
            }

        }

    }

    /** Whether the view's class, or one between it and View, declares its own setOnClickListener. */
    private static boolean ownsClickSetter(View view) {
        try {
            // getMethod finds the public setOnClickListener nearest the runtime class. A declaring
            // class other than View means some class in the chain overrides it, so a plain View
            // gives false and a subclass that overrides the setter gives true.
            return view.getClass().getMethod("setOnClickListener", View.OnClickListener.class).getDeclaringClass() != View.class;
        } catch (NoSuchMethodException e) {
            // View declares the method, so for a real View this branch is reached only if
            // getMethod itself reports it missing.
            return false;
        }
    }

    @Override
    public void bindActivity(final WeakReference<Activity> activity) {
        // The whole bind runs on postHandler's thread, so bindActivity returns before any listener
        // is attached.
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                try {
                    //赋值当前activity
                    currentActivity = activity;
                    // peekDecorView gives null when the window has no decor yet, and then nothing
                    // is bound. A cleared weak reference throws here and ends in the catch.
                    View peekDecorView = activity.get().getWindow().peekDecorView();
                    if (peekDecorView != null) {

                        // The layout listener is attached first, then the initial walk runs
                        // through the public overload, which reads the currentActivity just
                        // assigned.
                        bindView(peekDecorView, listenerFactory);

                        //当activity的绑定的时候,进入自动校验遍历,将绑定当前view的点击事件
                        ViewListenerBinder.bindViewTree(listenerFactory, peekDecorView);
                    }
                } catch (Throwable th) {
                    Logger.error(th, "bind view error");
                }
            }
        };
        postHandler.post(worker);
    }


    public void bindView(View view, ViewListenerFactory listenerFactory) {

        String viewKey = viewKey(view);
        LayoutChangeRebinder listener;
        // A cached rebinder keeps the view reference and activity it was created with. A later
        // bind under the same key does not refresh them.
        if (listenerCache.containsKey(viewKey)) {
            listener = listenerCache.get(viewKey);
        } else {
            listener = new LayoutChangeRebinder(new WeakReference<View>(view), listenerFactory, postHandler);
            listenerCache.put(viewKey, listener);
        }

        Logger.debug("add global listener");
        // Runs on every bind, including when the rebinder came from the cache.
        addLayoutListener(listener, view);
    }


    /**
     * Posts rather than calls, so the listener is attached on the main thread at some point after
     * this returns.
     */
    public void addLayoutListener(final LayoutChangeRebinder rebinder, final View view) {

        // add the listener on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.addOnLayoutChangeListener(rebinder);
            }
        });

    }


    /**
     * Detaches the cached rebinder from the view but leaves it in listenerCache, so a later bind
     * of the same view reuses it.
     */
    public void removeLayoutListener(View deocrView) {

        String viewKey = viewKey(deocrView);
        if (listenerCache.containsKey(viewKey)) {
            Logger.debug("remove global listener");
            // Called directly on the caller's thread, unlike addLayoutListener, which posts to the
            // main thread.
            deocrView.removeOnLayoutChangeListener(listenerCache.get(viewKey));
        }
    }

    public String viewKey(View deocrView) {
        // The key joins the simple class name and hashCode, for example DecorView#12345678. Two
        // views share a key only when both parts match.
        return deocrView.getClass().getSimpleName() + "#" + deocrView.hashCode();
    }

    @Override
    public void unbindActivity(WeakReference<Activity> activity) {
        try {
            View peekDecorView = activity.get().getWindow().peekDecorView();
            if (peekDecorView != null) {
                removeLayoutListener(peekDecorView);
            }
        } catch (Throwable th) {
            Logger.error(th, "onDestroy crash");
        }
    }

    /**
     * Coalesces layout changes into at most one queued rebind per decor view on the given handler.
     */
    private static class LayoutChangeRebinder implements View.OnLayoutChangeListener {

        private final WeakReference<View> viewRef;
        private final ViewListenerFactory listener;
        private final Handler handler;
        private final RebindTask rebindTask;
        /**
         * Copied from currentActivity at construction, so every rebind tracks views against the
         * activity that was current when this rebinder was made.
         */
        private final WeakReference<Activity> activityRef;

        public LayoutChangeRebinder(WeakReference<View> viewRef, ViewListenerFactory listener, Handler handler) {
            this.viewRef = viewRef;
            this.activityRef = currentActivity;
            this.listener = listener;
            this.handler = handler;
            // One task per rebinder. Its identity marks this view's queued messages.
            this.rebindTask = new RebindTask();
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            try {
                // With a callback set, the handler runs rebindTask on delivery. The what and obj
                // fields are set only so hasMessages can find the message.
                Message message = Message.obtain(handler, rebindTask);
                message.what = MSG_REBIND;
                message.obj = rebindTask;
                // hasMessages(MSG_REBIND, rebindTask) matches a queued rebind for this decor view only, so
                // bursts of layout passes queue one rebind per view.
                if (handler.hasMessages(MSG_REBIND, rebindTask)) {
                    Logger.debug("already exist message");
                } else {
                    // For example, ten layout passes before the handler runs leave one rebind
                    // queued. Once that rebind has run, the next pass queues another.
                    message.sendToTarget();
                }

            } catch (Throwable th) {
                Logger.error(th, "onLayoutChange crash");
            }


        }

        final class RebindTask implements Runnable {

            @Override
            public void run() {
                try {
                    // The decor view is held weakly. Once it has been collected, a rebind only
                    // logs.
                    final View decorView = viewRef.get();

                    if (decorView == null) {
                        Logger.debug("cache decor view is null");
                    } else {
                        long start = System.currentTimeMillis();

                        // Uses activityRef rather than currentActivity, so a later activity switch
                        // does not change which activity this view is tracked against.
                        bindViewTree(listener, decorView, activityRef);

                        long end = System.currentTimeMillis();
                    }
                } catch (Throwable th) {
                    Logger.error(th, "RebindWorker crash");
                }
            }

        }
    }

}
