/*
 * Builds analytics records and hands them to the QidianAnalysis singleton. Events go through
 * reportEventDataWithConverter, and page views go through reportPVDataWithConverter together with
 * the activity. Each public method wraps its work in an anonymous QiDianDataConverter. One method
 * of that converter builds the record and the other returns null, so each call yields one kind of
 * record. Most builders read the login pin from LoginUtils inside the converter, set business_id
 * and pageName, and serialise extra keys with GsonUtils into param_json, usually adding the pin
 * under staid. A record built outside a converter, as in reportExhibitionPrice, is passed to
 * reportEvent instead.
 */
package com.brivira.pro.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;
import com.brivira.pro.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

public class QidianReporter {


    /**
     * Reports a type-5 event whose JSON carries the sku id and the pin, built by buildSkuEventInfo
     * inside the converter's event method.
     */
    public static void reportSkuEvent(final Context context, final String pageName, final String business_id,
                                      final String skuId) {
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                return buildSkuEventInfo(context, pageName, business_id, skuId);
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }

    /**
     * Reports a type-5 event whose param_json is the caller's map serialised as given; the record
     * gets no pin field and no staid key is added.
     */
    public static void reportMapEvent(final Context context, final String business_id, final String pageName,
                                      final Map<String, Object> data) {

        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                return buildMapEventInfo(context, business_id, pageName, data);
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }

    private static EventReportInfo buildMapEventInfo(Context context, String business_id, String pageName,
                                                     Map<String, Object> map) {
        LoginUtils.getLoginHelper().getPin();
        EventReportInfo eventReportInfo = new EventReportInfo(context, 5);
        eventReportInfo.business_id = business_id;
        eventReportInfo.pageName = pageName;
        eventReportInfo.param_json = GsonUtils.toJson(map);
        return eventReportInfo;
    }

    /**
     * Builds the record for reportSkuEvent, reading the pin once and using it both as the record's
     * pin and as staid. For example, skuId "123" gives JSON with skuid "123" and staid set to the
     * pin.
     */
    private static EventReportInfo buildSkuEventInfo(Context context, String pageName, String business_id, String skuId) {
        String pin = LoginUtils.getLoginHelper().getPin();
        EventReportInfo eventReportInfo = new EventReportInfo(context, 5);
        eventReportInfo.business_id = business_id;
        eventReportInfo.pageName = pageName;
        eventReportInfo.pin = pin;
        Map<String, Object> map = new HashMap<>();
        map.put("skuid", skuId);
        map.put("staid", pin);
        eventReportInfo.param_json = GsonUtils.toJson(map);
        return eventReportInfo;
    }

    /**
     * Reports a page view carrying the sku id; the activity is passed both to the library and into
     * buildPageViewInfo.
     */
    public static void reportSkuPageView(final Activity activity, final String pageName, final String business_id,
                                         final String skuId) {
        QidianAnalysis.getInstance(activity).reportPVDataWithConverter(activity, new QidianAnalysis.QiDianDataConverter() {
            @Override
            public PVReportInfo converPVData() {
                // A new map is created on each conversion because buildPageViewInfo writes staid
                // into the map it is given.
                ArrayMap<String, Object> paramJson = new ArrayMap<>();
                paramJson.put("skuid", skuId);
                return buildPageViewInfo(activity, pageName, business_id, paramJson);
            }

            @Override
            public EventReportInfo converEventData() {
                return null;
            }
        });
    }

    /**
     * Page exposure (e.g. a tab shown): a page view of the page with the pin as staid.
     */
    public static void reportPageExposure(final Activity activity, final String pageName, final String business_id) {
        QidianAnalysis.getInstance(activity).reportPVDataWithConverter(activity, new QidianAnalysis.QiDianDataConverter() {
            @Override
            public PVReportInfo converPVData() {
                // An empty map is passed, so the JSON ends up holding only staid.
                return buildPageViewInfo(activity, pageName, business_id, new ArrayMap<String, Object>());
            }

            @Override
            public EventReportInfo converEventData() {
                return null;
            }
        });
    }

    /**
     * A page view (type 7) with the pin as pin and as staid, plus the caller's own JSON keys
     * (a key put with a null value is still sent).
     */
    private static PVReportInfo buildPageViewInfo(Activity activity, String pageName, String business_id,
                                                  ArrayMap<String, Object> paramJson) {
        String pin = LoginUtils.getLoginHelper().getPin();
        PVReportInfo pvReportInfo = new PVReportInfo(activity, 7);
        pvReportInfo.business_id = business_id;
        pvReportInfo.pageName = pageName;
        pvReportInfo.pin = pin;
        // Writes into the caller's map, so staid replaces any staid the caller put. For example,
        // {skuid: 9} becomes {skuid: 9, staid: pin}.
        paramJson.put("staid", pin);

        pvReportInfo.param_json = GsonUtils.toJson(paramJson);
        return pvReportInfo;
    }

