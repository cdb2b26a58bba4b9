/*
 * Base for every report record, holding the device, network, app and user fields that all event
 * types share, plus a LiteOrm auto-increment key. The constructor stores the event type and calls
 * fillDeviceInfo, which reads current values from QidianAnalysis, DeviceUtils2, NetworkUtils and
 * QidianConfig. Subclasses add their own fields and implement toJson. Screen, MAC, IP and operator
 * are kept in static fields that all records share, so later records reuse them instead of
 * querying again.
 */
package com.jd.jr.autodata.storage.reportbean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.Utils.NetworkUtils;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.network.upload.QidianConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public abstract class ReportInfo {
    /**
     * Assigned by LiteOrm on insert; being transient keeps the local row id out of the JSON.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private transient long id;
    /**
     * Has no SerializedName, so it is written under its Java name.
     */
    public String loaction;
    /**
     * 商家id
     **/
    @SerializedName("bid")
    public String business_id;
    /**
     * PVReportInfo writes this only for event types 701 and 702.
     */
    @SerializedName("sty")
    public String sty;
    /**
     * 商品id
     */
    @SerializedName("pro")
    public String productid;
    /**
     * 订单id
     **/
    @SerializedName("ord")
    public String order_id;
    /**
     * 设备id
     */
    @SerializedName("uid")
    public String deviceId;
    /**
     * 请求时间戳
     */
    @SerializedName("rtm")
    public String requesTime;
    /**
     * 手机型号
     */
    @SerializedName("dvc")
    public String model;
    /**
     * 手机操作系统
     */
    @SerializedName("osp")
    public String clientType;
    /**
     * 分辨率
     */
    @SerializedName("scr")
    public String screen;
    /**
     * 手机操作系统版本
     */
    @SerializedName("osv")
    public String osVserion;

    /**
     * APP版本号
     */
    @SerializedName("apv")
    public String appVersion;
    /**
     * SDK版本号
     */
    @SerializedName("jvr")
    public String sdkVersion = "2.0.4";

    /**
     * 运营商
     */
    @SerializedName("ims")
    public String operator;

    /**
     * 网络状态
     * <p>
     * 联网类型
     * <p>
     * 3G,WIFI,2G,4G,NO,UNKNOWN
     */
    @SerializedName("net")
    public String netStatus;
    /**
     * MAC地址
     */
    @SerializedName("mac")
    public String mac;
    /**
     * APP名字
     */
    @SerializedName("apn")
    public String appName;
    /**
     * 访问IP
     */
    @SerializedName("uip")
    public String ip;
    /**
     * 访问来源
     */
    @SerializedName("chf")
    public String src = "qidian";

    /**
     * 事件类型
     */
    @SerializedName("typ")
    public int eventType;

    /**
     * 用户 pin
     **/
    @SerializedName("pin")
    public String pin;
    /**
     * 用户中心id
     */
    @SerializedName("ucs")
    public String ucs = "1";
    /**
     * EXT_COLUMNS1
     */
    @SerializedName("ex1")
    public String ext_columns1;

    /**
     * EXT_COLUMNS2
     */
    @SerializedName("ex2")
    public String ext_columns2;

    /**
     * EXT_COLUMNS3
     */
    @SerializedName("ex3")
    public String ext_columns3;


    /**
     * EXT_COLUMNS4
     */
    @SerializedName("ex4")
    public String ext_columns4;

    /**
     * EXT_COLUMNS5
     */
    @SerializedName("ex5")
    public String ext_columns5;


    /**
     * 手机类型 brand
     */
    @SerializedName("mct")
    public String machine_type;

    /**
     * 业务方标识
     */
    @SerializedName("bsi")
    public int business_code;


    /**
     * 发布版本
     */
    @SerializedName("suv")
    public String releaseVersion;
    /**
     * Android ID
     */
    @SerializedName("andr_id")
    public String androidId;
    @SerializedName("oa_id")
    public String oaId;
    @SerializedName("deviceid")
    public String deviceNum;
    @SerializedName("token_eid")
    public String tokenEid;
    /**
     * Gson ignores static fields, so these caches never appear in the JSON. They are computed when
     * the class loads, using the context QidianAnalysis.getContext() returns at that moment;
     * fillDeviceInfo retries screen and MAC if that lookup gave an empty value.
     */
    public static String sScreen = DeviceUtils2.buildScreenResolution(QidianAnalysis.getContext());
    /**
     * The operator is read only here, at class load.
     */
    public static String sIms = DeviceUtils2.getOperator();
    public static String sMac = NetworkUtils.getMacAddress(QidianAnalysis.getContext());
    /**
     * Starts null and is filled on the first fillDeviceInfo call.
     */
    public static String sIp;

    /**
     * fillDeviceInfo runs before any subclass field initializer or constructor body, so it must
     * not rely on subclass fields.
     */
    public ReportInfo(Context context, int eventType) {
        this.eventType = eventType;
        fillDeviceInfo(context);
    }

    /**
     * The device, network and user fields as they are now (a record made before start-up gets
     * them again when it is sent).
     */
    public void fillDeviceInfo(Context context) {
        this.deviceId = DeviceUtils2.getDeviceId2(context);
        this.appName = QidianConfig.refererName;
        this.pin = QidianAnalysis.getInstance(context).getPin();
        // Replaces the "qidian" field default unconditionally on every call.
        src = QidianAnalysis.getInstance(context).getChannel();
        this.netStatus = covertNetStateString(NetworkUtils.getNetworkType(context));
        // IP, MAC and screen are queried again only while the cached value is empty, so the first
        // non-empty result is kept for the rest of the process, even if the network changes.
        if (TextUtils.isEmpty(sIp)) {
            sIp = DeviceUtils2.getNetworkId();
        }
        this.ip = sIp;
        if (TextUtils.isEmpty(sMac)) {
            sMac = NetworkUtils.getMacAddress(context);
        }
        this.mac = sMac;
        osVserion = DeviceUtils2.getOsVersion(context);

        this.clientType = "Android";
        model = DeviceUtils2.getDeviceModel();
        if (TextUtils.isEmpty(sScreen)) {
            sScreen = DeviceUtils2.buildScreenResolution(context);
        }
        this.screen = sScreen;
        appVersion = DeviceUtils2.getAppVersion(context);
        // Copies the class-load value as it is; it is not queried again, even when empty.
        this.operator = sIms;
        this.machine_type = android.os.Build.BRAND;
        // Reset to 0 on each fill, so a caller must set business_code after fillDeviceInfo.
        this.business_code = 0;
        this.releaseVersion = QidianAnalysis.getInstance(context).getReleaseVersion();
        this.androidId = QidianAnalysis.getInstance(context).getAndroidId();
        this.oaId = QidianAnalysis.getInstance(context).getOaId();
        // Same source as deviceId, sent again under the "deviceid" key.
        this.deviceNum = DeviceUtils2.getDeviceId2(context);
        this.tokenEid = QidianAnalysis.getInstance(context).getToken();
    }

    /**
     * Maps the network enum to the "net" string. For example, _4G gives "4G" and null gives
     * "UNKNOWN". Any unlisted type, including UNKNOWN itself, falls into the last branch and gives
     * "UNKNOWN".
     */
    private String covertNetStateString(NetworkUtils.NetworkType networkType) {
        String result = NetworkUtils.NetworkType.UNKNOWN.name();
        if (null != networkType) {
            if (networkType == NetworkUtils.NetworkType._2G) {
                result = "2G";
            } else if (networkType == NetworkUtils.NetworkType._3G) {
                result = "3G";
            } else if (networkType == NetworkUtils.NetworkType._4G) {
                result = "4G";
            } else if (networkType == NetworkUtils.NetworkType.WIFI) {
                result = "WIFI";
            } else if (networkType == NetworkUtils.NetworkType.NO) {
                result = "NO";
            } else {
                result = NetworkUtils.NetworkType.UNKNOWN.name();
            }
        }

        return result;
    }

    /**
     * Returns false for empty or null input and for "null" or "unknown" in any letter case; for
     * example, "NULL" and "Unknown" give false, while "0" gives true.
     */
    private static boolean isLegalValue(final String sValue) {
        if (TextUtils.isEmpty(sValue) || "null".equalsIgnoreCase(sValue) || "unknown".equalsIgnoreCase(sValue)) {
            return false;
        }

        return true;
    }

    /**
     * Each subclass chooses its own Gson setup and which fields to drop.
     */
    public abstract String toJson();
}
