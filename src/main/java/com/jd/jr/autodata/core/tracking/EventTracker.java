/*
 * Builds click and navigation records from Android views and appends them to a persistent store,
 * asking ReportDispatcher to report once enough have piled up. Clicks go through buildAndSendEvent
 * or fillEventInfo, which fill an EventReportInfo with a page name, a view path key, visible text
 * or an image URL, access-sequence data and the fsc and rec values. buildAndSendEvent then
 * serializes the event to JSON and passes it to cacheReport. cacheReport, cacheReportCount and
 * popCachedEvents share one lock and one PreferenceStore, which keeps a count under "cc" and the
 * joined records under "ue". The fsc, rec and pre-rec values live in static fields, and the rec
 * steps run only while reportEnabled is true. A non-positive QiDianConfig.reportThreshold makes
 * most entry points return without recording anything.
 */
package com.jd.jr.autodata.core.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentManager;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.QidianLifecycleCallbacks;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.network.upload.QidianConfig;
import com.jd.jr.autodata.qidian.PackageFilter;
import com.jd.jr.autodata.qidian.PageNameHelper;
import com.jd.jr.autodata.qidian.QiDianConfig;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.ReportCallback;
import com.jd.jr.autodata.qidian.UploadScheduler;
import com.jd.jr.autodata.qidian.ImageUrlResolver;
import com.jd.jr.autodata.qidian.report.ReportDispatcher;
import com.jd.jr.autodata.snapshot.SnapshotUploader;
import com.jd.jr.autodata.storage.PreferenceStore;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;
import com.jd.jr.autodata.storage.reportbean.ReportInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Obtained only through getInstance, which uses the holder-class idiom, so the private constructor
 * runs once, on first access.
 */
public class EventTracker {
    private static EventTracker instance;
    /**
     * Key for the per-view string tag set by setViewTag and setViewTagFromResId; getViewKey
     * appends that tag to the key. The key is generated once, when the class loads.
     */
    private static final int viewTagKey = QidianLifecycleCallbacks.generatePageTagKey();

    private static final String logTag = "NewUELog1";
    /**
     * Guards every read-modify-write of the "cc" count and the "ue" record string, so appends and
     * the drain in popCachedEvents never interleave.
     */
    private static final Object lock = new Object();
    private static String lastTarget;
    /**
     * Millisecond timestamp of the latest event, as a decimal string. buildAndSendEvent and
     * fillEventInfo write it before doing any other work, and getLastEventTime exposes it.
     */
    private static String lastEventTime;

    /**
     * Weak references, so keeping the last clicked views here does not stop them, or their
     * Activity context, from being collected; the getters return null once they are.
     */
    private static WeakReference<View> currentViewRef;
    private static WeakReference<View> previousViewRef;
    /**
     * Static and created only by the constructor. Every cache method checks it for null, except
     * getClickCount and popCachedEvents.
     */
    private static PreferenceStore spStore;
    private static String frTag = "QD_FR";
    /**
     * Gates setRecValue, attachRecInfo and rotatePreRec; resetFsc turns it off.
     */
    public static boolean reportEnabled = false;
    /**
     * Backing storage for the fsc, rec and pre-rec values. Only setStoredValue and getStoredValue
     * reach them by key; the fields are also public.
     */
    public static String fscValue = "";
    public static String recValue = "";
    public static String preRecValue = "";
    public static String lastPvCreateTime = "";
    /**
     * These key strings must stay equal to the literals checked in setStoredValue and
     * getStoredValue. Otherwise writes are silently dropped and reads return "".
     */
    public String fscKey = "qd_fsc";
    /**
     * Sentinel fsc value; applyReportInfo turns it into an empty fsc field rather than leaving the
     * field unset.
     */
    public String fscDefault = "qd_fsc_default_value";
    public String recKey = "qd_rec";
    public String preRecKey = "qd_pre_rec";
    /**
     * Sentinel rec value. rotatePreRec writes it into rec after moving rec across, setRecValue
     * refuses to store it, and attachRecInfo reports it as an empty rec.
     */
    public String preRecDefault = "qd_pre_rec_default_value";

    private EventTracker() {
        if (spStore == null) {
            // The store takes its context from QidianAnalysis.getContext at the time of the first
            // getInstance call.
            spStore = PreferenceStore.of(QidianAnalysis.getContext(), "qidian_sp", true);
        }
    }

    public static EventTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Attaches a caller-chosen string to the view under viewTagKey; getViewKey later appends it
     * after "_" to tell apart views that share a path. Exceptions from setTag are logged and
     * swallowed.
     */
    public void setViewTag(View v, String str) {
        if (QiDianConfig.reportThreshold <= 0) {
            return;
        }
        try {
            v.setTag(viewTagKey, str);
        } catch (Exception e) {
            Logger2.e(e, "NewUELog");
        }
    }

    /**
     * Like setViewTag, but the tag is the entry name of a resource id, e.g. "btn_ok" for
     * R.id.btn_ok. An unknown id throws Resources.NotFoundException, which is logged and leaves
     * the tag as it was.
     */
    public void setViewTagFromResId(View v, int id) {
        if (QiDianConfig.reportThreshold <= 0) {
            return;
        }
        try {
            v.setTag(viewTagKey, v.getContext().getResources().getResourceEntryName(id));
        } catch (Exception e) {
            Logger2.e(e, "NewUELog");
        }
    }

