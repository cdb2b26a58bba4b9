/*
 * Static helpers that read device, network and app details from Android system services and return
 * them as strings. Several methods catch failures and fall back to null, an empty string,
 * "unknown" or a fixed default instead of throwing. getAndroidId and generateAndroidId share one
 * preference entry: the first read fills it, and later reads return the stored value.
 * getMacAddress tries several sources in turn and relies on getMacAddressByInterface for the
 * interface scans.
 */
package com.branorio.common.bury.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branorio.common.bury.util.PreferenceUtils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备信息获取工具类
 */
public  class DeviceInfoUtils {

    /**
     * Used with the key Settings.Secure.ANDROID_ID in both PreferenceUtils calls; reads and writes
     * must pass the same pair to reach the same entry.
     */
    private static final String ANDROID_ID_KEY = "Androd_Id";

    /**
     * 获取本机ip地址
     */
    public static String getLocalIpAddress() {
        // Stays null when no interface has a non-loopback address or when listing the interfaces
        // throws.
        String ipAddressStr = null;
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr
                            .nextElement();
                    // The first non-loopback address wins whatever its family, so an IPv6 or
                    // link-local address is returned if its interface comes first.
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddressStr = inetAddress.getHostAddress().toString();
                        return ipAddressStr;
                    }
                }
            }
        } catch (SocketException e) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"SocketException:" + e.getMessage());
        }
        return ipAddressStr;
    }


    /**
     * 获取手机TelephonyManager
     *
     * @return telephonyManager实例
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // Null when the service lookup throws, so callers must handle null.
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            BuryLogger.logInfoWithTag(BuryLogger.exceptionTag,"exception:" + e.getMessage());
        }
        return telephonyManager;
    }

    /**
     * 获取运营商名称，未知运营商返回null
     */
    public static String getSimOperatorName(Context context) {
        // Three outcomes: a carrier name for a listed code, null for any other code, and an empty
        // string when there is no TelephonyManager or no operator code.
        String ProvidersName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        } else {
            // Compared as whole strings, so an empty operator code matches none of them and gives
            // null.
            String IMSI = telephonyManager.getSimOperator();
            if (IMSI != null) {
                if (IMSI.equals("46000") || IMSI.equals("46002")
                        || IMSI.equals("46007")) {
                    ProvidersName = "中国移动";
                } else if (IMSI.equals("46001")) {
                    ProvidersName = "中国联通";
                } else if (IMSI.equals("46003")) {
                    ProvidersName = "中国电信";
                } else {
                    ProvidersName = null;
                }
            } else {
                ProvidersName = "";
            }
        }
        return ProvidersName;
    }

    /**
     * 获取当前系统版本号
     *
     * @return 系统版本号
     */
    public static String getOsVersion() {
        // The user-visible release string, not the numeric SDK level.
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 获取当前手机网络类型
     */
    public static String getNetworkType(Context context) {
        // Stays "unknown" for no active network, for types other than wifi and mobile, and for
        // mobile subtypes not listed below; HSPA or NR, for example, gives "unknown".
        String netType = "unknown";
        // getActiveNetworkInfo returns null when no network is connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                netType = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netType = "2G";
            }
        }
        return netType;
    }

    /**
     * 生成一个AndroidId
     */
    private static String generateAndroidId(Context context) {
        // Falls back to a random id when the system value is null, equals the listed constant, or
        // has fewer than 15 characters.
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        //没取到或者取到问题
        if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            SecureRandom random = new SecureRandom();
            // 64 random bits printed in hex give at most 16 digits; leading zeros are dropped, so
            // any value below 2^60 prints fewer than 16.
            androidId = new BigInteger(64, random).toString(16);
        }
        // Stored whether it came from the system or was generated, so later getAndroidId calls
        // reuse it.
        PreferenceUtils.putString(context, ANDROID_ID_KEY, android.provider.Settings.Secure.ANDROID_ID, androidId);
        return androidId;
    }

    /**
     * 取androidId
     */
    public static String getAndroidId(Context context) {
        String androidId = PreferenceUtils.getString2(context, ANDROID_ID_KEY, Settings.Secure.ANDROID_ID);
        //sp中androidId为空或者失效
        if (androidId == null || androidId.equals("") || androidId.equals("null")) {
            androidId = generateAndroidId(context);
        }
        return androidId;
    }

    /**
     * 获取应用的包名
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            BuryLogger.logInfoWithTag(BuryLogger.exceptionTag,"ex:" + e.getMessage());
        }
        // Returns an empty string rather than null when the package name cannot be read.
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return packageName;
    }

    /**
     * 获取设备MAC地址
     */
    public static String getMacAddress(Context context) {
        String result = null;
        try {
            // The first source is the Wi-Fi connection info; everything after it scans network
            // interfaces.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    result = wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            BuryLogger.logInfoWithTag(BuryLogger.exceptionTag,"Exception:" + e.getMessage());
        }

        // 如果上面没能拿到合法地址，尝试用wlan0等读取
        if ("02:00:00:00:00:00".equals(result)) {
            // That fixed value counts as no address, so the interface scans below run.
            result = null;
        }

        // Tries wlan0, wlan1 and wlan2 in order and stops at the first non-empty result.
        if (TextUtils.isEmpty(result)) {
            for (int i = 0; i < 3; i++) {
                String name = "wlan" + i;
                result = getMacAddressByInterface(name);
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
            }
        }

        // The same scan over eth0 to eth2 runs only if no wlan interface gave an address.
        if (TextUtils.isEmpty(result)) {
            for (int i = 0; i < 3; i++) {
                String name = "eth" + i;
                result = getMacAddressByInterface(name);
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(result)) {
            // A null name lets getMacAddressByInterface take the first interface listed, whatever
            // it is.
            result = getMacAddressByInterface(null);
        }

        // An empty result passes this check and is returned as an empty string.
        if (result != null) {
            // format MAC address as 00-0A-F5-03-A7-2A
            result = result.replace(":", "-");
        }

        // The colon-form default comes back only when result is still null, which here happens
        // only when getMacAddressByInterface returned null on a pre-Gingerbread device; addresses
        // found above come back with dashes.
        if (null == result) {
            return "02:00:00:00:00:00";
        }
        return result;
    }

    /**
     * 根据wlan,eth,或者全部，取mac
     */
    public static String getMacAddressByInterface(String interfaceName) {
        try {
            // getHardwareAddress exists only from Gingerbread on, so earlier versions get null,
            // distinct from the empty string used for other misses.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return null;
            }
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Names compare case-insensitively, and a null name matches every interface, so
                // the first one listed decides.
                if (interfaceName != null
                        && !nif.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // The first matching interface decides the result: one without a hardware address
                // returns empty without trying the others.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte prints as two uppercase hex digits; %X treats a Byte as unsigned,
                    // so -11 prints F5, and bytes {0x00, 0x0A} give "00:0A:" before the trailing
                    // colon is removed.
                    macBuilder.append(String.format("%02X:", b));
                }

                // An empty hardware address leaves the builder empty and yields an empty string.
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception ex) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"ex:" + ex.getMessage());
        }
        // Also returned when no interface matches or when any exception occurs.
        return "";
    }

    public static String getAppVersionName(Context context, String packageName) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            BuryLogger.logInfoWithTag(BuryLogger.exceptionTag,"e:" + e.getMessage());

        }
        // Empty string when the package is not installed or has no version name.
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        return versionName;
    }
}
