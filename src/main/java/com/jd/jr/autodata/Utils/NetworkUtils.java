/*
 * Answers questions about the device's network state: whether it is connected, which transport and
 * mobile generation is active, the local IP and MAC addresses, the carrier name and subscriber id,
 * and the DNS address of a host. Several checks go through getActiveNetworkInfo2, which yields
 * null when the network-state permission is missing or the lookup throws, so callers treat that
 * the same as no network. getNetworkType maps the active network onto the NetworkType enum, and
 * isMobileNetwork and getNetworkTypeName consume that result. Errors are caught and returned as
 * false, null or an empty string.
 */
package com.jd.jr.autodata.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网络相关类
 */
public class NetworkUtils {

    /**
     * Returns null both without the permission checked by PermissionUtils2 and when the system
     * call throws, so callers cannot tell these cases from having no network.
     */
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        boolean ret = PermissionUtils2.hasNetworkStatePermission(context);
        if (ret) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 判断是否联网
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Requires an actual connection, not just availability, unlike isLteNetwork and
        // getNetworkType.
        return info != null && info.isConnected();
    }

    /**
     * 反射判断手机上是否打开了APN接入点，打开后才可以使用mobile数据流量
     *
     * @param context
     * @return
     */
    public static boolean isMobileDataEnabled(Context context) {

        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod searches only the runtime class itself, not its superclasses; if
            // the method is absent, the exception is caught and false is returned.
            Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getDataEnabled) {
                return (boolean) getDataEnabled.invoke(telephonyService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 反射设置手机上是否打开了APN接入点
     * @param context
     * @param enabled
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {

        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same lookup as isMobileDataEnabled; a missing method or refused call is only
            // printed, and the caller gets no signal that nothing changed.
            Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
            if (null != setDataEnabled) {
                setDataEnabled.invoke(telephonyService, enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为4g网络
     *
     * @param context
     * @return
     */
    public static boolean isLteNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE; this checks availability rather than
        // connection.
        return info != null && info.isAvailable() && info.getSubtype() == 13;
    }

    public static boolean isWifiEnabled2(Context context) {
        // Reports whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is
        // connected.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 判断WIFI网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Skips the permission check done by getActiveNetworkInfo2 and looks only at the transport
        // type, not at whether the network is connected.
        return (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 获取当前网络运营商名称
     *
     * @return
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stays null when the telephony service is unavailable.
        String operatorName = null;

        if (telephonyManager != null) {
            operatorName = telephonyManager.getNetworkOperatorName();
        }

        return operatorName;
    }

    public static String getSubscriberId(Context context) {
        com.jd.jr.autodata.core.logger.Logger2.log("", new Object[0]);
        // Returned unchanged when context is null, when the read-phone-state permission is
        // missing, or when the call throws; otherwise it holds whatever getSubscriberId returns.
        String deviceId = "";

        try {
            if (context != null) {
                boolean hasPhoneDevicesPermission = PermissionUtils2.hasReadPhoneStatePermission(context);
                if (hasPhoneDevicesPermission) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        deviceId = telephonyManager.getSubscriberId();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return deviceId;
    }

    /**
     * Subtype codes for GSM, TD-SCDMA and IWLAN used by the switch below alongside the
     * TelephonyManager constants; they classify as 2G, 3G and 4G respectively.
     */
    private static final int SUBTYPE_GSM = 16;
    private static final int SUBTYPE_TD_SCDMA = 17;
    private static final int SUBTYPE_IWLAN = 18;
    /**
     * 获取当前网络类型
     *
     * @param
     * @return 网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        // Stays NO when there is no active network, it is not available, or the permission is
        // missing.
        NetworkType netWorkType = NetworkType.NO;
        NetworkInfo info = getActiveNetworkInfo2(context);

        if (info != null && info.isAvailable()) {
            //WIFI
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = NetworkType.WIFI;
            }
            // 网络类型如果为2g/3g/4g等
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are grouped by generation: for example EDGE and GPRS give 2G,
                // UMTS and HSPA+ give 3G, LTE gives 4G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case SUBTYPE_GSM:
                        netWorkType = NetworkType._2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case SUBTYPE_TD_SCDMA:
                        netWorkType = NetworkType._3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case SUBTYPE_IWLAN:
                        netWorkType = NetworkType._4G;
                        break;
                    default:
                        // Unlisted subtypes fall back to the subtype name: a case-insensitive
                        // match against the listed strings, such as TD-SCDMA, counts as 3G, and
                        // anything else is UNKNOWN.
                        String subtypeName = info.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("")
                                || subtypeName.equalsIgnoreCase("")) {
                            netWorkType = NetworkType._3G;
                        } else {
                            netWorkType = NetworkType.UNKNOWN;
                        }
                        break;
                }
            } else {
                // Available networks that are neither Wi-Fi nor mobile, such as Ethernet, are
                // classed UNKNOWN.
                netWorkType = NetworkType.UNKNOWN;
            }
        }
        return netWorkType;
    }


    public static boolean isMobileNetwork(Context context) {
        NetworkType type = getNetworkType(context);
        // UNKNOWN counts as mobile here, so any transport that is neither Wi-Fi nor mobile also
        // returns true; only WIFI and NO return false.
        return type == NetworkType._2G
                || type == NetworkType._3G
                || type == NetworkType._4G
                || type == NetworkType.UNKNOWN;
    }

    /**
     * 获取ip地址
     *
     * @param useIPv4
     * @return
     */
    public static String getIpAddress(boolean useIPv4) {
        // Returns the first non-loopback address of the requested family on an interface that is
        // up, in the system's enumeration order, or an empty string if there is none or an error
        // occurs.
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();

                if (!ni.isUp()) {
                    continue;
                }

                Enumeration<InetAddress> ias = ni.getInetAddresses();

                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();

                    if (ia.isLoopbackAddress()) {
                        continue;
                    }

                    String ipAddress = ia.getHostAddress();

                    // A colon marks IPv6, since dotted IPv4 text never contains one.
                    boolean isIPv4 = ipAddress.indexOf(':') < 0;

                    if (useIPv4) {
                        if (isIPv4) {
                            return ipAddress;
                        }
                    } else {
                        if (!isIPv4) {
                            int index = ipAddress.indexOf('%');
                            // Drops the "%scope" suffix and upper-cases the address, so
                            // fe80::1%wlan0 becomes FE80::1.
                            return index < 0 ? ipAddress.toUpperCase() : ipAddress.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 根据域名解析出对应的IP地址
     * 注意：该方法是一个阻塞方法
     * 参数：域名
     * 返回：域名对应的IP地址
     *
     */
    public static String resolveHostAddress(String host) {
        // Blocks the calling thread until the lookup finishes, because future.get has no timeout;
        // an unknown host, interruption or failure returns null.
        String hostAddress = null;
        try {
            ExecutorService executorService = Executors.newCachedThreadPool();
            Callable<String> callable = new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return resolveAddress();
                }

                public String resolveAddress() throws Exception {
                    try {
                        // Takes only the first address that getByName resolves for the host.
                        return InetAddress.getByName(host).getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            };
            Future<String> future = executorService.submit(callable);
            hostAddress = future.get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return hostAddress;
    }

    /**
     * Same test as isNetworkConnected, but without the permission check; any exception, including
     * a missing permission, gives false.
     */
    public static boolean isNetworkReachable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries the Wi-Fi manager first, then looks up interfaces by name, and finally uses the first
     * interface; the result is never null.
     */
    public static String getMacAddress(Context context) {
        String macSerial = null;

        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (manager != null) {
                WifiInfo wifiInfo = manager.getConnectionInfo();

                if (wifiInfo != null) {
                    macSerial = wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) { }

        if (TextUtils.isEmpty(macSerial) || (!TextUtils.isEmpty(macSerial) && "".equals(macSerial))) {
            // Tries wlan0, wlan1 and wlan2 in that order and stops at the first non-empty result.
            for (int i = 0; i < 3; i++) {
                macSerial = getMacByInterface("wlan" + i);

                if (!TextUtils.isEmpty(macSerial)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(macSerial)) {
            for (int i = 0; i < 3; i++) {
                macSerial = getMacByInterface("" + i);

                if (!TextUtils.isEmpty(macSerial)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(macSerial)) {
            // A null name makes getMacByInterface use the first interface in enumeration order.
            macSerial = getMacByInterface(null);
        }

        if (macSerial == null) {
            macSerial = "";
        }

        return macSerial;
    }

    /**
     * 按网卡名称获取MAC地址，名称为null时取第一个网卡
     * @param interfaceName
     * @return
     */
    private static String getMacByInterface(String interfaceName) {
        // NetworkInterface.getHardwareAddress is only available from Gingerbread on, so older
        // systems get an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return "";
        }

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                // Names match case-insensitively, and the first matching interface decides the
                // result even if a later one has a hardware address.
                if (interfaceName == null || intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();

                    // An interface without a hardware address, such as loopback, ends the search
                    // with an empty string instead of trying further interfaces.
                    if (mac == null) {
                        return "";
                    }

                    StringBuilder buf = new StringBuilder();

                    for (int idx = 0; idx < mac.length; idx++) {
                        buf.append(String.format("", mac[idx]));
                    }

                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    return buf.toString();
                }
            }
        } catch (Exception e) { }

        return "";
    }

    /**
     * 网络连接类型
     */
    public enum NetworkType {
        WIFI, // WIFI;
        _4G, // 4G;
        _3G, // 3G;
        _2G, // 2G;
        UNKNOWN, //未知网络
        /**
         * Produced when there is no active or available network, including when the network-state
         * permission is missing.
         */
        NO // 没有网络
    }

    /**
     * 获取网络名称
     * @param networkType
     * @return
     */
    public static String getNetworkTypeName(NetworkType networkType) {
        // A null input is reported as UNKNOWN's name rather than throwing.
        if (null == networkType) {
            return NetworkType.UNKNOWN.name();
        }
        // Only WIFI reaches the return with this initial value unchanged; every other constant is
        // reassigned below.
        String netWorkStr = "WIFI";
        if (networkType == NetworkType._2G) {
            netWorkStr = "";
        } else if (networkType == NetworkType._3G) {
            netWorkStr = "";
        } else if (networkType == NetworkType._4G) {
            netWorkStr = "";
        } else if (networkType == NetworkType.NO) {
            netWorkStr = "";
        } else if (networkType == NetworkType.UNKNOWN) {
            netWorkStr = NetworkType.UNKNOWN.name();
        }
        return netWorkStr;
    }

}