    /**
     * Drops clicks from views whose context package PackageFilter excludes. A null view is still
     * reported, but with no view path, text or page name taken from the view.
     */
    public void reportClick(String businessId, int type, View v) {
        if (v != null && PackageFilter.getInstance().isExcluded(v.getContext().getPackageName())) {
            return;
        }
        buildAndSendEvent(System.currentTimeMillis(), businessId, type, v);
    }

    public static String getLastEventTime() {
        return lastEventTime;
    }

    /**
     * Overwrites any existing viewPathId and position, unlike fillViewPath, which keeps values
     * already set.
     */
    public void fillViewPathWithDefault(View v, EventReportInfo event, Boolean isPopupType) {
        setViewPathDefault(v, event, isPopupType);
    }

    // position 固定为 0
    public void setViewPathDefault(View v, EventReportInfo info, Boolean isPopupType) {
        // The prefix is the view key cut at its last "#", so the per-item index is dropped and
        // position is forced to "0".
        info.viewPathId = getViewPathPrefix(v);
        info.position = "0";
    }


    public void fillViewPath(View v, EventReportInfo event, Boolean isPopupType) {
        fillViewPathIfAbsent(v, event);
    }

    /**
     * Returns at once if a path is already set, keeping any position too. Otherwise it computes
     * the prefix, and sets position to "0" only when no position was set.
     */
    public void fillViewPathIfAbsent(View v, EventReportInfo event) {
        if (event.viewPathId != null) {
            return;
        }
        event.viewPathId = getViewPathPrefix(v);
        if (event.position == null) {
            event.position = "0";
        }
    }



    /**
     * Builds a whole event from scratch, overwriting fields instead of filling gaps as
     * fillEventInfo does, then sends the JSON to the report callback and the local cache. ts only
     * feeds lastEventTime; clickTime comes from DeviceUtils2. Any exception is logged and the
     * event is dropped.
     */
    public void buildAndSendEvent(long ts, String businessId, int type, View view) {
        if (QiDianConfig.reportThreshold <= 0) {
            return;
        }
        lastEventTime = String.valueOf(ts);
        try {
            EventReportInfo eventInfo = new EventReportInfo(QidianAnalysis.getContext(), type);
            // logCachedEvent searches the serialized record for "ucs":"1" to pick its log label,
            // so this value decides how the record is labelled.
            eventInfo.ucs = "0";
            if (view != null) this.fillViewPathWithDefault(view, eventInfo, false);


            eventInfo.clickTime = DeviceUtils2.getTimestamp();

            // A page name registered on QiDianPageReport wins over one derived from the view's
            // context and fragment.
            String reportPage = QiDianPageReport.getInstance().getReportPage();
            if (!TextUtils.isEmpty(reportPage)) {
                eventInfo.pageName = reportPage;
            } else if (view != null) {
                eventInfo.pageName = getPageName(view);
            }

            // Access-sequence fields are copied from QiDianPageReport's current state, so they
            // describe the page that was current when the click was handled.
            eventInfo.seq_num = QiDianPageReport.sCurrentAccessSequence;
            eventInfo.visitTimes = QiDianPageReport.mAccessCount;
            eventInfo.cse = QiDianPageReport.getsCurrentCse();
            eventInfo.interf_param = QidianLifecycleCallbacks.getQidianParam();
            // Content depends on the view type, checked in this order. A TextView, including
            // subclasses such as Button, gives trimmed, escaped text. An ImageView gives a
            // resolved URL. Any other ViewGroup gives the joined text of its visible descendants
            // and an image URL from ImageUrlResolver.
            if (view instanceof TextView) {
                CharSequence txt = ((TextView) view).getText();
                if (txt != null) {
                    String str = txt.toString().trim();
                    // Whitespace-only text leaves viewText unset.
                    if (str.length() > 0)
                        eventInfo.viewText = escapeField(str);
                }
            } else if (view instanceof ImageView) {
                ImageView image = (ImageView) view;

                eventInfo.imageUrl = ImageUrlResolver.getInstance().getImageUrl(image);
            } else if (view instanceof ViewGroup) {
                eventInfo.viewText = collectViewText((ViewGroup) view);
                eventInfo.imageUrl = ImageUrlResolver.getInstance().findImageUrl((ViewGroup) view);
            }

            eventInfo.refPage = QiDianPageReport.getInstance().getRefPage();

            // Adds refPar for event type 5 and the current fsc. attachRecInfo then adds the
            // pre-rec value while reportEnabled is true. This path does not call setRecValue, so a
            // click here never records a new rec.
            getInstance().applyReportInfo(null, eventInfo);
            attachRecInfo(eventInfo);


            String eventStr = eventInfo.toJson();

            // The callback gets the same JSON string that is cached; a null callback only skips
            // this notification.
            ReportCallback reportCallback = QidianAnalysis.getInstance(null).getReportCallback();
            if (reportCallback != null) {
                reportCallback.onReport(eventStr);
            }
            cacheReport(eventStr);
        } catch (Exception e) {
            Logger2.e(e, "NewUELog");
        }
    }


