/*
 * Marks views on screen while visual tagging is enabled, using a foreground drawable that shows
 * whether each view already has a saved config. trackView caches each view per activity, keyed by
 * its view key plus up to ten characters of its text, and highlights it on the UI thread only the
 * first time that key appears for the activity. captureView keeps the view's drawing cache and
 * opens VisualBurryActivity with the view's key; startBurryActivity with isPv opens it for the
 * current page instead. stop clears every cached view's foreground and empties the cache, while
 * start asks the current page to lay out again.
 */
package com.jd.jr.autodata.qidian.visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.storage.reportbean.ConfigInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewTracker implements VisualController  {
    private static ViewTracker instance;

    private ViewTracker() {
        ignoredViewNames = new ArrayList<>();
    }

    public static ViewTracker getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final ViewTracker instance = new ViewTracker();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEnabledChanged(boolean enabled);
    }

    /**
     * Weak reference to the last activity given to setActivity. It is used by start and by page
     * tagging.
     */
    private WeakReference<Activity> activityRef;

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public String getCurrentPagePath() {
        return currentPagePath;
    }

    private String currentPagePath;


    /**
     * Static and empty after construction. Views whose simple class name is listed here are never
     * highlighted.
     */
    private static List<String> ignoredViewNames;
    private boolean enabled = false; //默认关闭
    /**
     * Maps the activity's identity hash code, as a string, to a map from view key plus text to a
     * weak reference of the view.
     */
    private Map<String, HashMap<String, WeakReference<View>>> viewCache = new HashMap<>();
    private ViewTracker.Listener listener;

    /**
     * Static bitmap from the last captureView, read through getScreenshot.
     */
    private static Bitmap screenshot;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The listener is told on every call, even when the value does not change.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
        if (listener != null) {
            listener.onEnabledChanged(enable);
        }
    }

    public synchronized void trackView(WeakReference<Activity> ref, final View view) {
        final boolean enable = isEnabled();
        if (ref == null || !enable) return;
        // Keys by object identity, so two instances of the same activity class get separate
        // caches.
        String activityHashCode = String.valueOf(System.identityHashCode(ref.get()));
        final String currentBid = EventTracker.getViewKey(view);
        // For example key "a/b" with text "Pay" gives "a/bPay"; when getViewText returns null, the
        // text "null" is appended.
        String currentBidText = currentBid + getViewText(view);
        //检查当前链接是否已经缓存
        if (containsString(activityHashCode, viewCache.keySet())) {
            HashMap<String, WeakReference<View>> pageView = viewCache.get(activityHashCode);
            if (pageView != null) {
                WeakReference<View> viewSoftReference = new WeakReference<>(view);
                // Only a key not yet seen for this activity is stored and highlighted; a view seen
                // again under the same key is left as is.
                if (!containsString(currentBidText, pageView.keySet())) {
                    pageView.put(currentBidText, viewSoftReference);
                    ref.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightView(view, currentBid);
                        }
                    });
                }
            }
        } else {
            // The first view of an activity creates that activity's map.
            HashMap<String, WeakReference<View>> pageView = new HashMap<>();
            viewCache.put(activityHashCode, pageView);
            WeakReference<View> viewSoftReference = new WeakReference<>(view);

            if (!containsString(currentBidText, pageView.keySet())) {
                pageView.put(currentBidText, viewSoftReference);
                ref.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        highlightView(view, currentBid);
                    }
                });
            }
        }
    }

    /**
     * 高亮显示
     *
     * @param view 待高亮设置到view
     * @param bid  view的id
     */
    private void highlightView(View view, String bid) {
        final boolean enable = isEnabled();
        if (view != null) {
            String className = view.getClass().getSimpleName();
            // Enabled is read again here, because it may have changed between posting and running
            // on the UI thread.
            if (enable && !ignoredViewNames.contains(className) && view.getVisibility() == View.VISIBLE) {
                // setForeground needs API 23, so on older devices nothing is marked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Buried views get a separate drawable. Each call looks the view up in the
                    // config table, under the path the tagging page saves it with.
                    if (isBuried(view.getContext(), VisualBurryActivity.basePathOf(bid))) {
                        view.setForeground(QidianAnalysis.getContext().getResources().getDrawable(R.drawable.visual_view_foreground_burried));
                    } else {
                        view.setForeground(QidianAnalysis.getContext().getResources().getDrawable(R.drawable.visual_view_foreground));
                    }
                }
            }
        }
    }

    /**
     * 是否已经埋点
     *
     * @param context     context
     * @param burriedPath id路径
     * @return true代表已经埋点，false未埋点
     */
    private boolean isBuried(Context context, String burriedPath) {
        // True when any config row has this path, whichever kind of config it is.
        ConfigInfo info = QidianConfigManager.getInstance(context).getConfigByViewPathId(burriedPath);
        return info != null;
    }


    /**
     * 清空相同界面的链接缓存
     *
     * @param removeActivity 待移除的界面
     */
    public synchronized void removeActivity(WeakReference<Activity> removeActivity) {
        if (removeActivity == null) {
            return;
        }
        // Uses the same identity key as trackView, so every view cached for that activity object
        // is dropped.
        String currentAcitiviyKey = String.valueOf(System.identityHashCode(removeActivity.get()));
        if (viewCache.containsKey(currentAcitiviyKey)) {
            viewCache.remove(currentAcitiviyKey);
        }
    }

    /**
     * 总开关关闭清空cache
     */
    public synchronized void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    private String getViewText(View view) {
        String alternativeText = null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null) {
                String t = text.toString().trim();
                if (t.length() > 0) {
                    // Keeps at most the first ten characters: "Hello World!" becomes "Hello Worl".
                    alternativeText = (t.length() > 9) ? (t.substring(0, 10)) : t;
                }
            }
        } else if (view instanceof ViewGroup) {
            // For a ViewGroup, the text is collected by EventTracker; any other view yields null.
            alternativeText = EventTracker.collectViewText((ViewGroup) view);
        }
        return alternativeText;
    }

    /**
     * 判断list中是否包含str
     */
    private boolean containsString(String str, Set list) {
        // A null string or set gives false; otherwise entries are compared with equals, one by
        // one.
        if (str == null || list == null) {
            return false;
        } else {
            for (Object temp : list) {
                if (temp != null && temp.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void captureView(View v) {
        // Does nothing while tagging is disabled. The drawing-cache bitmap is kept statically so
        // the tagging page can read it.
        if (enabled) {
            //弹出界面、确定需要绑定上去。
            v.buildDrawingCache();
            screenshot = v.getDrawingCache();
            startBurryActivity(v.getContext(), false, v);
        }
    }

    /**
     * 启动埋点录入/修改状态的页面
     *
     * @param ctx  context
     * @param isPv true需要绑定路径，false绑定view的类型
     * @param view 绑定的view
     */
    public void startBurryActivity(Context ctx, boolean isPv, View view) {
        Intent selectPoint = new Intent(ctx, VisualBurryActivity.class);
        // When activityRef is null, the intent is still started, but without extras or the
        // new-task flag.
        if (isPv) {
            if (activityRef != null) {
                selectPoint.putExtra("VIEW_PATH_ID", EventTracker.getPageNameWithOptions(activityRef.get(), true));
                selectPoint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                selectPoint.putExtra("IS_PV", true);
            }
        } else {
            if (view != null) {
                selectPoint.putExtra("VIEW_PATH_ID", EventTracker.getViewKey(view));
                selectPoint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                selectPoint.putExtra("IS_PV", false);
            }
        }
        ctx.startActivity(selectPoint);
    }

    public static Bitmap getScreenshot() {
        return screenshot;
    }

    /**
     * Re-binds the current page: a new layout of its decor view makes the binder walk it again and
     * mark the views it tracks.
     */
    @Override
    public void start() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null && activity.getWindow().peekDecorView() != null) {
            activity.getWindow().peekDecorView().requestLayout();
        }
    }

    @Override
    public synchronized void stop() {
        if(viewCache != null) {
            Set<String> keys = viewCache.keySet();
            for (String key: keys) {
                Map<String, WeakReference<View>> map = viewCache.get(key);
                if(map!=null) {
                    Set<String> viewKeys = map.keySet();
                    for (String viewKey: viewKeys) {
                        WeakReference<View> ref = map.get(viewKey);
                        View view = ref.get();
                        if(view!=null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setForeground(null);
                            }
                        }
                    }
                }
            }
            // The cache is emptied only after every still-live view has had its foreground
            // removed.
            clearCache();
        }
    }
}
