/*
 * A single shared instance that builds and caches page-view reports for native activities,
 * fragments, H5 pages and RN pages, and the stay-time report sent when a page is left. Each
 * page-view path stamps its report with an in-process access sequence from pvAccessSequencePlus
 * and the persisted visit count loaded by accessCountPlus. Most paths then move the in-memory
 * current/previous page record through setRefPage before handing the report to EventTracker for
 * caching. State also travels through decor-view tags: enterPage sets a ucs flag, setPageEnterTime
 * stores an entry timestamp, and reportPageTimeData reads both, clears them and computes the stay
 * time.
 */
package com.jd.jr.autodata.qidian;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.QidianLifecycleCallbacks;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.storage.PreferenceStore;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class QiDianPageReport {

    /**
     * Log tag passed to Logger2.info by addParamAndSaveWithPVInfo and the three-argument
     * reportH5PV.
     */
    private final String TAG = "QiDianPageReport";
    /**
     * Created on the first getInstance call and then reused; the constructor is private so every
     * caller shares this one.
     */
    private static QiDianPageReport sInstance;
    /**
     * Page-view counter for this process, advanced by pvAccessSequencePlus and reset by
     * initPvAccessSequence; reportPageTimeData reads it directly to pick the sequence of the page
     * being left.
     */
    private static int sPvAccessSequence;
    /**
     * Holds the sequence most recently given to a page-view report, exposed for other code to
     * read.
     */
    public static int sCurrentAccessSequence;
    /**
     * Visit count read from preferences and raised by one in accessCountPlus; every report copies
     * it into accessCount, so it stays 0 until init or accessCountPlus runs.
     */
    public static long mAccessCount;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Created on the first setProxy call; getProxy returns null while it is still null.
     */
    private ConcurrentHashMap<Activity, QidianAnalysis.QDPageProxy> mPageProxyMap;

    private boolean isFirst = true;

    /**
     * Page id to access sequence for pages reported through enterPage; a key's presence is what
     * marks a later report of that id as a return visit, and clearPageId drops it.
     */
    private Map<String, String> mPageIdMap = new TreeMap<>(); // 统计回退页面
    private EventTracker mLog;

    /**
     * Opened lazily by accessCountPlus and kept for later calls.
     */
    private PreferenceStore mStorge;

    /**
     * Holds the keys "currentPage", "currentPar", "prePage", "prePar" and "reportName", written by
     * setRefPage and read by the getters below.
     */
    private Map<String, String> mPageNameMap = new HashMap<>();
    /**
     * Page id of the latest enterPage report; reportPageTimeData compares against it to choose the
     * access sequence.
     */
    private String mCurrentPageId;
    /**
     * Keyed by the report's className in addPVParamAndSave; empty keys or values are never stored.
     */
    private ConcurrentHashMap<String, String> mCtpMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> mFragmentMap = new ConcurrentHashMap<>();
    // 需要同时处理fragment 和 activity pv 的界面
    private static HashSet<String> hasTabsFragmentActivitys;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates this instance, so the
     * delayed page-view work runs on that thread.
     */
    private Handler mHandler = new Handler();

    static {
        if (hasTabsFragmentActivitys == null) {
            hasTabsFragmentActivitys = new HashSet<>();
        }
        hasTabsFragmentActivitys.add("MainActivity");
        hasTabsFragmentActivitys.add("BaseContainerActivity");
    }

    private QiDianPageReport() {
    }

    public static QiDianPageReport getInstance() {
        if (sInstance == null) {
            sInstance = new QiDianPageReport();
        }
        return sInstance;
    }

    /**
     * Resets the per-page counter so event numbering restarts with each new page view; for
     * example, if the sequence goes from 4 to 5, the next getsCurrentCse calls return 1, 2 and so
     * on.
     */
    public static int pvAccessSequencePlus() {
        ++sPvAccessSequence;
        sCurrentCse = 0;
        return sPvAccessSequence;
    }

    private static int sCurrentCse;

    /**
     * Pre-increments, so the first call after a page view returns 1.
     */
    public static int getsCurrentCse() {
        ++sCurrentCse;
        return sCurrentCse;
    }

    /**
     * Resets only the page-view counter; sCurrentCse keeps its value until the next
     * pvAccessSequencePlus.
     */
    public static void initPvAccessSequence() {
        sPvAccessSequence = 0;
    }

    /**
     * Returns false for a null or empty id; otherwise true only if an earlier enterPage stored
     * this id and clearPageId has not removed it since.
     */
    private boolean isBackPage(String pageId) {
        if (mPageIdMap == null) {
            mPageIdMap = new TreeMap<>();
        }
        if (!TextUtils.isEmpty(pageId) && mPageIdMap.containsKey(pageId)) {
            return true;
        }
        return false;
    }

    public void init(Context context) {
        accessCountPlus(context);
    }

    /**
     * Reads the stored count (0 if none), adds one and writes it back, so the first launch gives 1
     * and every further call counts as another visit.
     */
    public void accessCountPlus(Context context) {
        if (mStorge == null) {
            mStorge = PreferenceStore.of(context, "jdjr_accessCount", true);
        }
        mAccessCount = mStorge.getLong("access_count", 0);
        mAccessCount++;
        mStorge.putLong("access_count", mAccessCount);
        Logger2.debug("----访次 +1------：" + mAccessCount + "时间：" + DeviceUtils2.getTimestamp());
    }

    /**
     * Resolves the page name only after the 200 ms delay, not at call time, then reports the
     * activity's page view unless the name is ignored, the window has no decor view yet, or the
     * fragment tag says a fragment view covers it.
     */
    public void enterPage(final Activity a) {
        try {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pageName = EventTracker.getPageNameWithOptions(a, true);

                    /**
                     * 判断是否忽略页面
                     */
                    if ("MainActivity.MainHomeTabFragmentNew".equals(pageName) || "MainActivity".equals(pageName)) {
                        return;
                    }
                    Logger2.debug("Delay has fragment page name:" + pageName + "," + Thread.currentThread().getName());
                    if (checkIgnore(pageName)) {
                        return;
                    }
                    View decorView = a.getWindow().peekDecorView();
                    if (decorView == null) {
                        return;
                    }
                    try {
                        // A tag of true skips the activity report; a missing or false tag lets it
                        // through.
                        Object pv = decorView.getTag(R.id.qidian_fragment_pv);
                        if (pv == null || (pv != null && !(Boolean) pv)) {
                            // Sets the ucs_true flag that reportPageTimeData later requires and
                            // clears, so this page view allows exactly one stay-time report with
                            // ucs "0".
                            QidianAnalysis.getInstance(a).setViewTag(decorView, R.id.qidian_pv_ucs_true, true);
                            String pageId = (String) decorView.getTag(QidianLifecycleCallbacks.pageTagKey);
                            // The timestamp fallback is new on each call, so such a page is never
                            // treated as a return visit.
                            if (TextUtils.isEmpty(pageId)) {
                                pageId = String.valueOf(System.currentTimeMillis());
                            }
                            PVReportInfo reportInfo = new PVReportInfo(a, Contants.EVENT_TYPE_PV);
                            reportInfo.ucs = "0";
                            // Any name that contains WebFragment is collapsed to "WEB" before
                            // reporting.
                            if (pageName.lastIndexOf("WebFragment") != -1) {
                                pageName = "WEB";
                            }
                            // Passing true records the id for return-visit detection and moves the
                            // referrer record forward.
                            String result = addParamAndSaveWithPVInfo(a, pageId, pageName, reportInfo, true);
                            ReportCallback reportCallback = QidianAnalysis.getInstance(null).getReportCallback();
                            // The callback receives the same JSON string that was just cached.
                            if (reportCallback != null) {
                                reportCallback.onReport(result);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same delayed path as enterPage but for a report built by the caller: it skips the
     * fragment-tag check and sets no ucs flag, a non-null r.pageName overrides the resolved name,
     * and it passes false, so mPageIdMap and the referrer record are left unchanged and the JSON
     * is not sent to the report callback.
     */
    public void reportAutoPV(final Activity a, final PVReportInfo r) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pageName = EventTracker.getPageNameWithOptions(a, true);

                /**
                 * 判断是否忽略页面
                 */
                if ("MainActivity.MainHomeTabFragmentNew".equals(pageName) || "MainActivity".equals(pageName)) {
                    return;
                }
                Logger2.debug("Delay has fragment page name:" + pageName + "," + Thread.currentThread().getName());
                if (checkIgnore(pageName)) {
                    return;
                }
                View decorView = a.getWindow().peekDecorView();
                if (decorView == null) {
                    return;
                }

                String pageId = (String) decorView.getTag(QidianLifecycleCallbacks.pageTagKey);
                if (TextUtils.isEmpty(pageId)) {
                    pageId = String.valueOf(System.currentTimeMillis());
                }

                if (r.pageName != null) {
                    pageName = r.pageName;
                }
                addParamAndSaveWithPVInfo(a, pageId, pageName, r, false);
            }
        }, 200);
    }

    /**
     * Return-visit detection runs before the id is stored, so the first report for id "A" gets
     * isBack "0" and stores A mapped to its sequence, and a second report for "A" gets isBack "1".
     */
    private String addParamAndSaveWithPVInfo(Activity a, String pageId, String pageName, PVReportInfo rp,
                                             boolean addRefParams) {
        rp.pageId = pageId;
        rp.pageName = pageName;
        rp.createTime = DeviceUtils2.getTimestamp();
        if (isBackPage(pageId)) {
            rp.isBack = "1";
        } else {
            rp.isBack = "0";
        }
        // The sequence advances even when addRefParams is false, so caller-built reports still use
        // up a number.
        rp.accessSequence = pvAccessSequencePlus();
        rp.accessCount = mAccessCount;
        sCurrentAccessSequence = rp.accessSequence;
        getBusinessId(a.getApplicationContext(), rp);
        if (addRefParams) {
            mPageIdMap.put(pageId, String.valueOf(rp.accessSequence));
            mCurrentPageId = pageId;
            setRefPage(rp, pageName);
        }

        EventTracker.getInstance().applyReportInfo(a, rp);
        EventTracker.getInstance().reportWithRec(rp.business_id, rp);
        // The JSON is built after the tracker calls, so the cached and returned string reflect rp
        // as those calls leave it.
        String result = rp.toJson();
        EventTracker.getInstance().cacheReport(result);
        Logger2.info(TAG, result);
        return result;
    }

    /**
     * Exceptions from the stay-time report are printed here instead of reaching the caller.
     */
    public void exitPage(final Activity a, final int stytype) {
        try {
            reportPageTimeData(a, stytype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 对于Activity pv 有条件统计
    private boolean hasFragment(String pageName) {
        // True only for the names put into the static set.
        return hasTabsFragmentActivitys != null && hasTabsFragmentActivitys.contains(pageName);
    }

    /**
     * 页面启动
     *
     * @param a
     * @param title url 对应的 title
     * @param url   页面url
     * @param from
     */
    public void reportH5PV(Activity a, String title, String url, String from) {
        // Uses the fixed name "WebActivity" with the URL and title, defaults jdu to "JsBridge"
        // when from is empty, and caches the report without applyReportInfo or reportWithRec.
        PVReportInfo rp = null;
        String fromActivePage = EventTracker.getFragmentPageName(a);
        View decorView = a.getWindow().peekDecorView();
        String pageId = (String) decorView.getTag(QidianLifecycleCallbacks.pageTagKey);
        rp = new PVReportInfo(a, Contants.EVENT_TYPE_PV_H5);
        //页面信息
        rp.pageId = pageId;
        rp.pageName = "WebActivity";
        rp.webViewURL = url;
        rp.webViewTitle = title;
        rp.accessSequence = pvAccessSequencePlus();
        rp.accessCount = mAccessCount;
        //跳转来源
        rp.jdu = TextUtils.isEmpty(from) ? "JsBridge" : from;
        rp.createTime = DeviceUtils2.getTimestamp();
        sCurrentAccessSequence = rp.accessSequence;
        // h5 与 native 之间进行参数传递
        QidianLifecycleCallbacks.setQidianParam(url);
        // The referrer record is moved forward with the activity's fragment page name, not with
        // "WebActivity".
        setRefPage(rp, fromActivePage);
        EventTracker.getInstance().cacheReport(rp.toJson());
        Logger2.info("reportH5PV ----" + rp.toJson());
    }

    /**
     * 页面启动
     *
     * @param a
     * @param title url 对应的 title
     * @param url   页面url
     */
    public void reportH5PV(Activity a, String title, String url) {
        // Same as the four-argument form except that jdu is always "JsBridge".
        PVReportInfo rp = null;
        String fromActivePage = EventTracker.getFragmentPageName(a);
        View decorView = a.getWindow().peekDecorView();
        String pageId = (String) decorView.getTag(QidianLifecycleCallbacks.pageTagKey);
        rp = new PVReportInfo(a, Contants.EVENT_TYPE_PV_H5);
        //页面信息
        rp.pageId = pageId;
        rp.pageName = "WebActivity";
        rp.webViewURL = url;
        rp.webViewTitle = title;
        rp.accessSequence = pvAccessSequencePlus();
        rp.accessCount = mAccessCount;
        //跳转来源
        rp.jdu = "JsBridge";
        rp.createTime = DeviceUtils2.getTimestamp();
        sCurrentAccessSequence = rp.accessSequence;
        // h5 与 native 之间进行参数传递
        QidianLifecycleCallbacks.setQidianParam(url);
        setRefPage(rp, fromActivePage);
        EventTracker.getInstance().cacheReport(rp.toJson());
        Logger2.info(TAG, rp.toJson());
    }

    public void setRefPage(PVReportInfo rp, String pageName) {
        // The empty third argument also sets "reportName" to "".
        setRefPage(rp, pageName, "");
    }

    /**
     * ctp设计 下的refpage
     *
     * @param rp
     */
    public void setRefPage(PVReportInfo rp, String pageName, String qiDianPageName) {
        if (mPageNameMap == null) {
            mPageNameMap = new HashMap<>();
        }
        // qiDianPageName is only a fallback for an empty pageName.
        if (!TextUtils.isEmpty(qiDianPageName) && TextUtils.isEmpty(pageName)) {
            pageName = qiDianPageName;
        }
        // Overwritten on every call, even with an empty string, so getReportPage reflects only the
        // latest call.
        mPageNameMap.put("reportName", qiDianPageName);
        if (!mPageNameMap.containsKey("currentPage")) {
            mPageNameMap.put("currentPage", pageName);
            mPageNameMap.put("currentPar", QidianLifecycleCallbacks.getQidianParam());
        } else if (mPageNameMap.containsKey("currentPage") && !TextUtils.isEmpty(mPageNameMap.get("currentPage"))) {
            //重复启动
            if (pageName.equals(mPageNameMap.get("currentPage"))) {
                if (mPageNameMap.containsKey("prePage") && !TextUtils.isEmpty(mPageNameMap.get("prePage"))) {
                    rp.refPage = mPageNameMap.get("prePage");
                    rp.refpar = mPageNameMap.get("prePar");
                }
            } else {  //不同页面
                rp.refPage = mPageNameMap.get("currentPage");
                rp.refpar = mPageNameMap.get("currentPar");
                mPageNameMap.put("prePage", rp.refPage);
                mPageNameMap.put("prePar", rp.refpar);
                mPageNameMap.put("currentPage", pageName);
                mPageNameMap.put("currentPar", QidianLifecycleCallbacks.getQidianParam());
            }
        }
    }

    /**
     * Returns "" when nothing is stored, so callers never get a missing-key null from here.
     */
    public String getReportPage() {
        if (mPageNameMap == null) {
            return "";
        }
        if (mPageNameMap.containsKey("reportName")) {
            String pageName = mPageNameMap.get("reportName");
            return pageName;
        }
        return "";
    }

    public String getCurrentPage() {
        if (mPageNameMap == null) {
            return "";
        }
        if (mPageNameMap.containsKey("currentPage")) {
            String pageName = mPageNameMap.get("currentPage");
            return pageName;
        }
        return "";
    }

    public String getCurrentPar() {
        if (mPageNameMap == null) {
            return "";
        }
        if (mPageNameMap.containsKey("currentPar")) {
            String par = mPageNameMap.get("currentPar");
            return par;
        }
        return "";
    }

    /**
     * An empty stored value is treated the same as a missing one.
     */
    public String getRefPage() {
        if (mPageNameMap == null) {
            return "";
        }
        if (mPageNameMap.containsKey("prePage") && !TextUtils.isEmpty(mPageNameMap.get("prePage"))) {
            String prePage = mPageNameMap.get("prePage");
            return prePage;
        }
        return "";
    }

    /**
     * Gson encodes the value as a JSON string literal, so a stored x=1 comes back as "x=1" with
     * the quotes included.
     */
    public String getRefPar() {
        if (mPageNameMap == null) {
            return "";
        }
        if (mPageNameMap.containsKey("prePar") && !TextUtils.isEmpty(mPageNameMap.get("prePar"))) {
            String prePar = mPageNameMap.get("prePar");
            return new Gson().toJson(prePar);
        }
        return "";
    }

    /**
     * Builds a report from the context that QidianAnalysis.getContext supplies, with no page id or
     * return-visit flag, applies shared info with a null activity and uses attachRecInfo instead
     * of reportWithRec.
     */
    public void reportRNPV(String pageName) {
        if (checkIgnore(pageName)) {
            return;
        }
        PVReportInfo rp = new PVReportInfo(QidianAnalysis.getContext(), Contants.EVENT_TYPE_PV_RN);
        rp.pageName = pageName;
        rp.accessSequence = pvAccessSequencePlus();
        rp.accessCount = mAccessCount;
        rp.createTime = DeviceUtils2.getTimestamp();
        sCurrentAccessSequence = rp.accessSequence;
        getBusinessId(QidianAnalysis.getContext().getApplicationContext(), rp);
        setRefPage(rp, pageName);
        EventTracker.getInstance().applyReportInfo((Activity) null, rp);
        EventTracker.getInstance().attachRecInfo(rp);
        EventTracker.getInstance().cacheReport(rp.toJson());
    }

    public void reportFragmentPV(Activity activity) {
        // An empty name makes the three-argument form fall back to the activity's resolved page
        // name.
        reportFragmentPV(activity, "");
    }

    public void reportFragmentPV(Activity activity, String fragmentName) {
        // ucs "1" is the default for fragment page views.
        reportFragmentPV(activity, fragmentName, "1");
    }

    /**
     * 有 Fragment 的页面直接使用 Fragment 替换  Activity 中的 fragmentName 即可
     *
     * @param activity
     * @param fragmentName 页面名称，为空时使用当前页面名称
     */
    public void reportFragmentPV(Activity activity, String fragmentName, String ucs) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = EventTracker.getPageNameWithOptions(activity, true);
        }
        if ("MainActivity.MainHomeTabFragmentNew".equals(fragmentName) || "MainActivity".equals(fragmentName)) {
            return;
        }
        if (checkIgnore(fragmentName)) {
            return;
        }
        String pageId = fragmentName;
        if (fragmentName.lastIndexOf("WebFragment") != -1) {
            pageId = "WEB";
        }
        PVReportInfo rp = new PVReportInfo(activity, Contants.EVENT_TYPE_PV);
        rp.ucs = ucs;
        addPVParamAndSave(activity, pageId, rp, true);
    }

    /**
     * A non-null rp.pageName wins over the resolved name, and passing false leaves the referrer
     * record unchanged for this caller-built report.
     */
    public void reportFragmentPV(Activity activity, PVReportInfo rp) {
        if (activity == null) {
            return;
        }
        String pageName = EventTracker.getPageNameWithOptions(activity, true);
        if ("MainActivity.MainHomeTabFragmentNew".equals(pageName) || "MainActivity".equals(pageName)) {
            return;
        }
        if (checkIgnore(pageName)) {
            return;
        }
        String pageId = pageName;
        if (pageName.lastIndexOf("WebFragment") != -1) {
            pageId = "WEB";
        }
        if (rp.pageName != null) {
            pageId = rp.pageName;
        }
        addPVParamAndSave(activity, pageId, rp, false);
    }

    /**
     * The pageId argument becomes the page name; an isBack the caller already set is kept, and
     * only an empty one defaults to "0".
     */
    private void addPVParamAndSave(Activity a, String pageId, PVReportInfo rp, boolean addRefParams) {
        rp.pageName = pageId;
        rp.createTime = DeviceUtils2.getTimestamp();
        rp.accessSequence = pvAccessSequencePlus();
        rp.accessCount = mAccessCount;
        if (TextUtils.isEmpty(rp.isBack)) {
            rp.isBack = "0";
        }
        sCurrentAccessSequence = rp.accessSequence;
        getBusinessId(a.getApplicationContext(), rp);

        if (addRefParams) {
            setRefPage(rp, pageId);
        }

        // Only event type 7 stores a ctp and goes through applyReportInfo and attachRecInfo; other
        // types are cached as they stand.
        if (7 == rp.eventType) {
            String pName = PageNameHelper.getPageName();
            // rp.pageName was just set from pageId, so PageNameHelper's name is used only when
            // pageId was empty.
            getInstance().saveCtp(rp.className, TextUtils.isEmpty(rp.pageName) ? pName : rp.pageName);
            EventTracker.getInstance().applyReportInfo(a, rp);
            EventTracker.getInstance().attachRecInfo(rp);
        }

        EventTracker.getInstance().cacheReport(rp.toJson());
        Logger2.debug("reportFragmentPV page name:" + rp.pageName);
    }

    private boolean checkIgnore(String pageName) {
        // Delegates the ignore decision to PackageFilter's rules.
        if (PackageFilter.getInstance().isIgnored(pageName)) {
            return true;
        }
        return false;
    }

    /**
     * Empty ids or values are dropped, so an existing mapping is never overwritten with an empty
     * one.
     */
    public void saveCtp(String pageId, String ctp) {
        try {
            if (mCtpMap == null) {
                mCtpMap = new ConcurrentHashMap<>();
            }
            if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(ctp)) {
                mCtpMap.put(pageId, ctp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an empty or unknown id.
     */
    public String getCtp(String pageId) {
        String ctp = "";
        try {
            if ((mCtpMap != null) && (!TextUtils.isEmpty(pageId) && mCtpMap.containsKey(pageId))) {
                ctp = mCtpMap.get(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ctp;
    }

    /**
     * A null id makes ConcurrentHashMap.containsKey throw; the catch prints it and nothing is
     * removed.
     */
    public void deleteCtp(String pageId) {
        try {
            if (mCtpMap != null && mCtpMap.containsKey(pageId)) {
                mCtpMap.remove(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as saveCtp, but for the fragment map.
     */
    public void saveFragmentCtp(String pageId, String ctp) {
        try {
            if (mFragmentMap == null) {
                mFragmentMap = new ConcurrentHashMap<>();
            }
            if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(ctp)) {
                mFragmentMap.put(pageId, ctp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an empty or unknown id.
     */
    public String getFragmentCtp(String pageId) {
        String ctp = "";
        try {
            if ((mFragmentMap != null) && (!TextUtils.isEmpty(pageId) && mFragmentMap.containsKey(pageId))) {
                ctp = mFragmentMap.get(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ctp;
    }

    public void deleteFragmentCtp(String pageId) {
        try {
            if (mFragmentMap != null && mFragmentMap.containsKey(pageId)) {
                mFragmentMap.remove(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * td页面停留
     *
     * @param activity
     */
    public void setPageEnterTime(Activity activity) {
        if (activity != null) {
            try {
                View decorView = activity.getWindow().peekDecorView();
                if (decorView != null) {
                    QidianAnalysis.getInstance(activity).setViewTag(decorView, R.id.qidian_page_time,
                            DeviceUtils2.getTimestamp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting the tag to "" makes the next reportPageTimeData return before reporting.
     */
    public void clearPageEnterTime(Activity activity) {
        if (activity != null) {
            try {
                View decorView = activity.getWindow().peekDecorView();
                if (decorView != null) {
                    QidianAnalysis.getInstance(activity).setViewTag(decorView, R.id.qidian_page_time, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportPageTimeData(Activity activity, int stytType) {
        // Empty className and endTime make the full form fall back to a resolved name and the
        // current time.
        reportPageTimeData(activity, stytType, "");
    }

    public void reportPageTimeData(Activity activity, int stytType, String pageId) {
        // The third value is forwarded into the className slot of the full form.
        reportPageTimeData(activity, stytType, pageId, "");
    }

    /**
     * 上报页面停留时长
     *
     * @param activity
     */
    public synchronized void reportPageTimeData(Activity activity, int stytType, String className, String endTime) {

        try {
            Boolean ucs_true = false;
            Boolean ucs_false = false;
            if (activity == null) {
                return;
            }
            View decorView = activity.getWindow().peekDecorView();
            if (decorView == null) {
                return;
            }
            String pageId = (String) decorView.getTag(QidianLifecycleCallbacks.pageTagKey);
            String enterTime = (String) decorView.getTag(R.id.qidian_page_time);

            // Unboxing a missing tag throws NullPointerException, which the outer catch logs, so
            // nothing is reported.
            ucs_true = (Boolean) decorView.getTag(R.id.qidian_pv_ucs_true);
            ucs_false = (Boolean) decorView.getTag(R.id.qidian_pv_ucs_false);

            /**
             * 通过 对应标识 判断 页面名称 是否存在
             * 如果 存在 说明Fragment 已经上传了 ucs = “1”  如果 ucs 都为false 说明pv 没有上传 ucs = “0”
             */
            String ucsPageName = (String) decorView.getTag(R.id.qidian_pv_pagename_ucs);
            boolean isFragmentReport = TextUtils.isEmpty(ucsPageName);
            if (TextUtils.isEmpty(enterTime)) {
                return;
            }

            if (!isFragmentReport){
                isFragmentReport = false;
                // The name tag is cleared here, so the next exit takes the other branch unless it
                // is set again.
                decorView.setTag(R.id.qidian_pv_pagename_ucs,"");
            }

            if (isFragmentReport && !ucs_true){
                return;
            }
            if (isFragmentReport && ucs_true) {
                QidianAnalysis.getInstance(activity).setViewTag(decorView, R.id.qidian_pv_ucs_true, false);
            } else {
                // Whenever execution reaches this line isFragmentReport is false, so both checks
                // return only when ucs_false is false.
                if (!isFragmentReport && !ucs_false) {
                    return;
                }
                if (isFragmentReport || !ucs_false) {
                    return;
                }
                QidianAnalysis.getInstance(activity).setViewTag(decorView, R.id.qidian_pv_ucs_false, false);
            }

            if (TextUtils.isEmpty(endTime)) {
                endTime = DeviceUtils2.getTimestamp();
            }

            // 701 is the event type given to stay-time reports.
            PVReportInfo rp = new PVReportInfo(activity, 701);
            rp.pageId = pageId;
            if (TextUtils.isEmpty(className)) {
                if (TextUtils.isEmpty(ucsPageName)){
                    // Without a supplied class name, the ucs page-name tag is used first, and the
                    // resolved page name only when that tag is empty.
                    className = EventTracker.getPageNameWithOptions(activity, true);
                }else {
                    className = ucsPageName;
                }
            }
            rp.ucs = isFragmentReport ? "0" : "1";
            rp.pageName = className.lastIndexOf("WebFragment") != -1 ? "WEB" : className;
            rp.refPage = getRefPage();
            rp.refpar = getRefPar();
            // The latest enterPage page owns the current sequence; any other page is given the one
            // before it. For example, if A got 5 and then B got 6, leaving A reports 5.
            if (pageId.equals(mCurrentPageId)) {
                rp.accessSequence = sPvAccessSequence;
            } else {
                rp.accessSequence = sPvAccessSequence - 1;
            }
            rp.accessCount = mAccessCount;
            // The stay time is end minus enter, for example 4500 minus 1000 gives "3500"; a
            // non-numeric value throws NumberFormatException, which the catch logs.
            rp.sty = String.valueOf(Long.parseLong(endTime) - Long.parseLong(enterTime));
            if (TextUtils.isEmpty(rp.sty)) {
                return;
            }
            // clt records the stay type passed in by the caller.
            rp.clt = stytType;

            PVReportInfo finalRp = rp;
            // The converter hands over only the page-view data and returns null for event data.
            QidianAnalysis.QiDianDataConverter convert = new QidianAnalysis.QiDianDataConverter() {
                @Override
                public PVReportInfo converPVData() {
                    return finalRp;
                }

                @Override
                public EventReportInfo converEventData() {
                    return null;
                }
            };
            QidianAnalysis.getInstance(activity).reportPVDataWithConverter(convert);
        } catch (Exception e) {
            Logger2.debug("停留时长" + e.getMessage());
        }

    }

    /**
     * 清除页面 id
     *
     * @param activity
     */
    public void clearPageId(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            View decorView = activity.getWindow().peekDecorView();
            if (decorView != null) {
                String pageId = (String) decorView.getTag(QidianLifecycleCallbacks.pageTagKey);
                if (!(mPageIdMap == null) && !TextUtils.isEmpty(pageId)) {
                    mPageIdMap.remove(pageId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBusinessId(Context context, PVReportInfo rp) {
    }

    /**
     * Iterating a ConcurrentHashMap allows removal during the loop, so destroyed activities are
     * pruned before the new proxy is added.
     */
    public void setProxy(Activity a, QidianAnalysis.QDPageProxy proxy) {
        if (mPageProxyMap == null) {
            mPageProxyMap = new ConcurrentHashMap<>();
        }
        for (Activity key : mPageProxyMap.keySet()) {
            if (key.isDestroyed()) {
                mPageProxyMap.remove(key);
            }
        }
        mPageProxyMap.put(a, proxy);
    }

    /**
     * Returns null for a null or unregistered activity; Throwables are printed, not thrown.
     */
    public QidianAnalysis.QDPageProxy getProxy(Activity a) {
        QidianAnalysis.QDPageProxy proxy = null;
        try {
            if (a == null) {
                return proxy;
            }
            if (mPageProxyMap != null && mPageProxyMap.containsKey(a)) {
                proxy = mPageProxyMap.get(a);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return proxy;
    }

    public void backgroundPage(Activity a) {
    }

}