    /**
     * Completes an event the caller has built. clickTime, pageName, interf_param, viewText and
     * imageUrl are set only while still null; seq_num, visitTimes, cse and refPage are always
     * overwritten. It neither serializes nor caches the event. It ends by recording the business
     * id as a rec candidate, attaching the pre-rec value and tagging the view.
     */
    public void fillEventInfo(long ts, View view, EventReportInfo eventInfo) {
        if (QiDianConfig.reportThreshold <= 0) {
            return;
        }
        lastEventTime = String.valueOf(ts);
        try {
            if (eventInfo.clickTime == null)
                eventInfo.clickTime = DeviceUtils2.getTimestamp();
            if (eventInfo.pageName == null) {
                String reportPage = QiDianPageReport.getInstance().getReportPage();
                if (!TextUtils.isEmpty(reportPage)) {
                    eventInfo.pageName = reportPage;
                } else {
                    // getPageName dereferences the view, so a null view throws here. The catch
                    // below logs it, and the event is left partly filled.
                    eventInfo.pageName = getPageName(view);
                }
            }
            eventInfo.seq_num = QiDianPageReport.sCurrentAccessSequence;
            eventInfo.visitTimes = QiDianPageReport.mAccessCount;
            eventInfo.cse = QiDianPageReport.getsCurrentCse();
            if (eventInfo.interf_param == null) eventInfo.interf_param = QidianLifecycleCallbacks.getQidianParam();
            if (view instanceof TextView) {
                CharSequence txt = ((TextView) view).getText();
                if (txt != null) {
                    String str = txt.toString().trim();
                    if (str.length() > 0 && eventInfo.viewText == null)
                        eventInfo.viewText = escapeField(str);
                }
            } else if (view instanceof ImageView) {
                ImageView image = (ImageView) view;
                if (eventInfo.imageUrl == null) {
                    eventInfo.imageUrl = ImageUrlResolver.getInstance().getImageUrl(image);
                }
            } else if (view instanceof ViewGroup) {
                if (eventInfo.viewText == null)
                    eventInfo.viewText = collectViewText((ViewGroup) view);
                if (eventInfo.imageUrl == null)
                    eventInfo.imageUrl = ImageUrlResolver.getInstance().findImageUrl((ViewGroup) view);
            }
            eventInfo.refPage = QiDianPageReport.getInstance().getRefPage();

            applyReportInfo(null, eventInfo);
            // business_id is the new rec candidate. setRecValue keeps it only if reportEnabled is
            // on and the current view carries a true qidian_rec_view tag.
            reportWithRec(eventInfo.business_id, eventInfo);

            if (view != null) {
                setBidTag(view, eventInfo.business_id);
            }
        } catch (Exception e) {
            Logger2.e(e, "NewUELog");
        }
    }

    /**
     * Skips null views and empty ids, so an existing qidian_view_bid tag is never replaced with an
     * empty value.
     */
    private void setBidTag(View view, String businessId) {
        if (view == null || TextUtils.isEmpty(businessId)) {
            return;
        }
        view.setTag(R.id.qidian_view_bid, businessId);
    }


