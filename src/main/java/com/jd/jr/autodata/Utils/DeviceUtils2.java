/*
 * Gathers device and app facts for the analytics reports: a device identifier, IMEI, screen size,
 * app version, time stamps, CPU text and a root check. getDeviceId2 resolves the identifier
 * through a chain: the in-memory cache, the analytics instance, stored preferences, ImeiUtils, and
 * then the Android ID or files on external storage. Results are kept in static fields so later
 * calls skip the work. getOperator, getNetworkId and getDeviceId2 are synchronized on the class,
 * so the caches they fill are never filled by two threads at once. getAppVersion reports an error
 * event through QidianAnalysis when its last lookup by reflection fails.
 */
package com.jd.jr.autodata.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.storage.StoragePaths;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;
import com.jd.jrapp.library.common.ExceptionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 设备信息工具类, 获取设备信息、版本信息
 */
public class DeviceUtils2 {
    /**
     * Name of the preference store that saveDeviceIdSetting writes to and that resolveDeviceId
     * reads first.
     */
    private static final String deviceIdPrefsName = "qidian_deviceid_2020";
    private static final String deviceIdKey = "deviceid";
    private static final String qidianIdKey = "deviceid_qidian";
    /**
     * Starts as "", which isValidDeviceId rejects, so the first call always runs the full
     * resolution chain.
     */
    private static volatile String cachedDeviceId = "";
    /**
     * Three states: -1 means not yet checked, 1 means rooted and 0 means not rooted;
     * isDeviceRooted fills it on its first call.
     */
    private static int rootCheckState = -1;
    private static volatile String screenResolution = "";
    private static volatile String networkId = "";

    /**
     * Memoizes NetworkUtils.getSubscriberId in the screenResolution field; an empty result is not
     * kept, so the next call asks again.
     */
    public synchronized static String getOperator() {
        if (!TextUtils.isEmpty(screenResolution)) return screenResolution;
        screenResolution = NetworkUtils.getSubscriberId(QidianAnalysis.getContext());
        return screenResolution;
    }

    /**
     * Same memoizing pattern for NetworkUtils.getIpAddress(true); an empty address is retried on
     * the next call.
     */
    public synchronized static String getNetworkId() {
        if (!TextUtils.isEmpty(networkId)) return networkId;
        networkId = NetworkUtils.getIpAddress(true);
        return networkId;
    }

    /**
     * 获取唯一标识 DeviceId
     */
    public synchronized static String getDeviceId2(Context context) {
        // The lock on this method serializes every read and write of cachedDeviceId that
        // resolveDeviceId does.
        return resolveDeviceId(context);
    }

    private static String resolveDeviceId(Context context) {
        // Any value that passes isValidDeviceId is returned at once; "", "null" and "unknown" send
        // the call on through the chain.
        if (isValidDeviceId(cachedDeviceId)) {
            return cachedDeviceId;
        }
        try {
            //先从 QidianAnalysis 取值
            cachedDeviceId = QidianAnalysis.getInstance(QidianAnalysis.getContext()).getDeviceId();
            if (isValidDeviceId(cachedDeviceId)) {
                return cachedDeviceId;
            }
            // 降级方案1：
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                cachedDeviceId = loadDeviceIdFallback(context);
                return cachedDeviceId;
            }

            if (IgnoreManager.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // 读取上次存储的id
                String deviceId = String.valueOf(FileUtils.getPref(context, deviceIdPrefsName, qidianIdKey, ""));
                if (isValidDeviceId(deviceId)) {
                    cachedDeviceId = deviceId;
                    return cachedDeviceId;
                }
                // 读取本机上次存储的id
                deviceId = String.valueOf(FileUtils.getPref(context, deviceIdKey, qidianIdKey, ""));
                if (isValidDeviceId(deviceId)) {
                    cachedDeviceId = deviceId;
                    saveDeviceIdSetting(qidianIdKey, cachedDeviceId);
                    return cachedDeviceId;
                }

                //多次调用判断
                deviceId = ImeiUtils.getDeviceIdMultiSource(context);
                if (isValidDeviceId(deviceId)) {
                    cachedDeviceId = deviceId;
                    saveDeviceIdSetting(qidianIdKey, cachedDeviceId);//存储序列号
                    return cachedDeviceId;
                }

                // Whatever the fallback returns is cached, even ""; an empty value fails the check
                // at the top, so the next call resolves again.
                cachedDeviceId = loadDeviceIdFallback(context);
            } else {
                //2、SSAID
                cachedDeviceId = loadDeviceIdFallback(context);
            }
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
        // After an exception the return value is whatever cachedDeviceId held at that moment,
        // which may be invalid and so is retried next time.
        return cachedDeviceId;
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception is swallowed, and the result stays "".
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return androidId;
    }