    /**
     * Reports a type-702 page view that sets only pageName and the style as text, with no pin,
     * business_id or param_json.
     */
    public static void reportStylePageView(final Activity activity, final String pageName, final long style) {
        QidianAnalysis.getInstance(activity).reportPVDataWithConverter(activity, new QidianAnalysis.QiDianDataConverter() {
            @Override
            public PVReportInfo converPVData() {
                PVReportInfo pvReportInfo = new PVReportInfo(activity, 702);
                pvReportInfo.pageName = pageName;
                // The long is sent as its decimal text, for example style 3 becomes "3".
                pvReportInfo.sty = String.valueOf(style);
                return pvReportInfo;
            }

            @Override
            public EventReportInfo converEventData() {
                return null;
            }
        });
    }

    /**
     * Reports a type-6 event with the sku id, the title and the pin as staid, all built inside the
     * converter.
     */
    public static void reportTitleEvent(final Context context, final String pageName, final String business_id,
                                        final String skuId, final String title) {
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                String pin = LoginUtils.getLoginHelper().getPin();
                EventReportInfo eventReportInfo = new EventReportInfo(context, 6);
                eventReportInfo.business_id = business_id;
                eventReportInfo.pageName = pageName;
                eventReportInfo.pin = pin;
                ArrayMap<String, Object> paramJson = new ArrayMap<>();
                paramJson.put("skuid", skuId);
                paramJson.put("title", title);
                paramJson.put("staid", pin);
                eventReportInfo.param_json = GsonUtils.toJson(paramJson);
                return eventReportInfo;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }


    /**
     * Reports a type-6 event whose JSON holds two fixed values and no staid, although the pin is
     * still set on the record itself.
     */
    public static void reportAdImpression(final Context context,
                                                        final String pageName, final String business_id) {
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                String pin = LoginUtils.getLoginHelper().getPin();
                EventReportInfo eventReportInfo = new EventReportInfo(context, 6);
                eventReportInfo.business_id = business_id;
                eventReportInfo.pageName = pageName;
                eventReportInfo.pin = pin;
                ArrayMap<String, Object> paramJson = new ArrayMap<>();
                paramJson.put("adImp", "MainActivity");
                paramJson.put("yxfk", "0*" + "首页外投曝光" + "*" + "MainActivity");

                eventReportInfo.param_json = GsonUtils.toJson(paramJson);
                return eventReportInfo;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }


    /**
     * Delegates with position -1 and an empty url. As a result, only a non-empty name and staid
     * reach the JSON, and no position is set.
     */
    public static void reportSimpleEvent(final Context context, final String pageName, final String business_id,
                                         final String name) {
        reportPositionEvent(context, pageName, business_id, name, -1, "");
    }

    /**
     * Builds a type-5 event inside the converter; name and url are added only when non-empty,
     * staid every time, and pos only for a position of 0 or more.
     */
    public static void reportPositionEvent(final Context context, final String pageName, final String business_id,
                                           final String name, final int position, final String url) {
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                String pin = LoginUtils.getLoginHelper().getPin();
                EventReportInfo eventReportInfo = new EventReportInfo(context, 5);
                eventReportInfo.business_id = business_id;
                eventReportInfo.pageName = pageName;
                eventReportInfo.pin = pin;
                Map<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(name)) {
                    map.put("name", name);
                }
                if (!TextUtils.isEmpty(url)) {
                    map.put("url", url);
                }
                map.put("staid", pin);
                // 位置为 -1 时不上报位置
                if (position > -1) {
                    map.put("pos", String.valueOf(position));
                    eventReportInfo.position = String.valueOf(position);
                }
                eventReportInfo.param_json = GsonUtils.toJson(map);
                return eventReportInfo;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }

    /**
     * Sends a record the caller already built; the converter returns that same object and nothing
     * is read from LoginUtils here.
     */
    public static void reportEvent(final Context context, final EventReportInfo eventInfo) {
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                return eventInfo;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }

    /**
     * Uses the same converter shape as reportEvent: the given record is returned as is and the
     * page-view side returns null.
     */
    public static void reportEventData(final Context context, final EventReportInfo eventInfo) {
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                return eventInfo;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }

    /**
     * 上报展示价格事件
     */
    public static void reportExhibitionPrice(final Context context, String pageName, String business_id) {
        // The record is filled in directly here, with the pin read at call time rather than inside
        // a converter, and then handed to reportEvent.
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("yxfk", "mxxq_xqxrzxl*星球新人专享礼*展示价格");
        mapParam.put("source", "展示价格");
        EventReportInfo eventReportInfo = new EventReportInfo(context, 6);
        eventReportInfo.pageName = pageName;
        eventReportInfo.pin = LoginUtils.getLoginHelper().getPin();
        eventReportInfo.business_id = business_id;
        eventReportInfo.param_json = GsonUtils.toJson(mapParam);
        reportEvent(context, eventReportInfo);
    }
}
