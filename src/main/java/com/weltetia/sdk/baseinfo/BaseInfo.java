/*
 * Exposes app, device, OS, package and OAID details through static methods, each of which first
 * asks the IPrivacyCheck given to setPrivacyCheckUtil whether the user agreed. With no checker, or
 * while it reports no agreement, the getters return an empty string, zero, false, an empty array
 * or an empty list, and no lookup runs. init stores the context that most getters pass to the
 * collectors and starts OaidManager, so it must come before those calls; the package methods take
 * the caller's context instead. getOAID falls back to the last saved OAID and writes it back into
 * OaidManager's info object.
 */
package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jd.base.info.collect.InfoCollector.AppInfo;
import com.jd.base.info.collect.InfoCollector.DeviceInfo;
import com.jd.base.info.collect.InfoCollector.OsInfo;
import com.jd.base.info.collect.log.Logger;
import com.weltetia.sdk.baseinfo.pkg.PackageCache;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;
import com.jd.android.sdk.oaid.OaidManager;

import java.util.ArrayList;
import java.util.List;

public class BaseInfo {

    private static final String TAG = "BaseInfo";
    /**
     * Set only by init; getters that pass it to the collectors hand over null if init was never
     * called.
     */
    private static Context sContext;
    /**
     * Null until setPrivacyCheckUtil is called, and isAgreedPrivacy treats null as no agreement,
     * so every getter is blocked by default.
     */
    private static IPrivacyCheck mIPrivacyCheck;

    /**
     * 获取设备的Android ID
     */
    public static String getAndroidId() {
        // Consent is checked on each call rather than once, so a changed answer from the checker
        // takes effect on the very next call.
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getAndroidId(sContext);
    }

    /**
     * 获取android的api版本
     */
    public static int getAndroidSDKVersion() {
        if (!isAgreedPrivacy()) {
            // Callers receive 0 instead of an exception when consent is missing, so they have to
            // treat 0 as an unknown value.
            return 0;
        }
        return OsInfo.getAndroidSDKVersion();
    }

