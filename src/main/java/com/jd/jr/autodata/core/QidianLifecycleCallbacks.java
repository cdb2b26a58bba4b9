/*
 * Tracks activities through the application lifecycle callbacks, giving each activity's decor view
 * a page id tag and feeding page enter, exit, background and cleanup events to QiDianPageReport.
 * The page id is the creation time in milliseconds, or the value saved under KEY_PAGE_ID when the
 * activity is recreated, and onActivitySaveInstanceState writes it back for that purpose. Launch
 * parameters in the intent extras are folded into the static qidianParam, which is shared by every
 * activity, so the most recent parse or root-view tag wins. Work that needs the decor view is
 * posted to the main looper. Resume binds view listeners through activityWatcher, and destroy
 * unbinds them.
 */
package com.jd.jr.autodata.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.binding.ActivityBindingCallback;
import com.jd.jr.autodata.core.binding.ViewListenerBinder;
import com.jd.jr.autodata.core.binding.ViewListenerFactory;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.visual.ViewTracker;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class QidianLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "a";
    /**
     * Bundle key under which the page id survives activity recreation; written in
     * onActivitySaveInstanceState and read back in onActivityCreated.
     */
    protected static final String KEY_PAGE_ID = "_page_id_";

    public static final String KEY_PAGE_TIME = "qd_page_time";

    /**
     * Source of the low 24 bits for view tag keys; starts at 1, so values never reach 0.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Evaluated once during class initialization, after idCounter, so the first nextId call
     * returns 1 and the key is 0x10000001.
     */
    public static final int pageTagKey = generatePageTagKey();

    /**
     * 从启动 Intent extras 中读取的参数键
     */
    public static final String KEY_PRODUCT_ID = "qidian_product_id";

    public static final String KEY_PARAM = "qidian_param";

    public static final String KEY_JUMP_URL = "qidian_jumpurl";

    public static final String KEY_JUMP_URL_RN = "qidian_jumpurl_rn";

    public static final String KEY_JUMP_TYPE = "qidian_jumptype";

    /**
     * Static, so one value is shared by all activities and instances; parseQidianParam and the
     * resume runnable overwrite it.
     */
    protected static String qidianParam = "";

    public ActivityBindingCallback activityWatcher;

    public Handler handler;

    /**
     * Created lazily on first use in onActivityCreated or onActivityResumed, and always bound to
     * the main looper whatever thread the callback runs on.
     */
    protected Handler mainHandler;

    /**
     * Recorded only when the posted resume runnable finds a decor view.
     */
    protected String lastPageId;
    protected String lastActivityName;
    protected String lastPageName;

    public QidianLifecycleCallbacks(Handler handler, ViewListenerFactory viewListenerFactory) {
        this.activityWatcher = new ViewListenerBinder(handler, viewListenerFactory);
        this.handler = handler;
    }

    /**
     * Compare-and-set loop that returns the current value and advances the counter, retrying if
     * another thread changed it first. After 0x00ffffff it wraps to 1, so results stay within 24
     * bits and can be ORed under a fixed high byte; for example, when the counter holds
     * 0x00ffffff, that value is returned and the counter becomes 1.
     */
    public static int nextId() {

        for (; ; ) {
            int current = idCounter.get();
            int newId = current + 1;
            if (newId > 0x00ffffff) {
                newId = 1;
            }
            if (idCounter.compareAndSet(current, newId)) {
                return current;
            }
        }
    }

    public static int generatePageTagKey() {
        int id = nextId();
        /**
         * R.id 一般以 0x7f 开头
         * 这里高位固定为 0x10，低24位自增，与 R.id 区分开
         */
        return 0x10000000 | id;
    }

    public static String getQidianParam() {
        return qidianParam;
    }

    public static void setQidianParam(String qidianParam) {
        QidianLifecycleCallbacks.qidianParam = qidianParam;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger2.debug(TAG, "onActivityCreated," + activity.getClass().getSimpleName());

        final Long now = System.currentTimeMillis();
        // Default page id for a fresh launch; it is replaced below when the activity is being
        // recreated from a saved state that holds one.
        String pageId = String.valueOf(now);

        if (bundle != null) {
            if (bundle.containsKey(KEY_PAGE_ID)) {
                pageId = bundle.getString(KEY_PAGE_ID);
            }
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        parseQidianParam(activity);

        final String pageIdFinal = pageId;
        // Deferred so it runs after the current main-thread message, when the window may have its
        // decor view; if peekDecorView is still null, this page id is never attached.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                View rootView = activity.getWindow().peekDecorView();
                Logger2.debug(TAG, activity.getClass().getName() + ", handler post run," + "rootView = " + rootView);
                if (rootView != null) {
                    rootView.setTag(pageTagKey, pageIdFinal);
                }
            }
        });
    }

    /**
     * 解析启动参数
     */
    private String parseQidianParam(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                // Sets the class loader used to unparcel the extras.
                bundle.setClassLoader(activity.getClassLoader());
                String productId = "", param = "", jumpurl = "", jumpurl_rn = "";
                int jumpType = -1;
                try {
                    productId = bundle.getString(KEY_PRODUCT_ID, "");
                    param = bundle.getString(KEY_PARAM, "");
                    jumpurl_rn = bundle.getString(KEY_JUMP_URL_RN, "");
                    jumpurl = bundle.getString(KEY_JUMP_URL, "");
                    jumpType = bundle.getInt(KEY_JUMP_TYPE, -1);

                } catch (Throwable t) {
                    Logger2.errorMessage("接收参数异常！" + t);
                }
                try {
                    if (!TextUtils.isEmpty(jumpurl_rn)) {
                        qidianParam = jumpurl_rn;
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(productId)) {
                            jsonObject.put("productId", productId);
                        }
                        if (!TextUtils.isEmpty(param)) {
                            jsonObject.put("param", param);
                        }
                        if (!TextUtils.isEmpty(jumpurl)) {
                            jsonObject.put("jumpurl", jumpurl);
                        }
                        if (-1 != jumpType) {
                            jsonObject.put("jumptype", jumpType);
                        }


                        if (!TextUtils.isEmpty(productId) || !TextUtils.isEmpty(param) || !TextUtils.isEmpty(jumpurl) || -1 != jumpType) {
                            qidianParam = jsonObject.toString();
                            // JSONObject escapes quotes inside string values, so a param of
                            // {"a":1} becomes "param":"{\"a\":1}"; this replace turns it back into
                            // "param":"{"a":1}".
                            qidianParam = qidianParam.replace("\\\"", "\"");

                        } else {
                            qidianParam = "";
                        }
                    }
                    QidianAnalysis.getInstance(activity).setActivityTag(activity, R.id.qidian_pv_par, qidianParam);
                } catch (JSONException e) {
                    Logger2.errorMessage("接收参数异常！" + e);
                }
            }
            return qidianParam;
        }
        return "";
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        Logger2.debug(TAG, "onActivityStarted," + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        try {
            // Reparses only while the shared value is empty, so a value set by an earlier activity
            // is kept; parseQidianParam already assigns the field, and this line assigns it again.
            if (TextUtils.isEmpty(qidianParam)) {
                qidianParam = parseQidianParam(activity);
            }
        } catch (Exception e) {
            Logger2.errorMessage("接收参数异常！" + e);
        }
        long st = System.currentTimeMillis();
        final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
        // Binding is timed and logged; the WeakReference keeps the binder from holding the
        // activity alive.
        activityWatcher.bindActivity(ref);

        Logger2.debug("activity(%s) onBind waste %d ms ", activity.getClass().getSimpleName(), System.currentTimeMillis() - st);

        final String activityName = activity.getClass().getSimpleName();
        String pageName = EventTracker.getFragmentPageName(activity);
        final String pageNamefinal = pageName;
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View rootView = activity.getWindow().peekDecorView();
                        if (rootView != null) {
                            String rootTag = (String) rootView.getTag(pageTagKey);
                            // A qidian_pv_par tag found on the root view replaces the shared
                            // qidianParam, so the resumed activity's own parameters become
                            // current.
                            Object pageParam = rootView.getTag(R.id.qidian_pv_par);
                            if (pageParam != null) {
                                qidianParam = pageParam.toString();
                            }
                            QidianAnalysis.getInstance(activity).setViewTag(rootView, R.id.qidian_page_time, DeviceUtils2.getTimestamp());
                            QiDianPageReport.getInstance().enterPage(activity);
                            lastActivityName = activityName;
                            lastPageName = pageNamefinal;
                            ViewTracker.getInstance().setActivity(activity);
                            // The last-page fields are updated only here, and only when the decor
                            // view exists at the time the runnable runs.
                            lastPageId = rootTag;
                        }
                    } catch (Throwable tt) {
                        tt.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.debug(TAG, "onActivityPaused," + activity.getClass().getSimpleName());
        // Passes 0 as the second argument to exitPage on every pause.
        QiDianPageReport.getInstance().exitPage(activity, 0);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger2.debug(TAG, "onActivityStopped," + activity.getClass().getSimpleName());
        QiDianPageReport.getInstance().backgroundPage(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger2.debug(TAG, "onActivitySaveInstanceState," + activity.getClass().getSimpleName());
        if (bundle != null && activity.getWindow().peekDecorView() != null) {
            // Saves the decor view's page id so onActivityCreated reuses it when the activity is
            // recreated; nothing is saved before a decor view exists.
            bundle.putString(KEY_PAGE_ID, (String) activity.getWindow().peekDecorView().getTag(pageTagKey));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Clearing runs before unbinding, and its exceptions are caught so that unbindActivity
            // still runs.
            QiDianPageReport.getInstance().clearPageId(activity);
            QiDianPageReport.getInstance().clearPageEnterTime(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long st = System.currentTimeMillis();
        WeakReference<Activity> ref = new WeakReference<Activity>(activity);
        activityWatcher.unbindActivity(ref);
        Logger2.debug("activity(%s) onDestroy waste %d ms ", activity.getClass().getSimpleName(), System.currentTimeMillis() - st);
    }
}