    /**
     * Joins the text of visible, non-empty TextViews anywhere below vg, largest text size first,
     * with "^qd^" between them. For example, a 20px "Sale" and a 12px "50%" give "Sale^qd^50%".
     * Returns "" when none are found, and the text is not escaped.
     */
    public static String collectViewText(ViewGroup vg) {
        LinkedList<TextView> texts = new LinkedList<>();
        collectTextViews(vg, texts);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < texts.size(); ++i) {
            TextView txt = texts.get(i);
            b.append(txt.getText());
            if (i != texts.size() - 1) {
                b.append("^qd^");
            }
        }
        return b.toString();
    }

    /**
     * Keeps at most the first 20 characters; a 25-character text yields its first 20, and shorter
     * text is returned as is.
     */
    private static CharSequence truncateText(CharSequence text) {
        if (text.length() <= 20) {
            return text;
        } else {

            CharSequence charSequence = text.subSequence(0, 20);

            return charSequence;
        }
    }

    /**
     * Depth-first over children in index order. A TextView that is empty or not VISIBLE is
     * skipped. Visibility is checked only on the TextView itself, so text inside a hidden parent
     * group is still collected.
     */
    private static void collectTextViews(ViewGroup vg, LinkedList<TextView> collector) {
        for (int i = 0; i < vg.getChildCount(); ++i) {
            View v = vg.getChildAt(i);
            if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())
                    && v.getVisibility() == View.VISIBLE ) {
                insertSortedByTextSize((TextView) v, collector);
            } else if (v instanceof ViewGroup) {
                collectTextViews((ViewGroup) v, collector);
            }
        }
    }

    /**
     * Keeps the list in descending text size. The new view goes before the first entry with a
     * strictly smaller size, so equal sizes keep discovery order. For example, sizes [20, 12] plus
     * a 16 give [20, 16, 12], and plus another 12 give [20, 12, 12] with the new one last.
     */
    public static void insertSortedByTextSize(TextView tv, LinkedList<TextView> collector) {
        int tvIndex = collector.size();
        if (collector.size() == 0) {
            collector.add(tv);
            return;
        }
        int i;
        for (i = 0; i < collector.size(); ++i) {
            if (tv.getTextSize() > collector.get(i).getTextSize()) {
                collector.add(i, tv);
                break;
            }
        }
        // An unchanged size means no smaller entry was found, so the view is appended at the end.
        if (tvIndex == collector.size()) {
            collector.add(tv);
        }

    }


    /**
     * Returns the entry name of the view's id. A view with no id, or one that is not a resource,
     * makes getResourceEntryName throw NotFoundException. The view then falls back to its class
     * simple name, and a ViewGroup with children takes the first non-empty name found in its
     * children, depth first.
     */
    private static String getViewResourceName(View v) {
        String name;
        try {
            name = v.getContext().getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException notFoundException) {
            name = v.getClass().getSimpleName();
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                int childCount = vg.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; ++i) {
                        name = getViewResourceName(vg.getChildAt(i));
                        if (!TextUtils.isEmpty(name)) {
                            break;
                        }
                    }
                }
            }
        }
        return name;
    }


    /**
     * Builds one path segment: the id entry name, with "#position" appended unless position is -1.
     * Without a resolvable id, a non-group view uses its class simple name with no index. A
     * ViewGroup uses the first non-empty segment among its children. For example, an id-less
     * layout at index 2 of its parent, whose first child has id "title", yields "title#2".
     */
    public static String getViewPathName(View v, int position) {
        String name;
        try {
            name = v.getContext().getResources().getResourceEntryName(v.getId());
            if (position != -1) {
                name = name + "#" + position;
            }
        } catch (Resources.NotFoundException notFoundException) {
            name = v.getClass().getSimpleName();
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                int childCount = vg.getChildCount();
                int curPosition = -1;
                ViewParent parent = v.getParent();


                // curPosition stays -1 when the parent has a single child or is the Activity's
                // decor view, so no index is added in those cases.
                if ((parent != null) && (v.getParent() instanceof ViewGroup)) {
                    int parentChildCount = ((ViewGroup) v.getParent()).getChildCount();
                    if (parentChildCount <= 1) {

                    } else if (v.getContext() instanceof Activity && v.getParent().equals(((Activity) v.getContext()).getWindow().getDecorView())) {

                    } else {
                        for (int i = 0; i < parentChildCount; ++i) {
                            if (v.equals(((ViewGroup) v.getParent()).getChildAt(i))) {
                                curPosition = i;
                            }
                        }
                    }
                }

                if (childCount > 0) {
                    for (int i = 0; i < childCount; ++i) {
                            // With several children, each child is named with this group's own
                            // index in its parent. With a single child, no index is passed on.
                            if (childCount > 1) {
                                position = curPosition;
                                name = getViewPathName(vg.getChildAt(i), position);
                            } else {
                                name = getViewPathName(vg.getChildAt(i), -1);
                            }
                        if (!TextUtils.isEmpty(name)) {
                            break;
                        }
                    }
                }
            }
        }
        return name;
    }

    /**
     * Builds "page:segment", plus "_tag" if a string tag is set, escaping each part. Position 0 is
     * passed, so a view with a resolvable id gets "#0", e.g.
     * "MainActivity.HomeFragment:btn_buy#0_promo". Escaping turns any ":" inside a part into a
     * full-width colon, so the first ASCII ":" still splits page from path.
     */
    public static String getViewKey(View v) {
        StringBuilder builder = new StringBuilder();

        //page key
        builder.append(escapeField(getPageName(v)));
        builder.append(":");

        //viewpath key
        builder.append(escapeField(getViewPathName(v, 0)));

        Object viewKey = v.getTag(viewTagKey);
        if (viewKey != null && viewKey instanceof String) {
            String s = (String) viewKey;
            if (!TextUtils.isEmpty(s)) {
                builder.append("_");
                builder.append(escapeField(s));
            }
        }
        return builder.toString();
    }

    /**
     * Without a user pin, the data goes to a SnapshotUploader snapshot. Otherwise reportData is
     * not used and UploadScheduler starts an upload. IOException propagates to the caller.
     */
    public void saveReport(Object reportData) throws IOException {
        SnapshotUploader uploader = new SnapshotUploader();
        if (TextUtils.isEmpty(QidianConfig.userPin)) {
            uploader.takeSnapshot(reportData);
        } else {
            UploadScheduler.getInstance().startUpload();
        }
    }


    // view path 中最后一个 # 之后的部分为 position
    private static String extractPositionFromPath(EventReportInfo eventInfo, View v) {
        String s = getViewKey(v);
        if (s.contains("#") && s.length() > s.lastIndexOf("#")) {
            eventInfo.position = s.substring(s.lastIndexOf("#") + 1, s.length());
        }
        return s.replace("#", "_");
    }



    /**
     * Cuts the key at its last "#", which also drops a tag suffix that follows the index. For
     * example, "Main:btn_buy#0_promo" becomes "Main:btn_buy". A key without "#" is returned whole.
     */
    private static String getViewPathPrefix(View v) {
        String s = getViewKey(v);
        if (s.contains("#") && s.length() > s.lastIndexOf("#")) {
            s = s.substring(0, s.lastIndexOf("#"));
        }
        return s;
    }

    /**
     * Escapes both parts and joins them with ":", e.g. "Main:Button".
     */
    public static String buildPageKey(String pageName, View view) {
        return escapeField(pageName) + ":" + escapeField(view.getClass().getSimpleName());
    }


    /**
     * Uses the view's own context. A view whose context is a wrapper rather than an Activity gets
     * the wrapper's class name, with no activity suffix and no fragment part.
     */
    public static String getPageName(View v) {
        return getPageNameWithFragment(v.getContext(), v);
    }

    /*
     * Gets the name of the current page.
     * The page name is the simple class name of the activity, followed by the
     * fragment that holds the view, if any.
     */
    public static String getPageNameWithFragment(Context context, View v) {
        Context curContext = context;
        String pageName = curContext.getClass().getSimpleName();
        if (!TextUtils.isEmpty(pageName)) {
            // attach activity data
            if (curContext instanceof Activity) {
                // A String registered through QidianAnalysis.getActivityData is appended after
                // "_"; values of any other type are ignored.
                Object activityData = QidianAnalysis.getActivityData((Activity) curContext);
                String suffix = activityData instanceof String ? (String) activityData : null;
                if (!TextUtils.isEmpty(suffix)) {
                    pageName = pageName + "_" + suffix;
                }
            }
        }
        //attach fragment data
        String fragmentClassName = null;
        if (curContext instanceof FragmentActivity) {
            ArrayList<Fragment> arrayList = null;
            try {
                // Reads the active fragments by reflection: the private mFragments
                // FragmentController of FragmentActivity and its getActiveFragments(List) method,
                // called with a null list. If any of the caught reflection failures occurs, the
                // list stays null and the name has no fragment part.
                Method getActiveFragmentsMethod = FragmentController.class.getDeclaredMethod("getActiveFragments", List.class);
                Field fragmentLifecycleRegistryField = FragmentActivity.class.getDeclaredField("mFragments");
                fragmentLifecycleRegistryField.setAccessible(true);
                arrayList = (ArrayList<Fragment>) getActiveFragmentsMethod.invoke(fragmentLifecycleRegistryField.get(curContext), new Object[]{null});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            Fragment fragment = null;
            if (arrayList != null && arrayList.size() > 0) {
                // Walks up from the view through its parents until one is the root view of an
                // active fragment. The nearest such ancestor wins, and the walk stops at a parent
                // that is not a View.
                while (v != null) {
                    fragment = findFragmentForView(arrayList, v);
                    if (fragment != null) {
                        break;
                    }
                    ViewParent vParent = v.getParent();
                    if (vParent instanceof View) {
                        v = (View) vParent;
                    } else {
                        v = null;
                    }
                }
            }
            if (fragment != null) {
                fragmentClassName = fragment.getClass().getSimpleName();
            }
        }
        // For example, "MainActivity_home" with a HomeFragment match becomes
        // "MainActivity_home.HomeFragment".
        String result = pageName + (fragmentClassName != null ? "." + fragmentClassName : "");
        return result;
    }

    /**
     * Matches by identity against each fragment's root view, so only a fragment's top view counts,
     * not its descendants.
     */
    public static Fragment findFragmentForView(ArrayList<Fragment> arrayList, View v) {
        for (int i = 0; i < arrayList.size(); i++) {
            Fragment fragment = arrayList.get(i);
            if (fragment != null && v == fragment.getView()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Returns the full class name, plus "." and the fragment ctp that QiDianPageReport keeps for a
     * FragmentActivity. A null or non-Activity context gives "", and exceptions leave the name
     * built so far.
     */
    public static String getActivityName(Context context) {
        if (context == null) return "";
        Activity activity = null;
        String activityName = "";
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity == null) return "";
            activityName = activity.getClass().getName();
            if (activity instanceof FragmentActivity) {
                activityName += "." + QiDianPageReport.getInstance().getFragmentCtp(activityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityName;
    }

    /**
     * Gets default page name.
     */
    public static String getPageNameDefault(Context context) {
        return getPageNameWithOptions(context, false);
    }

    /**
     * Gets page name.
     *
     * @param withFragment   whether need get fragment name.
     */
    public static String getPageNameWithOptions(Context context, boolean withFragment) {
        // Unlike getPageNameWithFragment, this uses no view and no reflection; the fragment part,
        // when asked for, comes from the support FragmentManager.
        String pageName = context.getClass().getSimpleName();
        if (!TextUtils.isEmpty(pageName)) {
            // attach page name settings
            if (context instanceof Activity) {
                Object activityData = QidianAnalysis.getActivityData((Activity) context);
                String suffix = activityData instanceof String ? (String) activityData : null;
                if (!TextUtils.isEmpty(suffix)) {
                    pageName = pageName + "_" + suffix;
                }
            }
        }
        String prefix = null;
        // A name with a "." after its first character is treated as a fully qualified class name
        // and shortened to its simple name. If Class.forName fails, the failure is logged and the
        // name kept.
        if (TextUtils.isEmpty(prefix) && pageName.indexOf(".") > 0) {
            try {
                Class<?> cls = Class.forName(pageName);
                pageName = cls.getSimpleName();
            } catch (Throwable e) {
                Logger2.e(e, "found class crash");
            }
        }
        if (!TextUtils.isEmpty(prefix)) {
            pageName = prefix + "." + pageName;
        }
        // Appends the first visible fragment's name from getFragmentPageName, but only for an
        // Activity context; an empty result adds nothing.
        if (withFragment) {
            if (context instanceof Activity) {
                String fragmentPageName = getFragmentPageName((Activity) context);
                if (!TextUtils.isEmpty(fragmentPageName)) {
                    pageName = pageName + "." + fragmentPageName;
                }
            }
        }
        Logger2.log("page name:" + pageName);
        return pageName;
    }
    /**
     * Same as getPageNameWithOptions, but appends the caller's suffix after "." instead of a
     * fragment name; an empty or null suffix adds nothing.
     */
    public static String getPageNameWithSuffix(Context context,String suffix) {
        String pageName = context.getClass().getSimpleName();
        if (!TextUtils.isEmpty(pageName)) {
            // attach page name settings
            if (context instanceof Activity) {
                Object activityData = QidianAnalysis.getActivityData((Activity) context);
                String title = activityData instanceof String ? (String) activityData : null;
                if (!TextUtils.isEmpty(title)) {
                    pageName = pageName + "_" + title;
                }
            }
        }
        String prefix = null;
        if (TextUtils.isEmpty(prefix) && pageName.indexOf(".") > 0) {
            try {
                Class<?> cls = Class.forName(pageName);
                pageName = cls.getSimpleName();
            } catch (Throwable e) {
                Logger2.e(e, "found class crash");
            }
        }
        if (!TextUtils.isEmpty(prefix)) {
            pageName = prefix + "." + pageName;
        }
        if (!TextUtils.isEmpty(suffix)) {
            pageName = pageName + "." + suffix;
        }
        Logger2.log("page name:" + pageName);
        return pageName;
    }

    /**
     * Returns the first visible fragment in the support manager's list order, with "_" and its
     * registered title when that is non-empty. Returns "" when no fragment is visible or the
     * activity is not a FragmentActivity.
     */
    public static String getFragmentPageName(Activity context) {
        Activity activity = context;
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity)activity).getSupportFragmentManager();
            if (manager == null) {
                return "";
            }
            List<Fragment> fragmentList = manager.getFragments();
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment != null && fragment.isVisible()) {
                        String fragmentName = fragment.getClass().getSimpleName();
                        // Fragment data is cast straight to String; a value of another type throws
                        // ClassCastException out of this method.
                        String title = (String) QidianAnalysis.getFragmentData(fragment);
                        if (!TextUtils.isEmpty(title)) {
                            fragmentName = fragmentName + "_" + title;
                        }
                        Logger2.log("getFragment:" + fragmentName);

                        return fragmentName;
                    }
                }
            }
        }
        return "";
    }


    /**
     * Uses the same rule as getFragmentPageName, but returns the fragment itself, or null.
     */
    public Fragment getVisibleFragment(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity)activity).getSupportFragmentManager();
            if (manager == null) {
                return null;
            }
            List<Fragment> fragmentList = manager.getFragments();
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment != null && fragment.isVisible()) {
                        return fragment;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Escape special character in string text.
     * 反义转换，对有服务端识别的参数字符做替换
     *
     * @param text the string to escape.
     */
    public static String escapeField(String text) {
        // Replaces the field separators used in the plain-text records ("|", "*", ":", "&") with
        // full-width forms, turns each newline into a two-character marker, then trims. For
        // example, "a:b*c " becomes "a：b＊c". Null and "" are returned unchanged.
        if (!TextUtils.isEmpty(text)) {
            String temp = text.replace("|", "｜");
            temp = temp.replace("*", "＊");
            temp = temp.replace(":", "：");
            temp = temp.replace("&", "＆");
            temp = temp.replace("\n", "、Ｎ");
            text = temp.trim();
        }
        return text;
    }

    public static long getTimeMillis(Calendar calendar) {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 业务方直接set字段
     */
    public void reportSet(String key, String value) {
        // Caches a plain record "time*key:set*value", e.g. "123*theme:set*dark". Escaping keeps a
        // "*" or ":" inside key or value from splitting fields, and a null key or value is
        // appended as "null".
        if (QiDianConfig.reportThreshold <= 0) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append(now).append("*").append(escapeField(key)).append(":set");
            sb.append("*").append(escapeField(value));
            cacheReport(sb);

        } catch (Exception e) {
            Logger2.e(e, "NewUELog");
        }
    }

    public void reportToSimple(String from, String to) {
        reportTo(from, to, null, null);
    }

    /**
     * lastTarget is updated before the threshold check, so it changes even when reporting is off.
     * The record reads "time*to*from*to*global*replace", with a null isGlobal or isReplace giving
     * an empty field, e.g. "123*to*Home*Cart**1".
     */
    public void reportTo(String from, String to, String isGlobal, String isReplace) {
        if (!TextUtils.isEmpty(isReplace)) {
            lastTarget = escapeField(isReplace);
        }
        if (QiDianConfig.reportThreshold <= 0) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            long now = System.currentTimeMillis();
            sb.append(now);
            sb.append("*");
            sb.append("to");
            sb.append("*");
            sb.append(escapeField(from)).append("*");
            sb.append(escapeField(to)).append("*");
            sb.append((isGlobal == null ? "" : escapeField(isGlobal))).append("*");
            sb.append((isReplace == null ? "" : escapeField(isReplace)));
            cacheReport(sb);
        } catch (Exception e) {
            Logger2.e(e, "NewUELog");
        }
    }

    /**
     * Under the lock, logs the record and notifies ReportDispatcher even when the threshold
     * disables storage. Then it adds one to "cc" and appends "$:$" plus the record to "ue". Once
     * the count reaches QiDianConfig.reportThreshold, it asks ReportDispatcher to report; with a
     * threshold of 10, the tenth cached record triggers it. With a null store nothing is kept.
     */
    public void cacheReport(CharSequence report) {

        synchronized (lock) {
            this.logCachedEvent(report);

            ReportDispatcher.getInstance().onEventCached();

            if (QiDianConfig.reportThreshold <= 0) {
                return;
            }
            if (spStore != null) {
                int clickCount = spStore.getInt("cc", 0) + 1;
                spStore.putInt("cc", clickCount);
                spStore.appendString("ue", "$:$" + report.toString());
                if (clickCount >= QiDianConfig.reportThreshold) {
                    Logger2.log("-----" + ("点击条件满足上报：" + clickCount));
                    ReportDispatcher.getInstance().report(false);
                }
            }
        }
    }

    /**
     * Failures while building the log line are printed and never reach the caller's caching.
     */
    private void logCachedEvent(CharSequence report) {
        try {
            String nowStr = "thread: " + Thread.currentThread().getName() + "\n" + report.toString();

            String automaticTag = "\"ucs\":\"1\"";
            boolean isAutomatic = report.toString().contains(automaticTag);
            if (isAutomatic) {
                Logger2.log("----缓存一条：主动" + nowStr);
            } else {
                Logger2.log("----缓存一条：自动" + nowStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as cacheReport, but adds count instead of one; for example, a count of 8 plus 3 reaches
     * a threshold of 10 and triggers a report.
     */
    public void cacheReportCount(CharSequence report, int count) {

        synchronized (lock) {
            this.logCachedEvent(report);

            ReportDispatcher.getInstance().onEventCached();

            if (QiDianConfig.reportThreshold <= 0) {
                return;
            }
            if (spStore != null) {
                int clickCount = spStore.getInt("cc", 0) + count;
                spStore.putInt("cc", clickCount);
                spStore.appendString("ue", "$:$" + report.toString());
                if (clickCount >= QiDianConfig.reportThreshold) {
                    Logger2.log("-----" + ("点击条件满足上报：" + clickCount));
                    ReportDispatcher.getInstance().report(false);
                }
            }
        }
    }

    /**
     * Reads outside the lock, so it may lag a concurrent cacheReport.
     */
    public int getClickCount() {
        return spStore.getInt("cc", 0);
    }

    /**
     * After this returns, a second call yields "" until new records are cached, so the caller
     * holds the only copy of the drained records.
     */
    public String popCachedEvents() {
        final Object lockObj = lock;
        Logger2.log("----读取 SP：" + Thread.currentThread().getName());
        // Reading "ue" and resetting "ue" and "cc" happen under the same lock as cacheReport, so no
        // event is appended between the read and the clear. A non-empty result starts with the
        // "$:$" separator, e.g. "$:$A$:$B", so splitting on it yields a leading empty element. If
        // nothing is cached, the result is "".
        synchronized (lockObj) {
            String cachedEvent = spStore.getString("ue", "");
            spStore.putString("ue", "");
            spStore.putInt("cc", 0);
            return cachedEvent;
        }
    }

    /**
     * applyReportInfo and setRecValue read this view to check the qidian_fsc_view and
     * qidian_rec_view tags. It must therefore be set before the matching event is enriched.
     */
    public void setCurrentView(View v) {
        currentViewRef = new WeakReference<View>(v);
    }

    public View getCurrentView() {
        if (currentViewRef != null) {
            return currentViewRef.get();
        }
        return null;
    }

    public void setPreviousView(View v) {
        previousViewRef = new WeakReference<View>(v);
    }

    public View getPreviousView() {
        if (previousViewRef != null) {
            return previousViewRef.get();
        }
        return null;
    }

    /*
    旧值移到 refBidKey，再写入新值
     */
    public void rotateReferrer(String newVer) {
        // The values of QidianConfig.appVersion and QidianConfig.refBidKey are used as preference
        // keys. With no stored value yet, the referrer becomes "".
        if (spStore == null) return;

        String curVer = spStore.getString(QidianConfig.appVersion, "");
        spStore.putString(QidianConfig.refBidKey, curVer);

        spStore.putString(QidianConfig.appVersion, newVer);
    }

    /**
     * Enriches a report in place. A PV of eventType 7 saves its ctp and create time, and an event
     * of eventType 5 gets refPar. A ucs "1" PV whose page is not a web page tags the activity, and
     * any report gets fsc when one is stored. An exception is printed and swallowed, so the later
     * steps are skipped.
     */
    public void applyReportInfo(Activity activity, ReportInfo report) {
        if (report == null) {
            return;
        }
        try {
            if(report instanceof PVReportInfo) {
                PVReportInfo pvInfo = (PVReportInfo)report;
                if (pvInfo != null && 7 == pvInfo.eventType) {
                    String pageNameResult = PageNameHelper.getCurrentPageName();
                    // The PV's own pageName is preferred; PageNameHelper's current name is used
                    // only when that is empty.
                    QiDianPageReport.getInstance().saveCtp(pvInfo.className, !TextUtils.isEmpty(pvInfo.pageName) ? pvInfo.pageName : pageNameResult);
                    EventTracker.lastPvCreateTime = pvInfo.createTime;
                }
            }
            // 上报 refPar 字段
            if (report instanceof EventReportInfo) {
                EventReportInfo event = (EventReportInfo) report;
                if (event != null && 5 == event.eventType) {
                    event.refPar = QiDianPageReport.getInstance().getRefPar();
                }
            }
            if(report instanceof PVReportInfo) {
                PVReportInfo pvInfo = (PVReportInfo)report;
                if (pvInfo != null && 7 == pvInfo.eventType) {
                    // Page names containing "WebFragment" or ending in "WEB" are left untagged.
                    if ("1".equals(pvInfo.ucs) && pvInfo.pageName != null
                            && pvInfo.pageName.lastIndexOf("WebFragment") == -1
                            && !pvInfo.pageName.endsWith("WEB")) {
                        PageNameHelper.setActivityTag(activity, R.id.qidian_pv_pagename_ucs, pvInfo.pageName);
                        PageNameHelper.setActivityTag(activity, R.id.qidian_pv_ucs_false, true);
                    }
                }
            }

            // 如果点击控件标记了 qidian_fsc_view，则用 business_id 作为 fsc
            View view = EventTracker.getInstance().getCurrentView();
            // A view whose qidian_fsc_view tag is true makes this report's business_id the new
            // fsc. The tag is then set to false, so only the first report with a non-empty
            // business_id after tagging does this.
            if(view != null) {
                Object tag = view.getTag(R.id.qidian_fsc_view);
                if(tag != null && (Boolean)tag) {
                    if(!TextUtils.isEmpty(report.business_id)) {
                        setFscRaw(fscKey, report.business_id);
                        view.setTag(R.id.qidian_fsc_view, false);
                    }
                }
            }

            // FSC关联
            String fscValue = getValueByKey(fscKey);
            if (!TextUtils.isEmpty(fscValue)) {
                if (report instanceof EventReportInfo) {
                    ((EventReportInfo)report).fsc = fscDefault.equals(fscValue) ? "" : fscValue;
                } else if (report instanceof PVReportInfo) {
                    ((PVReportInfo)report).fsc = fscDefault.equals(fscValue) ? "" : fscValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears fsc and switches off every rec step until setReportEnabled(true) is called.
     */
    public void resetFsc() {
        setStoredValue(fscKey, "");
        getInstance().setReportEnabled(false);
    }

    public void setFscRaw(String key, String fsc) {
        setStoredValue(key, fsc);
    }


    public String getValueByKey(String key) {
        return getStoredValue(key);
    }

    /**
     * Stores bid as rec only while reporting is enabled and the current view has a true
     * qidian_rec_view tag; the preRecDefault sentinel is never stored this way.
     */
    public void setRecValue(String bid) {
        try {
            if (!isReportEnabled()) return;
            // 如果点击控件标记了 qidian_rec_view，则记录该 rec
            View view = EventTracker.getInstance().getCurrentView();
            if (view != null) {
                Object tag = view.getTag(R.id.qidian_rec_view);
                if (tag != null && (Boolean) tag) {
                    if(!preRecDefault.equals(bid)) {
                        setStoredValue(recKey, bid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * attachRecInfo reads pre-rec, not rec, so a value stored here reaches reports only after
     * rotatePreRec moves it across.
     */
    public void reportWithRec(String recValue, ReportInfo event) {
        setRecValue(recValue);
        attachRecInfo(event);
    }

    public String getPreRecValue() {
        return getStoredValue(preRecKey);
    }

    /**
     * An empty pre-rec leaves the report's rec untouched, and the sentinel becomes "".
     */
    public void attachRecInfo(ReportInfo event) {
        try {
            if (!isReportEnabled()) return;
            String bizId = getPreRecValue();
            if (!TextUtils.isEmpty(bizId)) {
                if (event instanceof EventReportInfo) {
                    ((EventReportInfo)event).rec = preRecDefault.equals(bizId) ? "" : bizId;
                } else if (event instanceof PVReportInfo) {
                    ((PVReportInfo)event).rec = preRecDefault.equals(bizId) ? "" : bizId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a non-empty rec into pre-rec, then resets rec to the sentinel. For example, rec "B1"
     * and pre-rec "A0" become the sentinel and "B1". A second call moves the sentinel itself
     * across, and attachRecInfo then reports an empty rec.
     */
    public void rotatePreRec() {
        try {
            if (!isReportEnabled()) return;
            String recValue = getStoredValue(recKey);
            if (!TextUtils.isEmpty(recValue)) {
                setStoredValue(preRecKey, recValue);
            }
            setStoredValue(recKey, preRecDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same move as rotatePreRec, but stores value as the new rec and ignores
     * reportEnabled.
     */
    public void setRecAndRotate(String value) {
        String recValue = getStoredValue(recKey);
        if (!TextUtils.isEmpty(recValue)) {
            setStoredValue(preRecKey, recValue);
        }
        setStoredValue(recKey, value);
    }

    /**
     * 按 key 把 value 存到对应的静态字段
     */
    private static void setStoredValue(String key, String value) {
        if("qd_rec".equals(key)) {
            recValue = value;
        } else if("qd_pre_rec".equals(key)) {
            preRecValue = value;
        } else if("qd_fsc".equals(key)){
            fscValue = value;
        }
    }

    /**
     * 按 key 从对应的静态字段取 value，未知 key 返回空串
     */
    private static String getStoredValue(String key) {
        String value = "";
        if("qd_rec".equals(key)) {
            value = recValue;
        } else if("qd_pre_rec".equals(key)) {
            value = preRecValue;
        } else if("qd_fsc".equals(key)){
            value = fscValue;
        }
        return value;
    }

    public Boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(Boolean reportEnabled) {
        EventTracker.reportEnabled = reportEnabled;
    }

    /*
     * Gets the name of the current activity.
     * The activity name is the full class name of the activity, followed by the
     * fragment ctp for a FragmentActivity.
     */
    public String getActivityClassName(Context context) {
        // Non-Activity contexts, such as the application context, give "", as does a null context.
        String currentActivity = "";
        if (context == null) {
            return currentActivity;
        }
        Activity activity = null;
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity == null) {
                return currentActivity;
            }
            currentActivity = activity.getClass().getName();
            if (activity instanceof FragmentActivity) {
                currentActivity += "." + QiDianPageReport.getInstance().getFragmentCtp(currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentActivity;
    }

    /**
     * Class initialization builds the instance on the first getInstance call, and the JVM runs
     * that initialization only once even when threads race.
     */
    private static class SingletonHolder {
        private final static EventTracker INSTANCE = new EventTracker();
    }
}