    /**
     * 获取设备的IMEI
     *
     * @param context 上下文
     * @return 设备的IMEI，如果没有permission，则返回空字符串
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            // Above P this returns "" before any permission check or telephony call is made.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) return imei;
            boolean hasPermission = IgnoreManager.hasPermission(null, Manifest.permission.READ_PHONE_STATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission) {
                return imei;
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below LOLLIPOP the public getDeviceId is used; from then on getImei is looked up and
            // called by reflection, and a missing method ends in the catch with "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = manager.getDeviceId();
            } else {
                Method method = manager.getClass().getMethod("getImei");
                imei = (String) method.invoke(manager);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static boolean isValidDeviceId(String deviceId) {
        // Rejects null, empty, and the words "null" and "unknown" in any case, so "NULL" or
        // "Unknown" count as missing.
        return !TextUtils.isEmpty(deviceId) && !"null".equalsIgnoreCase(deviceId) && !"unknown".equalsIgnoreCase(deviceId);
    }


    @SuppressLint("HardwareIds")
    private static String loadDeviceIdFallback(Context context) {
        // Order of fallbacks: the Android ID, which is saved; DeviceUuid.getUuid; files under four
        // external-storage folders; and finally DeviceUuid.getOrCreateUuid. Without both storage
        // permissions only the first step is tried, and "" is returned.
        if (context == null) return "";
        String deviceId = "";
        try {
            //获取SSAID
            String androidId = getAndroidId(context);
            if (isValidDeviceId(androidId)) {
                deviceId = androidId;
                // Only the Android ID branch writes to preferences; the storage-based results are
                // not saved there.
                saveDeviceIdSetting(qidianIdKey, deviceId);//存储序列号
                return deviceId;
            }
            //申请过读取sdcard权限 才判断这里
            boolean readExternalStorage = IgnoreManager.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            boolean granted = readExternalStorage && IgnoreManager.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!granted) return "";
            if (granted) {
                String uuid = DeviceUuid.getUuid();
                if (isValidDeviceId(uuid)) {
                    return uuid;
                }
                //自定义规则
                String temp = "";
                // Each folder is joined to the external storage root, and the file name is
                // characters 2 to 7 of FileUtils.hashName of the folder name; the first non-empty
                // readFileSafely result is passed to readFileContent, and the loop stops there.
                String[] names = new String[]{"back", "document", "MQ", "web"};
                for (String name : names) {
                    String tempPath = FileUtils.readFileSafely(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name + File.separator + FileUtils.hashName(name).substring(2, 8));
                    if (!TextUtils.isEmpty(tempPath)) {
                        temp = FileUtils.readFileContent(tempPath);
                        break;
                    }
                }
                if (!isValidDeviceId(temp)) {
                    // An invalid or empty value read from the files is replaced by
                    // DeviceUuid.getOrCreateUuid and returned without being written below.
                    return DeviceUuid.getOrCreateUuid();
                }
                deviceId = temp;
            }
            //保存一下这个设备的唯一id
            FileUtils.writeBytes(StoragePaths.getQidianRootDir() + File.separator + DeviceUuid.getUuid(), deviceId.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    private static void saveDeviceIdSetting(String key, String deviceId) {
        // Uses the SDK's own context rather than a caller's, so this method takes no context
        // argument.
        FileUtils.putStringPref(QidianAnalysis.getContext(), deviceIdPrefsName, key, deviceId);
    }

    /* 检测手机是否允许获取设备信息 */
    public static boolean hasPhoneStatePermission(Context context) {
        boolean isHasPermission = false;
        if (context == null) {
            return false;
        }
        // Asks the PackageManager for this package's grant of READ_PHONE_STATE; a null context
        // gives false without any lookup.
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName())) {
            isHasPermission = true;
        } else {
            isHasPermission = false;
        }
        return isHasPermission;
    }

    //获取操作系统版本
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the device model without whitespace
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        // Removes all whitespace, not only at the ends: "Pixel 7 Pro" becomes "Pixel7Pro", and a
        // null MODEL gives "".
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            try {
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    final DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    return dm.widthPixels;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 720 is returned when there is no context, no WindowManager, or an exception while
        // reading the metrics.
        return 720;
    }

    public static int getScreenHeight(Context context) {
        if (context != null) {
            try {
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    final DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    return dm.heightPixels;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The default height is 1080, under the same conditions as the width default of 720.
        return 1080;
    }

    public static String buildScreenResolution(Context context) {
        // Width then height joined by "*", for example "1080*2340"; with no context it gives
        // "720*1080".
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }


    /**
     * Tries three sources in order: the SDK's configured version, then the package versionName,
     * then the VERSION_NAME field of <package>.BuildConfig. A null context gives "1.0", and if all
     * three fail the result can be null or empty.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "1.0";
        }
        String aVersion = QidianAnalysis.getInstance(context).getApv();
        if (TextUtils.isEmpty(aVersion)) {
            aVersion = getVersionNameFromPackage(context);
        }
        if (TextUtils.isEmpty(aVersion)) {
            String className = context.getPackageName() + ".BuildConfig";
            aVersion = (String) getStaticFieldValue(className, "VERSION_NAME");
        }
        return aVersion;
    }

    public static String getVersionNameFromPackage(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object getStaticFieldValue(String className, String fieldName) {
        // Any failure, and a null value, is sent as an error event through reportEventError; the
        // caller then gets null.
        try {
            Class<?> targetClass = Class.forName(className);
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object fieldValue = field.get(null);
            if (fieldValue == null) {
                reportEventError("field.get(null) 为空");
            }
            return fieldValue;
        } catch (Exception ex) {
            reportEventError(ex.getMessage());
        }
        return null;
    }

    private static void reportEventError(String msg) {
        // Does nothing before the SDK has a context. Otherwise it sends a single event, type 4,
        // with business_id "apv_mxxq" and the message in ext_columns1; the page-view converter
        // returns null.
        final Context appContext = QidianAnalysis.getContext();
        if (appContext == null) {
            return;
        }
        QidianAnalysis.getInstance(appContext).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                EventReportInfo eventReportInfo = new EventReportInfo(appContext, 4);
                eventReportInfo.business_id = "apv_mxxq";
                eventReportInfo.ext_columns1 = msg;
                return eventReportInfo;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });
    }

    public static String formatDate(String timeFormat) {
        // A null or empty pattern falls back to year-month-day_hour-minute-second with dashes and
        // an underscore. A new formatter is made on each call, so none is shared across threads.
        if (TextUtils.isEmpty(timeFormat)) {
            timeFormat = "yyyy-MM-dd_HH-mm-ss";
        }
        SimpleDateFormat formater = new SimpleDateFormat(timeFormat);
        return formater.format(new Date());
    }

    public static String getTimestamp() {
        // Epoch milliseconds as text; getCurrentTimeMillis returns the same value boxed as a Long.
        return String.valueOf(System.currentTimeMillis());
    }

    public static Long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


    public static String getCpuInfo() {
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            // Splits only at the first colon followed by whitespace, so a first line such as
            // "processor\t: 0" gives "0". A line with no such separator, an empty file, or a read
            // error gives null.
            String[] strArr = line.split(":\\s+", 2);
            reader.close();
            return strArr[1];
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The app name is the string from the application's label resource;
            // NameNotFoundException gives null.
            if (packInfo != null && packInfo.applicationInfo != null) {
                int lableId = packInfo.applicationInfo.labelRes;
                appName = context.getResources().getString(lableId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getRootInfoJson() {
        try {
            // Produces {"root":true} or {"root":false}; if the JSON building throws, it returns
            // the bare text "false".
            JSONObject rootInfoObj = new JSONObject();
            rootInfoObj.put("root", isDeviceRooted());
            return rootInfoObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    public static boolean isDeviceRooted() {
        // Results are cached, so the file checks run once per process unless rootCheckState is
        // still -1.
        if (rootCheckState == 1) return true;
        if (rootCheckState == 0) return false;

        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                // The result is true as soon as an "su" file exists in any of the five
                // directories; an exception during the scan counts as not rooted.
                if (new File(path + "su").exists()) {
                    rootCheckState = 1;
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        rootCheckState = 0;
        return false;
    }


}
