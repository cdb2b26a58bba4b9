/*
 * Front door of an analytics SDK, a singleton through which the host app starts collection and
 * hands over page views, events, DAU, H5 and RN reports. startTrace must run first, after
 * getInstance has seeded the application context. It stores the environment proxy, prepares
 * storage, the page-name map, the reporter and the dispatcher, and registers a connectivity
 * receiver. Most report methods return at once when isOpenTrace is false. Otherwise they take data
 * from a QiDianDataConverter, drop page names the PackageFilter rejects, enrich the data through
 * EventTracker, and either cache its JSON or pass it to QiDianPageReport. Positional view ids
 * built from the view hierarchy, and an ex5 mode fetched from the network, decide what goes into
 * ext_columns5 for events.
 */
package com.jd.jr.autodata.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.core.QidianLifecycleCallbacks;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.core.logger.Logger;
import com.jd.jr.autodata.data.PageNameProvider;
import com.jd.jr.autodata.network.QidianReporter;
import com.jd.jr.autodata.network.upload.QidianConfig;
import com.jd.jr.autodata.qidian.Contants;
import com.jd.jr.autodata.qidian.PageNameHelper;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.ReportCallback;
import com.jd.jr.autodata.qidian.UploadScheduler;
import com.jd.jr.autodata.qidian.ImageUrlResolver;
import com.jd.jr.autodata.qidian.QiDianConfig;
import com.jd.jr.autodata.qidian.PackageFilter;
import com.jd.jr.autodata.qidian.report.NetworkChangeReceiver;
import com.jd.jr.autodata.qidian.report.ReportDispatcher;
import com.jd.jr.autodata.storage.MmkvPreferences;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;
import com.jd.jrapp.library.network.NetworkClient;
import com.jd.jrapp.library.common.source.MTATrackBean;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.Response2;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QidianAnalysis {

    /**
     * Gate read by startTrace and by most report methods. It must be set before startTrace to stop
     * initialization, because a later false value only silences reporting.
     */
    private boolean isOpenTrace = true;//是否开启采集工作

    /**
     * Marker value that setViewTag(View) stores under R.id.oclick_view_tag.
     */
    public static final String BIZ_MAIDIAN_TAG_VALUE = "BIZ_MAIDIAN_TAG_VALUE";


    /**
     * Non-null only while registered. startTrace creates and registers it, and destoryQiDian
     * unregisters it and sets it back to null.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;

    /**
     * Application context shared by the static helpers. Only the first getInstance call with a
     * non-null context sets it, and later contexts are ignored. startTrace casts it to
     * Application.
     */
    private static Context mContext;

    /**
     * Set by startTrace. Until then the getters below return their fallback values and reportNum
     * forwards nothing.
     */
    private static IRunningEnvironmentProxy sProxy;//代理接口

    private ReportCallback mIReportCallback;//自动上报回调

    /**
     * Created as a PageNameProvider in startTrace. Before that, putQidianExtParam drops every
     * entry.
     */
    private static Map mQidianBridgeInteface;//自动域Map

    /**
     * Key computed once, at class initialization, and used to store per-activity data on the decor
     * view.
     */
    private static final int ACTIVITY_DATA_TAG_ID = QidianLifecycleCallbacks.generatePageTagKey();

    /**
     * Key under which Fragment data is kept in the fragment's arguments Bundle.
     */
    private static final String FRAGMENT_DATA_TAG_ID = "FRAGMENT_DATA_TAG_ID";

    private static SystemInnerId sSytemInnerId;

    /**
     * Replaced by the response of getEx5Switch. ifOpenEx5 reads it: "1" enables event type 5, "2"
     * enables type 6, "3" enables both, and any other value, including an empty string from a
     * response without data, enables neither.
     */
    private String isOpenEx5 = "0";// 是否开启ex5  0:不开启 1:点击开启 2:pv开启 3:全部开启


    /**
     * Private so that the holder below creates the only instance.
     */
    private QidianAnalysis() {

    }

    /**
     * The instance is created on the first getInstance call, and the JVM's class-initialization
     * lock makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final QidianAnalysis instance = new QidianAnalysis();
    }

    /**
     * Returns the same instance for every caller. The context argument only seeds mContext while
     * it is still unset, so passing null is harmless once any earlier call has supplied a context.
     */
    public static QidianAnalysis getInstance(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        return QidianAnalysis.SingletonHolder.instance;
    }

    /**
     * Takes effect on the next gated call. It does not undo an initialization that startTrace has
     * already done.
     */
    public void setOpenTrace(boolean openTrace) {
        isOpenTrace = openTrace;
    }


    /**
     * 给开发提供的对外代理接口
     */
    public interface IRunningEnvironmentProxy {

        public String getPin();//获取pin

        public String getChannel();//获取channel

        public String getReleaseVersion();//获取当前应用的版本号

        public String getAndroidId();//获取系统的androidid

        public String getToken();//获取当前用户token

        public String getOaId();

        public String getMmkvPath();

        public String getApv();

        public String getDeviceId();

        /**
         * Receives the retry and failure counters that the public reportNum method forwards from
         * the upload side.
         */
        void reportNum(int waitRetryNum, int failPermanentNum, int failDAUNum, int failPVNum);
    }


    /**
     * Stored only. Other code reads the callback through getReportCallback.
     */
    public void setReportCallback(ReportCallback reportCallback) {
        this.mIReportCallback = reportCallback;
    }


    public ReportCallback getReportCallback() {
        return this.mIReportCallback;
    }

    /**
     * 获取应用上下文
     */
    public static Context getContext() {
        // Stays null until getInstance has received a non-null context.
        return mContext != null ? mContext.getApplicationContext() : mContext;
    }

    /**
     * 给外部开放接口用于将上下文的参数放入到Bridgee对应的Map当中
     *
     * @param key
     * @param value
     */
    public static void putQidianExtParam(Object key, String value) {
        // Null-safe. Entries put before startTrace has created the map are lost, not queued.
        if (mQidianBridgeInteface != null) {
            mQidianBridgeInteface.put(key, value);
        }
    }

    /**
     * 启动采集
     *
     * @param sProxy
     */
    public void startTrace(String refererName, IRunningEnvironmentProxy sProxy) {
        // Initialization order matters. The proxy, storage and bridge map are set up before the
        // reporter, and the dispatcher is prepared before the receiver is registered and periodic
        // reporting starts. The filter fetch and onTraceStarted come last.
        Logger.debug("startTrace:");
        // With trace disabled nothing is initialized: the proxy stays null, the getters return
        // fallbacks, and no receiver is registered.
        if (!isOpenTrace) {
            return;
        }
        //设置外部代理
        QidianAnalysis.sProxy = sProxy;

        //初始化储存库
        MmkvPreferences.init((Application) mContext.getApplicationContext());

        //初始化Bridgee
        mQidianBridgeInteface = new PageNameProvider();
        /**
         * 设置访问method地址
         */
        QidianConfig.refererName = refererName;
        /**
         * 网络请求加密方式
         */
        QidianConfig.encryptMode = QidianReporter.getInstance().getEncryptSwitch();//加密方式

        //初始化网络框架
        QidianReporter.getInstance().init();

        //初始化埋点库日志类型
        Logger.setLogger(new Logger.DefaultLogger());

        //初始化自动域
        QiDianPageReport.getInstance().init(mContext.getApplicationContext());

        //自动域日志
        QiDianConfig.getInstance().setLogListener(new Logger.LogListener() {
            // Discards every log message coming from the page-report side.
            @Override
            protected void log(int level, String TAG, String msg, Throwable t) {
            }
        });

        // Must precede startPeriodicReport and the network receiver, both of which drive this
        // dispatcher.
        ReportDispatcher.getInstance().prepare();

        // 注册网络监听
        if (mContext != null && mContext.getApplicationContext() != null) {
            // Both connectivity changes and airplane-mode toggles reach NetworkChangeReceiver. It
            // is registered on the application context, so it does not depend on any activity's
            // lifetime.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            mContext.getApplicationContext()
                    .registerReceiver(mNetworkChangeReceiver, intentFilter);
        }

        //开启数据定期采集
        ReportDispatcher.getInstance().startPeriodicReport();

        //获取全局过滤
        PackageFilter.getInstance().fetchFilter();

        // Runs after the filter fetch has been started, and that fetch may finish asynchronously.
        ReportDispatcher.getInstance().onTraceStarted();

    }

    public String getPin() {
        // These getters delegate to the proxy and return "" when no proxy is set.
        return sProxy != null ? sProxy.getPin() : "";
    }

    public String getChannel() {
        return sProxy != null ? sProxy.getChannel() : "";
    }

    public String getReleaseVersion() {
        // Falls back to "-1" instead of "" when no proxy is set.
        return sProxy != null ? sProxy.getReleaseVersion() : "-1";
    }

    public String getAndroidId() {
        return sProxy != null ? sProxy.getAndroidId() : "";
    }

    public String getToken() {
        return sProxy != null ? sProxy.getToken() : "";
    }

    public String getOaId() {
        return sProxy != null ? sProxy.getOaId() : "";

    }

    public String getMmkvPath() {

        // An empty or null path from the proxy, or the absence of a proxy, yields the default
        // "/qdkv".
        String path = sProxy != null ? sProxy.getMmkvPath() : "";
        if (TextUtils.isEmpty(path)) {
            return "/qdkv";
        }
        return path;
    }

    public String getApv() {
        return sProxy != null ? sProxy.getApv() : "";
    }

    public String getDeviceId() {
        return sProxy != null ? sProxy.getDeviceId() : "";
    }


    /**
     * webview手动添加json自动上报
     *
     * @param record
     * @param json
     */
    public void reportH5PVWithManual(Activity record, String json, String current_ctp) {
        // Delegates the H5 page JSON and its current ctp to QiDianPageReport, which does the
        // parsing and reporting.
        if (!isOpenTrace)
            return;
        QiDianPageReport.getInstance().reportH5PV(record, json, current_ctp);
    }


    /**
     * 给webview设置默认cookie等基础参数(不知道在哪里调用或者没有能够访问到的WebView的地方的时候使用)
     *
     * @param webView
     */
    public void initTraceWebview(View webView) {
        if (!isOpenTrace)
            return;
        // Used when no WebView instance is otherwise reachable, to give it the default base
        // parameters.
        UploadScheduler.getInstance().initWebView(webView);
    }

    /**
     * 这是一个代理类，外部调用，设置内部的Webview跳入跳出事件
     *
     * @param webView
     * @param activity
     */
    public void traceWebiew(View webView, Activity activity) {
        if (!isOpenTrace)
            return;
        // Hooks the WebView's enter and exit events for the given activity.
        UploadScheduler.getInstance().traceWebView(webView, activity);
    }


    /**
     * 获取内部imageview的Url并上报,外部调用
     *
     * @param imageView
     */
    public void traceImageView(ImageView imageView, String image_url) {
        if (!isOpenTrace)
            return;
        // The explicit URL is passed along with the view, and ImageUrlResolver does the reporting.
        ImageUrlResolver.getInstance().traceImageView(imageView, image_url);
    }


    /**
     * 对外提供一个手动调用的Fragment的PV方法
     *
     * @param activity
     */
    public void reportPVDataFromFragment(Activity activity) {

        if (!isOpenTrace)
            return;
        // The page-enter time is recorded on the activity before the fragment PV is built from it.
        QiDianPageReport.getInstance().setPageEnterTime(activity);//先调用
        QiDianPageReport.getInstance().reportFragmentPV(activity);
    }

    /**
     * 对外提供一个手动调用的Fragment的PV方法
     */
    public void reportPVDataFromFragment(Activity activity, String page_name, String ev_type) {

        if (!isOpenTrace)
            return;
        // Same sequence, but the caller supplies the page name and event type instead of leaving
        // them to be derived.
        QiDianPageReport.getInstance().setPageEnterTime(activity);//先调用
        QiDianPageReport.getInstance().reportFragmentPV(activity, page_name, ev_type);
    }

    /**
     * 保存当前Fragment的ctp后上报Fragment的PV
     *
     * @param activity
     * @param fragment
     */
    public void reportPVDataFromFragment(Activity activity, Fragment fragment) {
        if (!isOpenTrace)
            return;
        QiDianPageReport.getInstance().setPageEnterTime(activity);//先调用
        // Saves the fragment's ctp between recording the enter time and reporting, so the PV
        // report that follows can use the saved value.
        setCurrentFragment(fragment);
        QiDianPageReport.getInstance().reportFragmentPV(activity);
    }

    /********转装的兼容性代码 start ******/

    /**
     * 页面时间上报
     */
    public void reportPageTimeData(Activity activity, int tag, String key) {
        // Not gated by isOpenTrace, so it forwards even when collection is off.
        QiDianPageReport.getInstance().reportPageTimeData(activity, tag, key);
    }

    /**
     * 保存fragment的cTp
     *
     * @param fragment
     */
    public void setCurrentFragment(Fragment fragment) {
        if (fragment != null) {
            // The ctp is derived from the fragment's context, its host, and is saved together with
            // the fragment's simple class name. A null fragment saves nothing.
            String cTp = EventTracker.getPageNameDefault(fragment.getContext());
            QiDianPageReport.getInstance().saveFragmentCtp(cTp, fragment.getClass().getSimpleName());
        }
    }

    /********转装的兼容性代码 end ******/


    /**
     * 自动域PV上报装饰类，支持外部自主PV的封装上报
     *
     * @param activity
     */
    public void reportPVDataFromFragmentWithConverter(Activity activity, QidianAnalysis.QiDianDataConverter converter) {
        if (!isOpenTrace)
            return;
        if (converter == null) {
            return;
        } else {
            // A null result from the converter means nothing is reported. Otherwise
            // applyReportInfo fills common fields from the activity, attachRecInfo sets the
            // referrer, and QiDianPageReport does the fragment PV reporting instead of the cache.
            PVReportInfo pvReportInfo = converter.converPVData();
            if (pvReportInfo != null) {
                EventTracker.getInstance().applyReportInfo(activity, pvReportInfo);
                EventTracker.getInstance().attachRecInfo(pvReportInfo);// 设置refer
                QiDianPageReport.getInstance().reportFragmentPV(activity, pvReportInfo);
            }
        }

    }

    /**
     * 自动域PV上报装饰类，支持外部自主PV的封装上报
     *
     * @param activity
     */
    public void reportAutoPVDataWithConverter(Activity activity, QidianAnalysis.QiDianDataConverter converter) {
        if (!isOpenTrace)
            return;
        if (converter == null) {
            return;
        } else {
            // Same enrichment as the fragment variant, but the data is handed to reportAutoPV.
            PVReportInfo pvReportInfo = converter.converPVData();
            if (pvReportInfo != null) {
                EventTracker.getInstance().applyReportInfo(activity, pvReportInfo);
                EventTracker.getInstance().attachRecInfo(pvReportInfo);// 设置refer
                QiDianPageReport.getInstance().reportAutoPV(activity, pvReportInfo);
            }
        }

    }

    /**
     * 自动域按钮点击
     *
     * @param view
     */
    public void reportClickDataWithConverter(View view, QidianAnalysis.QiDianDataConverter converter) {
        if (!isOpenTrace)
            return;
        if (converter == null) {
            return;
        } else {
            // Converted events whose page name the filter rejects are dropped, and an empty page
            // name skips the filter check.
            EventReportInfo data = converter.converEventData();
            if (data != null) {
                if (!TextUtils.isEmpty(data.pageName) && PackageFilter.getInstance().isFiltered(data.pageName)) {
                    return;
                }

                if (view != null) {
                    try {
                        // cls and paid are copied from an MTATrackBean attached to the view. Any
                        // exception here is only logged, and the click is still processed.
                        Object object = view.getTag(R.id.jr_dynamic_analysis_data);
                        if (object instanceof MTATrackBean) {
                            MTATrackBean trackBean = (MTATrackBean) object;
                            data.cls = trackBean.cls;
                            data.paid = trackBean.paid;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only events of type EVENT_TYPE_ONCLICK are filled and cached, so any other type
                // returned by the converter is discarded silently.
                if (data.eventType == Contants.EVENT_TYPE_ONCLICK) {
                    EventTracker.getInstance().fillEventInfo(System.currentTimeMillis(), view, data);
                    EventTracker.getInstance().cacheReport(data.toJson());
                }
            }
        }
    }

    /**
     * 事件自动上报的环节埋点上报，整型数据上报
     *
     * @param eventName 事件类型名称(string)
     * @param num       事件类型数量(int)
     */
    public void reportEventListData(String eventName, int num) {
        if (!isOpenTrace)
            return;
        // An empty name is ignored. The count is sent as a string, so 3 becomes "3".
        if (!TextUtils.isEmpty(eventName)) {
            EventTracker.getInstance().reportSet(eventName, String.valueOf(num));
        }
    }

    /**
     * 自动域事件上报装饰类
     *
     * @param converter
     */
    public void reportEventDataWithConverter(QidianAnalysis.QiDianDataConverter converter) {
        if (!isOpenTrace)
            return;
        if (converter == null) {
            return;
        } else {
            // Event path without a view. The steps are filter, sequence number, cse for type 5,
            // optional ex5 vid, refPage, enrichment, then queueing and caching.
            EventReportInfo data = converter.converEventData();
            if (data != null) {
                if (!TextUtils.isEmpty(data.pageName) && PackageFilter.getInstance().isFiltered(data.pageName)) {
                    return;
                }
                // Stamps the event with the access sequence held statically in QiDianPageReport at
                // this moment.
                data.seq_num = QiDianPageReport.sCurrentAccessSequence;
                if (data.eventType == 5) {
                    data.cse = QiDianPageReport.getsCurrentCse();//需要关注返回键的状态
                }

                /**
                 * 添加穿透类型vid
                 */
                if (ifOpenEx5(data.eventType)) {
                    //当开关打开是，才进行define_vid的获取
                    if (TextUtils.isEmpty(data.ext_columns5)) {
                        // Without a caller-supplied view, the tracker's current view is used. The
                        // empty default means getQDVid falls back to the view's tag or positional
                        // id, or to "cms".
                        View ex5View = EventTracker.getInstance().getCurrentView();
                        data.ext_columns5 = QidianAnalysis.getInstance(mContext).getQDVid("", data.param_json, ex5View);
                    }
                }
                // refPage is set before enrichment and queueing, so both reportWithRec and the
                // cached JSON see it.
                data.refPage = QiDianPageReport.getInstance().getRefPage();//设置refPage


                //上报时添加其他字段
                EventTracker.getInstance().applyReportInfo(null, data);//必须，注入pageName等信息
                //缓存到提交队列
                EventTracker.getInstance().reportWithRec(data.business_id, data);
                // Caching happens after reportWithRec, so the cached JSON reflects every field set
                // above.
                EventTracker.getInstance().cacheReport(data.toJson());
            }
        }
    }

    /**
     * Click事件和Event事件统一范式场景：业务埋点的相关事件代理
     *
     * @param converter
     */
    public void reportEventDataWithConverter(QiDianDataConverter converter, View view) {
        if (!isOpenTrace)
            return;
        if (converter == null) {
            return;
        } else {
            // Unified click and event path. It also records the view id, tracker-view fallbacks,
            // the track-bean fields and the view's ctp tag.
            EventReportInfo data = converter.converEventData();
            if (data != null) {
                if (!TextUtils.isEmpty(data.pageName) && PackageFilter.getInstance().isFiltered(data.pageName)) {
                    return;
                }
                data.seq_num = QiDianPageReport.sCurrentAccessSequence;

                /**
                 * 设置vid
                 */
                if (view != null) {
                    // The view id is written as a decimal string, so a view without an id gives
                    // "-1".
                    data.ext_columns2 = String.valueOf(view.getId());
                }
                if (data.eventType == 5) {
                    data.cse = QiDianPageReport.getsCurrentCse();//需要关注返回键的状态
                }
                /**
                 * 添加穿透类型vid
                 */
                if (ifOpenEx5(data.eventType)) {
                    //当开关打开是，才进行define_vid的获取
                    if (TextUtils.isEmpty(data.ext_columns5)) {
                        // Only when no view was passed in: the tracker's current view is tried
                        // first, then the previous view. The chosen view is used for the rest of
                        // the method.
                        if (view == null && EventTracker.getInstance().getCurrentView() != null) {
                            view = EventTracker.getInstance().getCurrentView();
                        } else if (view == null && EventTracker.getInstance().getPreviousView() != null) {
                            view = EventTracker.getInstance().getPreviousView();
                        }
                        // The call can also tag the chosen view with the resolved vid, so later
                        // lookups on that view reuse it.
                        data.ext_columns5 = QidianAnalysis.getInstance(mContext).getQDVid("", data.param_json, view);
                    }
                }
                // A view attached through the fallback above can contribute the track-bean fields
                // as well.
                if (view != null) {
                    try {
                        Object object = view.getTag(R.id.jr_dynamic_analysis_data);
                        if (object instanceof MTATrackBean) {
                            MTATrackBean trackBean = (MTATrackBean) object;
                            data.cls = trackBean.cls;
                            data.paid = trackBean.paid;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //上报时添加其他字段
                EventTracker.getInstance().applyReportInfo(null, data);
                //缓存到提交队列
                EventTracker.getInstance().reportWithRec(data.business_id, data);
                // Both tracker views are cleared after each event, so a later event without a view
                // cannot pick up a stale one.
                EventTracker.getInstance().setCurrentView(null);
                EventTracker.getInstance().setPreviousView(null);

                // Here refPage is set after reportWithRec, so only the cached JSON carries it, not
                // the data already queued.
                data.refPage = QiDianPageReport.getInstance().getRefPage();//设置refPage
                //１、设置refCtp
                if (view != null && !TextUtils.isEmpty(data.pageName)) {
                    // Writes the page name onto the view under qidian_view_ctp.
                    view.setTag(R.id.qidian_view_ctp, data.pageName);
                }

                EventTracker.getInstance().cacheReport(data.toJson());
            }
        }
    }

    /**
     * 自动域PV上报装饰类
     *
     * @param converter
     */
    public void reportPVDataWithConverter(QidianAnalysis.QiDianDataConverter converter) {
        // Failure to find the current activity leaves it null, and the report still goes ahead.
        Activity cur = null;
        try {
            cur = PageNameHelper.getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportPVDataWithConverter(cur, converter);
    }

    /**
     * 自动域PV上报装饰类
     *
     * @param activity
     */
    public void reportPVDataWithConverter(Activity activity, QidianAnalysis.QiDianDataConverter converter) {
        if (!isOpenTrace)
            return;
        if (converter == null) {
            return;
        } else {
            PVReportInfo data = converter.converPVData();
            // A filtered page name stops the report, and a null converter result reports nothing.
            if (data != null && !TextUtils.isEmpty(data.pageName) && PackageFilter.getInstance().isFiltered(data.pageName)) {
                return;
            }
            if (data != null) {
                // Unlike the fragment and auto variants, the enriched PV is cached directly.
                EventTracker.getInstance().applyReportInfo(activity, data);
                EventTracker.getInstance().attachRecInfo(data);
                EventTracker.getInstance().cacheReport(data.toJson());
            }
        }
    }

    /********自动域提供的RN上报 start ******/

    /**
     * @param jsonValue
     */
    public void reportRNPvData(String jsonValue) {
        if (!isOpenTrace)
            return;
        // The RN page JSON is passed to QiDianPageReport as it is.
        QiDianPageReport.getInstance().reportRNPV(jsonValue);

    }

    /**
     * RN获取跨端EX5
     *
     * @param defaultVid
     * @param jsonValue
     */
    public String getQDVid(String defaultVid, String jsonValue, View view) {
        // Resolution order: first a valid vid already tagged on the view; then "cms" if the JSON
        // contains that substring; then, when the default is empty, the view's positional id;
        // otherwise the default. A view tagged "a1" returns "a1" even when the JSON mentions cms.
        String vid = defaultVid;
        try {
            if ((view != null && view.getTag(R.id.qidian_view_vid) != null) && (isValid(String.valueOf(view.getTag(R.id.qidian_view_vid))))) {
                vid = String.valueOf(view.getTag(R.id.qidian_view_vid));
            } else if (!TextUtils.isEmpty(jsonValue) && jsonValue.contains("cms")) {
                vid = "cms";
            } else if (TextUtils.isEmpty(defaultVid)) {
                vid = view != null ? getViewId(view) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while resolving yields "", and the view is not tagged.
            return "";
        }
        try {
            // A valid result is stored on the view, so the next call for the same view takes the
            // first branch and returns the same vid.
            if ((view != null) && (isValid(vid))) {
                //VID设置
                view.setTag(R.id.qidian_view_vid, vid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vid;
    }

    /********RN提供的上报 end ******/


    //采集可视化代码用
    public void getVisualizedCode(final String url, final String codeStr) {
        // Asynchronous GET to the given URL. The outcome changes only the global
        // QidianConfig.deviceId.
        JRRequest.Builder builder = new JRRequest.Builder();
        builder.url(url);
        Callback2 callback = new Callback2() {
            @Override
            public void onFailure(Cancelable cancel, int status, String error, Exception exception) {
                // A network failure clears the device id.
                QidianConfig.deviceId = "";
            }

            @Override
            public void onResponse(Cancelable cancel, Response2 response) throws IOException {
                try {
                    String data = response.getBodyMessage().string();
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        // Only a response whose code field equals "0000" stores codeStr. Any other
                        // parseable response leaves deviceId unchanged, and parse errors are only
                        // logged.
                        if ("0000".equals(json.optString("code"))) {
                            QidianConfig.deviceId = codeStr;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new NetworkClient(this.getContext()).enqueue(builder.build(), callback);
    }

    public void reportSpecialPVData(PVReportInfo data) {
        Activity cur = null;
        try {
            cur = PageNameHelper.getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resolves the current activity, which may be null, and delegates with model 1.
        reportSpecialPVData(cur, data, 1);
    }


    /**
     * 外部支持用户自主上报页面PV
     *
     * @param data
     */
    public void reportSpecialPVData(Activity activity, PVReportInfo data, int model) {
        if (!isOpenTrace)
            return;
        if (data != null && !TextUtils.isEmpty(data.pageName) && PackageFilter.getInstance().isFiltered(data.pageName))
            return;
        if (data != null) {
            // Sets the referrer page from the data's own page name before enrichment and caching.
            QiDianPageReport.getInstance().setRefPage(data, "", data.pageName);
            EventTracker.getInstance().applyReportInfo(activity, data);
            EventTracker.getInstance().attachRecInfo(data);
            EventTracker.getInstance().cacheReport(data.toJson());
        }
    }

    /**
     * 外部支持用户自主上报页面PV，带Fragment或Activity可以给其根view设置pageName
     *
     * @param data
     */
    public void reportSpecialPVData(PVReportInfo data, Object page) {
        if (!isOpenTrace)
            return;
        if (data != null && !TextUtils.isEmpty(data.pageName) && PackageFilter.getInstance().isFiltered(data.pageName))
            return;

        // The page's root view is tagged with the PV's page name under qidian_pv_ctp. For a
        // Fragment this is its view, and for an Activity the decor view's root. Any failure is
        // logged, and the PV is still reported.
        if (page != null && data != null) {
            try {
                View currRootView = null;
                if (page instanceof Fragment) {
                    currRootView = ((Fragment) page).getView();
                } else if (page instanceof Activity) {
                    View view = ((Activity) page).getWindow().getDecorView();
                    currRootView = view.getRootView();
                }
                currRootView.setTag(R.id.qidian_pv_ctp, data.pageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (data != null) {
            // The same steps as the activity variant, with the current activity resolved here
            // instead of being taken from the caller.
            QiDianPageReport.getInstance().setRefPage(data, "", data.pageName);
            Activity cur = null;
            try {
                cur = PageNameHelper.getCurrentActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fields are filled from the current activity, not from page.
            EventTracker.getInstance().applyReportInfo(cur, data);
            EventTracker.getInstance().attachRecInfo(data);
            EventTracker.getInstance().cacheReport(data.toJson());
        }
    }


    /**
     * DAU上报逻辑，返回后直接上报即可
     *
     * @param dauInfo
     */
    public void reportDAUData(DAUInfo dauInfo) {

        if (!isOpenTrace)
            return;
        // DAU goes straight to QidianReporter, not through the EventTracker cache. The
        // dispatcher's report count grows by one for each DAU call.
        if (dauInfo != null) {
            //添加到发送队列
            QidianReporter.getInstance().reportDau(dauInfo);
            Logger.debug("----上报成功率：新增上报总数：" + 1);
            ReportDispatcher.getInstance().addReportCount(1);
        }

    }

    /**
     * 给点击事件添加Tag
     *
     * @param view
     */
    public void setViewTag(View view) {
        // Without a view nothing is tagged. With trace off no tag is written either.
        if (!isOpenTrace)
            return;
        if (view != null) {
            view.setTag(R.id.oclick_view_tag, BIZ_MAIDIAN_TAG_VALUE);
        }
    }


    /**
     * 提供对外方法设置内部id
     */
    public interface SystemInnerId {
        public String getSystemId();
    }


    /**
     * 设置内部的id
     */
    public void setSystemInnerId(SystemInnerId innerId) {
        // Stored statically, so it is shared across every caller of the singleton.
        sSytemInnerId = innerId;
    }

    public String getStystemId() {
        // Returns "" when no provider has been set.
        return sSytemInnerId != null ? sSytemInnerId.getSystemId() : "";
    }

    /**
     * 给外部设置Activity的用户数据
     *
     * @param act
     * @param data
     */
    public static void setActivityData(Activity act, Object data) {
        View decorView = null;
        // peekDecorView returns null until the window has created its decor view. Data set that
        // early is dropped silently.
        decorView = act != null ? act.getWindow().peekDecorView() : null;

        if (act != null && data != null && decorView != null) {
            // A null data value is ignored instead of clearing an earlier tag.
            decorView.setTag(ACTIVITY_DATA_TAG_ID, data);
        }

    }

    /**
     * 给外部获取Activity的用户数据
     *
     * @param act
     */
    public static Object getActivityData(Activity act) {
        View decorView = null;
        // Returns null when the activity is null, when its decor view does not exist yet, or when
        // no data was set.
        decorView = act != null ? act.getWindow().peekDecorView() : null;
        if (act != null && decorView != null) {
            return decorView.getTag(ACTIVITY_DATA_TAG_ID);
        }
        return null;
    }


    /**
     * 给外部设置 Fragment 的用户数据
     *
     * @param fragment
     * @param data
     */
    public static void setFragmentData(Fragment fragment, String data) {

        // Fragments without an arguments Bundle cannot hold data, so the value is dropped.
        if (fragment != null && data != null) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString(FRAGMENT_DATA_TAG_ID, data);
            }
        }

    }

    /**
     * 给外部获取 Fragment 的用户数据
     *
     * @param fragment
     */
    public static Object getFragmentData(Fragment fragment) {
        if (fragment != null) {
            if (fragment.getArguments() != null) {
                // Returns the stored String, or null when the fragment, its arguments or the key
                // are missing.
                return fragment.getArguments().getString(FRAGMENT_DATA_TAG_ID);
            }
        }
        return null;
    }


    /**
     * 设置上报的等待时间
     */
    public static void setReportWaitingTime(int firstWaitTime, int secondWaitTime, int thirdWaitTime) {
        // Static pass-through to the dispatcher, not gated by isOpenTrace.
        ReportDispatcher.setWaitingTime(firstWaitTime, secondWaitTime, thirdWaitTime);
    }


    /**
     * 设置上报数量相关参数
     */
    public static void setReportNums(int currentDay, int outArray, int inArray) {
        // Static pass-through. The three counts are interpreted by ReportDispatcher.
        ReportDispatcher.setReportNums(currentDay, outArray, inArray);
    }

    /********SDK销毁 start ******/

    /**
     * 程序退出时调用
     */
    public void destoryQiDian() {
        // With tracing off nothing is released unless a receiver is still registered from when
        // tracing was on.
        if (!isOpenTrace && mNetworkChangeReceiver == null)
            return;
        // 反注册
        if (mNetworkChangeReceiver != null) {
            // The receiver is unregistered only when a context exists. It is then set to null, so
            // a second destroy call skips unregistering.
            if (mContext != null && mContext.getApplicationContext() != null) {
                mContext.getApplicationContext().unregisterReceiver(mNetworkChangeReceiver);
                mNetworkChangeReceiver = null;
            }
        }
        //取消注册
        ImageUrlResolver.getInstance().release();
        QiDianConfig.getInstance().release();
    }

    /********SDK销毁 end ******/

    /**
     * bundle转json
     *
     * @param bundle
     * @return
     */
    public static String bundleToJson(Bundle bundle) {
        // A null Bundle gives null, not "{}".
        if (bundle == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Null values and empty strings are skipped. A value that wrap cannot convert returns
            // null, and JSONObject.put with null removes the key, so it is omitted as well. For
            // {a=1, b="", c=int[]{1,2}} the result is {"a":1,"c":[1,2]}.
            if (value != null) {
                try {
                    if (!"".equals(value)) {
                        obj.put(key, QidianAnalysis.wrap(value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj.toString();
    }

    /**
     * Converts a value into something org.json accepts. JSON values and NULL pass through
     * unchanged, collections, arrays and maps become JSON containers, boxed primitives and strings
     * stay as they are, and other java.* objects become their toString. Anything else, or any
     * exception, yields null.
     */
    private static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }

        if ((o instanceof JSONArray) || (o instanceof JSONObject)) {
            return o;
        }

        if (o.equals(JSONObject.NULL)) {
            return o;
        }

        try {
            if (o instanceof Collection) {
                return new JSONArray((Collection) o);
            } else if (o.getClass().isArray()) {
                return QidianAnalysis.toJSONArray(o);
            } else if (o instanceof Map) {
                return new JSONObject((Map) o);
            } else if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            } else if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Works through reflection, so primitive arrays such as int[] are handled too. Each element
     * goes through wrap, so nested arrays become nested JSONArrays.
     */
    private static JSONArray toJSONArray(Object array) throws JSONException {
        JSONArray result = new JSONArray();

        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }

        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            result.put(QidianAnalysis.wrap(Array.get(array, i)));
        }

        return result;
    }


    public void reportNum(int waitRetryNum, int failPermanentNum, int failDAUNum, int failPVNum) {
        // Counters are dropped when no proxy is set.
        if (sProxy != null) {
            sProxy.reportNum(waitRetryNum, failPermanentNum, failDAUNum, failPVNum);
        }
    }


    /**
     * 继承该接口 即可
     */
    public interface QiDianDataConverter {

        /**
         * Implementations return the PV or the event object, depending on which report method uses
         * them. A null result makes that method report nothing.
         */
        public PVReportInfo converPVData();

        public EventReportInfo converEventData();

    }


    /**
     * Builds a positional id. A view with an id starts "c#" + hash of its path name + "#" + id.
     * Then, at each level, the index of the current view in its parent is appended, while climbing
     * with count going from 1 to 6, so there are at most six index segments. A view without an id
     * (-1) goes to getPViewId2020 instead.
     */
    public String getViewId2020(View parentView, View childView, String oldId, int count) {
        String id = "";
        if (1 == count && parentView == null) {
            return "";
        } else {
            try {
                if (1 == count && parentView != null && -1 == parentView.getId()) {
                    return getPViewId2020(parentView, "");
                } else if (1 == count && parentView != null && -1 != parentView.getId()) {
                    oldId = "c#" + String.valueOf(EventTracker.getViewPathName(parentView, -1).hashCode()) + "#" + parentView.getId();
                }
                if (childView.getParent() != null && childView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) childView.getParent();
                    int count1 = parent.getChildCount();
                    for (int index = 0; index < count1; index++) {
                        if (childView.equals(parent.getChildAt(index))) {
                            oldId += "#" + index;
                            // Recursion stops after count reaches 6. The index at that level has
                            // already been appended, and the method then falls through to the
                            // TabLayout suffix.
                            if (count < 6) { // 取五层
                                return getViewId2020(parentView, parent, oldId, ++count);
                            }
                        }
                    }
                }

                // parentView stays the original view throughout, so the selected tab position is
                // appended only when that view is itself a TabLayout.
                if (parentView != null && parentView instanceof TabLayout) {
                    oldId += "#" + ((TabLayout) parentView).getSelectedTabPosition();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Exceptions are only logged, and the id built so far is returned.
            if (!TextUtils.isEmpty(oldId)) {
                id = oldId;
            }
            return id;
        }
    }

    /**
     * 设置页面进入时间
     *
     * @param activity
     */
    public void setEnterTimeTag(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            QidianAnalysis instance = QidianAnalysis.getInstance(activity);
            View decorView = activity.getWindow().peekDecorView();
            // The timestamp goes onto the decor view under qidian_page_time. If the decor view
            // does not exist yet, setViewTag does nothing.
            instance.setViewTag(decorView, R.id.qidian_page_time, DeviceUtils2.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取page-name
     *
     * @return
     */
    public String getPageName(Context context, String activityId) {
        String className = "";
        if (context == null) {
            return className;
        }
        try {
            // The base is the context's simple class name, followed by "_" plus the activity data
            // when that data is a non-empty String.
            className = context.getClass().getSimpleName();
            if (!TextUtils.isEmpty(className)) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Non-String activity data is ignored and only the class name is used.
                    Object activityData = QidianAnalysis.getActivityData(activity);
                    String defaultActivityId = activityData instanceof String ? (String) activityData : null;
                    if (!TextUtils.isEmpty(defaultActivityId)) {
                        className += ("_" + defaultActivityId);
                    }
                }
            }

            //proguard过混淆后，需要使用loadclass,还原为simpleClassName
            if (TextUtils.isEmpty(null) && className.indexOf(".") > 0) {
                try {
                    Class mClass = Class.forName(className);
                    className = mClass.getSimpleName();
                } catch (Throwable e) {
                    Logger.error(e, "found class crash");
                }
            }


            if (!TextUtils.isEmpty(null)) {
                className = null + "." + className;
            }


            if (!TextUtils.isEmpty(activityId)) {
                // activityId is appended last with a dot, so MainActivity with data "home" and id
                // "2" gives "MainActivity_home.2".
                className += "." + activityId;
            }

            Logger.debug("page name:" + className);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields "", not a partial name.
            return "";
        }
        return className;

    }

    /**
     * 按父布局生成view的定位id，父布局为TabLayout时定位到对应的Tab
     *
     * @param child
     * @param oldId
     * @return
     */
    public String getPViewId2020(View child, String oldId) {
        // Id for a view without its own id. A view with no parent gives "". When the parent or
        // grandparent is a TabLayout, the tab-aware builder takes over with the clicked view.
        // Otherwise the id is "p#" from the nearest ancestor with an id, plus index segments from
        // getIdPosition.
        String id = "";
        if (child != null) {
            try {
                if (child.getParent() == null) {
                    return id;
                }
                if (child.getParent() != null && child.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) child.getParent();
                    if (parent != null && parent instanceof TabLayout) {
                        return getViewId2020_TabView(parent, parent, "", 1, child);
                    }
                    View tabLayout = (View) parent.getParent();
                    if (tabLayout != null && tabLayout instanceof TabLayout) {
                        return getViewId2020_TabView(tabLayout, tabLayout, "", 1, child);
                    }
                    //p#parentHashcode#ParentViewIndex
                    oldId = getID(parent);
                    oldId = getIdPosition(oldId, child, parent, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(oldId)) {
                id = oldId;
            }
            return id;
        }
        return id;
    }

    /**
     * Walks upward, starting at the given parent, to the first ancestor with an id and returns
     * "p#hash#id". It returns "" when no ancestor has an id or an exception occurs.
     */
    private String getID(ViewGroup parent) {
        if (parent == null) {
            return "";
        }
        try {
            if (-1 != parent.getId()) {
                return "p#" + String.valueOf(EventTracker.getViewPathName(parent, -1).hashCode()) + "#" + parent.getId();
            } else {
                if (parent.getParent() != null && (parent.getParent() instanceof ViewGroup)) {
                    parent = (ViewGroup) parent.getParent();
                    return getID(parent);
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 获取定位
     *
     * @param id
     * @param child
     * @param parent
     * @return
     */
    private String getIdPosition(String id, View child,
                                 ViewGroup parent, int level) {

        // Appends the child's index in its parent, then repeats one level higher, for levels 0 to
        // 4, so there are at most five segments. A child at index 3 whose parent sits at index 1
        // turns "p#h#7" into "p#h#7#3#1".
        if (parent == null || child == null) {
            return id;
        } else {
            if (level >= 5) {
                return id;
            }
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (child.equals(parent.getChildAt(i))) {
                id = id + "#" + i;
            }
        }
        if (parent.getParent() != null && (parent.getParent() instanceof ViewGroup)) {
            id = getIdPosition(id, parent, (ViewGroup) parent.getParent(), level + 1);
        }
        return id;
    }

    /**
     * 可以精准定位到TabbView的position
     *
     * @param parentView
     * @param childView
     * @param oldId
     * @param count
     * @param currentView
     * @return
     */
    public String getViewId2020_TabView(View parentView, View childView, String oldId, int count, View currentView) {
        // Same climb as getViewId2020, but the tab suffix comes from matching currentView against
        // each tab's view. The suffix is "#i" for the tab that contains the clicked view, and
        // nothing when no tab matches.
        String id = "";
        if (1 == count && parentView == null) {
            return "";
        } else {
            try {
                if (1 == count && parentView != null && -1 == parentView.getId()) {
                    // A TabLayout without an id is resolved through its own ancestors instead.
                    return getPViewId2020(parentView, "");
                } else if (1 == count && -1 != parentView.getId()) {
                    oldId = "c#" + String.valueOf(EventTracker.getViewPathName(parentView, -1).hashCode()) + "#" + parentView.getId();
                }
                if (childView.getParent() != null && childView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) childView.getParent();
                    int count1 = parent.getChildCount();
                    for (int index = 0; index < count1; index++) {
                        if (childView.equals(parent.getChildAt(index))) {
                            oldId += "#" + index;
                            if (count < 6) { // 取五层
                                return getViewId2020_TabView(parentView, parent, oldId, ++count, currentView);
                            }
                        }
                    }
                }

                if (parentView != null && parentView instanceof TabLayout) {
                    if (currentView != null) {
                        TabLayout tabLayout = (TabLayout) parentView;
                        for (int i = 0, count1 = tabLayout.getTabCount(); i < count1; i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            View childAt = tab.view;
                            if (childAt.equals(currentView)) {
                                oldId += "#" + i;
                            }
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(oldId)) {
                id = oldId;
            }
            return id;
        }
    }


    /******私有方法******/

    private boolean isValid(String value) {
        // Rejects empty values and the literal "null", which is what String.valueOf gives for a
        // null reference.
        return !(TextUtils.isEmpty(value) || "null".equals(value));
    }


    /**
     * 获取ex5开关值
     *
     * @param eventType
     * @return
     */
    public boolean getEx5SwitchValue(int eventType) {
        /**
         * 当开关打开是，才进行define_vid的获取
         */
        return ifOpenEx5(eventType);
    }


    /**
     * 判断是否开启ex5上报
     *
     * @return
     */
    private boolean ifOpenEx5(int eventType) {
        if (TextUtils.isEmpty(isOpenEx5) && "0".equals(isOpenEx5)) {
            return false;
        } else if ("1".equals(isOpenEx5) && 5 == eventType) {
            return true;
        } else if ("2".equals(isOpenEx5) && 6 == eventType) {
            return true;
        } else if ("3".equals(isOpenEx5) && (5 == eventType || 6 == eventType)) {
            return true;
        } else {
            return false;
        }
    }

    private String getViewId(View parentView) {
        // Starts the recursion with the view as both parent and child at count 1.
        return this.getViewId2020(parentView, parentView, "", 1);
    }


    /**
     * 获取ex5开关
     */
    public void getEx5Switch() {
        try {
            JRRequest.Builder builder = new JRRequest.Builder();
            // Asynchronous. Until the response arrives isOpenEx5 keeps its previous value, which
            // is "0" by default.
            builder.url(QidianConfig.ex5SwitchUrl);

            Callback2 callback = new Callback2() {
                @Override
                public void onFailure(Cancelable cancel, int status, String error, Exception exception) {
                }

                @Override
                public void onResponse(Cancelable cancel, Response2 response) throws IOException {
                    try {
                        String data = response.getBodyMessage().string();
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject json = new JSONObject(data);
                            // On a matching code, the "data" field becomes the mode. optString
                            // returns "" when the field is missing, and that disables ex5. Network
                            // failures keep the old mode.
                            if ("0000".equals(json.optString("code"))) {
                                String jsonObject = json.optString("data");
                                isOpenEx5 = jsonObject;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            new NetworkClient(this.getContext()).enqueue(builder.build(), callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Synchronized on the singleton, so it serializes only tag writes that go through this
     * instance.
     */
    public synchronized void setViewTag(View view, int keyId, Object value) {

        if (view != null) {
            view.setTag(keyId, value);
        }

    }

    public synchronized void setActivityTag(Activity context, int keyId, Object value) {

        if (context == null) {
            return;
        }
        try {
            // getDecorView creates the decor when it is missing, unlike the peekDecorView calls
            // above, so the tag is written even before the content is set.
            View currRootView = context.getWindow().getDecorView();
            if (currRootView == null) {
                return;
            }
            currRootView.setTag(keyId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface QDPageProxy {
        /**
         * 监听当前页面关闭动作，对应自关闭上报
         */
        void reportClose();
    }

    public void setPageProxy(Activity activity, QDPageProxy qdPageProxy) {
        // The proxy is registered with QiDianPageReport for the given activity, and its
        // reportClose is used for close reporting.
        QiDianPageReport.getInstance().setProxy(activity, qdPageProxy);
    }
}