    /**
     * 获取android的系统版本
     */
    public static String getAndroidVersion() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return OsInfo.getAndroidVersion();
    }

    /**
     * 返回应用程序第一次安装的时间
     *
     */
    public static long getAppFirstInstallTime() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        // Uses the context stored by init, as do the other AppInfo lookups below.
        return AppInfo.getAppFirstInstallTime(sContext);
    }

    /**
     * 返回应用程序最后一次升级的时间
     *
     */
    public static long getAppLastUpdateTime() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        return AppInfo.getAppLastUpdateTime(sContext);
    }

    /**
     * 读取应用的名字
     *
     */
    public static String getAppName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return AppInfo.getAppName(sContext);
    }

    /**
     * 读取应用的包名
     *
     */
    public static String getAppPackageName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return AppInfo.getAppPackageName(sContext);
    }

    /**
     * 获取app的签名信息的哈希值
     *
     */
    public static long getAppSignatureHash() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        return AppInfo.getAppSignatureHash(sContext);
    }

    /**
     * 获取app的版本信息，versioncode，数字表示
     *
     */
    public static int getAppVersionCode() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        return AppInfo.getAppVersionCode(sContext);
    }

    /**
     * 获取app的版本信息，包含字符串表示
     *
     */
    public static String getAppVersionName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return AppInfo.getAppVersionName(sContext);
    }

    /**
     * 返回主板型号
     *
     * @return String
     */
    public static String getBoard() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        // Board and other build-property getters pass no context, so they do not depend on init
        // having run.
        return DeviceInfo.getBoard();
    }

    /**
     * 获取主板平台
     *
     * @return String
     */
    public static String getBoardPlatform() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getBoardPlatform();
    }

    /**
     * 返回bootloader版本
     *
     * @return String
     */
    public static String getBootloaderVersion() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getBootloaderVersion();
    }

    /**
     * 获取CPU最大频率
     *
     * @return String
     */
    public static String getCPUMaxFreq() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getCPUMaxFreq();
    }

    /**
     * 获得CPU核数
     *
     * @return String
     */
    public static String getCPUNum() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getCPUNum();
    }

    /**
     * 获取设备CPU的序列号
     *
     */
    public static String getCPUSerialNo() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getCPUSerialNo();
    }

    /**
     * 获取缓存的已安装应用包列表
     *
     * @param flags PackageManager的查询标志
     */
    public static List<PackageInfo> getCachedInstalledPkgs(Context context,
                                                           int flags) {
        // Like getInstalledPkgs, this method checks consent. It uses the caller's context,
        // not the one stored by init.
        if (!isAgreedPrivacy()) {
            // A new list is built on each refused call, so a caller that modifies it affects no
            // one else.
            return new ArrayList<>();
        }
        // Delegates to PackageCache's cached lookup with the caller's flags.
        return PackageCache.getInstance().getCachedInstalledPkgs(context, flags);
    }

    /**
     * 获取设备强制密度
     *
     */
    public static String getDensityDpi() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        // Needs the context from init, unlike the build-property getters.
        return DeviceInfo.getDensityDpi(sContext);
    }

    /**
     * 获取设备的品牌
     *
     * @return String
     */
    public static String getDeviceBrand() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDeviceBrand();
    }

    /**
     * 获取设备唯一的硬件标识id
     *
     */
    public static String getDeviceId() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDeviceId(sContext);
    }

    /**
     * 获取设备的制造商
     *
     */
    public static String getDeviceManufacture() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDeviceManufacture();
    }

    /**
     * 获取设备的型号
     *
     */
    public static String getDeviceModel() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDeviceModel();
    }

    /**
     * 返回设备名称
     *
     * @return String
     */
    public static String getDeviceName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDeviceName();
    }

    /**
     * 获取设备的产品名称
     *
     * @return String
     */
    public static String getDeviceProductName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDeviceProductName();
    }

    /**
     * 硬件支持处理器CPU类型
     */
    public static String[] getDeviceSuppportedABIs() {
        if (!isAgreedPrivacy()) {
            // A zero-length array instead of null, so callers can loop over the result without a
            // null check when consent is missing.
            return new String[0];
        }
        return DeviceInfo.getDeviceSuppportedABIs();
    }

    /**
     * 获取分辨率信息
     */
    public static String getDisplayMetrics() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getDisplayMetrics(sContext);
    }

    /**
     * 返回外部存储容量
     *
     */

    public static long getExternalStorageSize() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        // Storage size is read without a context.
        return DeviceInfo.getExternalStorageSize();
    }

    /*
     * 返回硬件名称
     *
     * @return String
     */
    public static String getHardwareName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getHardwareName();
    }

    /*
     * 返回硬件序列号
     */
    public static String getHardwareSerialNo() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getHardwareSerialNo();
    }

    /**
     * 获取已安装的应用包列表
     *
     * @param flags PackageManager的查询标志
     */
    public static List<PackageInfo> getInstalledPkgs(Context context, int flags) {
        if (!isAgreedPrivacy()) {
            return new ArrayList<>();
        }
        // Same consent gate as the cached variant, but calls PackageCache's non-cached lookup.
        return PackageCache.getInstance().getInstalledPkgs(context, flags);
    }

    /**
     * 获取上次保存的OAID值
     */
    public static String getLastOAID() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        // Reads the saved OAID through OaidManager's static helper, using the context stored by
        // init.
        return OaidManager.getLastOAID(sContext);
    }

    /**
     * 获得Linux内核版本
     */
    public static String getLinuxVersion() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getLinuxVersion();
    }

    /**
     * 返回内存可用容量
     */
    public static long getMemAvailSize() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        return DeviceInfo.getMemAvailSize(sContext);
    }

    /**
     * 返回内存总容量
     */
    public static long getMemTotalSize() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        return DeviceInfo.getMemTotalSize(sContext);
    }

    /**
     * 获取网络链接类型
     *
     */
    public static String getNetworkType() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getNetworkType(sContext);
    }

    /**
     * 获取OAID，当前值为空时回退到上次保存的值
     */
    public static String getOAID() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        // Takes the value currently held in OaidManager's info object.
        String oaId = OaidManager.getInstance().getOaidInfo().getOAID();
        // TextUtils.isEmpty treats null and "" alike, so both trigger the fallback to the saved
        // value.
        if (TextUtils.isEmpty(oaId)) {
            // getLastOAID repeats the consent check, which has already passed here.
            oaId = getLastOAID();
            if (!TextUtils.isEmpty(oaId)) {
                // Writing the recovered value back, marked valid, means later calls find it in the
                // info object and skip this fallback.
                OaidManager.getInstance().getOaidInfo().setOAIDValid(true);
                OaidManager.getInstance().getOaidInfo().setOAID(oaId);
            }
        }
        // Empty or null only when both the current value and the saved value are empty.
        return oaId;
    }

    /**
     * 获取OS指纹
     *
     */
    public static String getOSFingerprint() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return OsInfo.getOSFingerprint();
    }

    /**
     * Gated like the other OS getters; the name comes from OsInfo without a context.
     */
    public static String getOSName() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return OsInfo.getOSName();
    }

    /**
     * 获取Android系统版本标签信息
     *
     */
    public static String getOSVersionTags() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return OsInfo.getOSVersionTags();
    }

    /**
     * 获取Android系统版本类型信息
     *
     */
    public static String getOSVersionType() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return OsInfo.getOSVersionType();
    }

    /*
     * 返回基带版本信息
     *
     * @return String
     */
    public static String getRadioVersion() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getRadioVersion();
    }

    /**
     * 返回ROM容量
     */
    public static long getRomSize() {
        if (!isAgreedPrivacy()) {
            return 0;
        }
        return DeviceInfo.getRomSize();
    }

    /**
     * 返回sd卡的ID
     *
     */
    public static String getSDCardId() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getSDCardId();
    }

    /**
     * 获取SIM卡序列号
     *
     */
    public static String getSimSerialNo() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        // SIM and subscriber lookups take the context stored by init.
        return DeviceInfo.getSimSerialNo(sContext);
    }

    /**
     * 获取SubscriberId
     *
     */
    public static String getSubscriberId() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getSubscriberId(sContext);
    }

    /**
     * 获取Wifi的Mac地址
     *
     */
    public static String getWifiMacAddress() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        return DeviceInfo.getWifiMacAddress(sContext);
    }

    /**
     * 获取Wifi的Mac地址，兼容23
     *
     */
    public static String getWifiMacAddressOver23() {
        if (!isAgreedPrivacy()) {
            return "";
        }
        // Unlike getWifiMacAddress, this variant passes no context.
        return DeviceInfo.getWifiMacAddressOver23();
    }

    public static synchronized void init(Context context) {
        // A null context is logged and ignored, leaving any context from an earlier init in place.
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        // A later init call replaces this context.
        sContext = context;
        // Collector debug logging is turned off on every init.
        Logger.setDebugEnabled(false);
        // OaidManager is started here without a consent check; only the later OAID reads and
        // requests are gated.
        OaidManager.getInstance().init(context);
    }

    private static boolean isAgreedPrivacy() {
        // Both parts are required: a missing checker counts as refusal, and an existing checker is
        // asked again on every call.
        return mIPrivacyCheck != null && mIPrivacyCheck.isUserAgreed();
    }

    /**
     * 检测是否有指纹模块
     *
     */
    public static boolean isFingerprintAvailable() {
        if (!isAgreedPrivacy()) {
            return false;
        }
        return DeviceInfo.isFingerprintAvailable(sContext);
    }

    /**
     * 检测是否有GPS模块
     *
     */
    public static boolean isGPSAvailable() {
        if (!isAgreedPrivacy()) {
            return false;
        }
        return DeviceInfo.isGPSAvailable(sContext);
    }

    /*
     * 判断某个包名的应用程序是否已被安装
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        if (!isAgreedPrivacy()) {
            return false;
        }
        // Uses the caller's context, not the one stored by init.
        return PackageCache.getInstance().isPackageInstalled(context, pkgName);
    }

    /**
     * 检测是否有传感器模块
     *
     */
    public static boolean isSensorAvailable(int typeId) {
        if (!isAgreedPrivacy()) {
            return false;
        }
        // typeId is passed unchanged to the collector together with the stored context.
        return DeviceInfo.isSensorAvailable(sContext, typeId);
    }

    /**
     * 判断是否支持扩展存储器
     *
     */
    public static boolean isStorageRemovable() {
        if (!isAgreedPrivacy()) {
            return false;
        }
        return DeviceInfo.isStorageRemovable(sContext);
    }

    public static void setPrivacyCheckUtil(IPrivacyCheck iPrivacyCheck) {
        // Takes effect on the next gated call; passing null blocks every getter again.
        mIPrivacyCheck = iPrivacyCheck;
    }

    /**
     * 请求OAID信息
     */
    public static void startRequestOaidInfo(OaidInfoRequestListener listener) {
        // Without consent the method returns without invoking the listener, so a caller waiting on
        // it gets no callback from here.
        if (!isAgreedPrivacy()) {
            return;
        }
        // Starts the request with the context stored by init; the result is delivered through the
        // listener.
        OaidManager.getInstance().startRequestOaidInfo(sContext, listener);
    }

}
