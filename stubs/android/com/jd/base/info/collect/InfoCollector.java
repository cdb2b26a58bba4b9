// Stand-in for the base-info collector SDK (com.jd.base.info.collect, vendor, no registry): the app, device and OS facts, read from the platform.
package com.jd.base.info.collect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jd.base.info.collect.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.zip.CRC32;

public final class InfoCollector {
    private static final String TAG = "InfoCollector";

    private InfoCollector() {
    }

    /** First line of a system file, "" when it can't be read. */
    static String readLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line = r.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    static boolean granted(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static final class AppInfo {
        private AppInfo() {
        }

        private static PackageInfo info(Context context, int flags) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            } catch (Exception e) {
                Logger.error(TAG, "package info: " + e);
                return null;
            }
        }

        public static long getAppFirstInstallTime(Context context) {
            PackageInfo p = context == null ? null : info(context, 0);
            return p == null ? 0 : p.firstInstallTime;
        }

        public static long getAppLastUpdateTime(Context context) {
            PackageInfo p = context == null ? null : info(context, 0);
            return p == null ? 0 : p.lastUpdateTime;
        }

        public static String getAppName(Context context) {
            if (context == null) {
                return "";
            }
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        }

        public static String getAppPackageName(Context context) {
            return context == null ? "" : context.getPackageName();
        }

        /** CRC32 of the signing certificates, 0 when the package has none. */
        @SuppressWarnings("deprecation")
        public static long getAppSignatureHash(Context context) {
            PackageInfo p = context == null ? null : info(context, PackageManager.GET_SIGNATURES);
            if (p == null || p.signatures == null || p.signatures.length == 0) {
                return 0;
            }
            CRC32 crc = new CRC32();
            for (Signature s : p.signatures) {
                crc.update(s.toByteArray());
            }
            return crc.getValue();
        }

        @SuppressWarnings("deprecation")
        public static int getAppVersionCode(Context context) {
            PackageInfo p = context == null ? null : info(context, 0);
            return p == null ? 0 : p.versionCode;
        }

        public static String getAppVersionName(Context context) {
            PackageInfo p = context == null ? null : info(context, 0);
            return p == null || p.versionName == null ? "" : p.versionName;
        }
    }

    public static final class DeviceInfo {
        private DeviceInfo() {
        }

        @SuppressLint("HardwareIds")
        public static String getAndroidId(Context context) {
            String id = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        public static String getBoard() {
            return Build.BOARD;
        }

        /** The SoC platform (ro.board.platform), the hardware name when unknown. */
        public static String getBoardPlatform() {
            String platform = systemProperty("ro.board.platform");
            return platform.isEmpty() ? Build.HARDWARE : platform;
        }

        public static String getBootloaderVersion() {
            return Build.BOOTLOADER;
        }

        /** Highest frequency (kHz) of the first CPU, "" when the system does not say. */
        public static String getCPUMaxFreq() {
            return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        }

        public static String getCPUNum() {
            return String.valueOf(Runtime.getRuntime().availableProcessors());
        }

        /** The "Serial" line of /proc/cpuinfo, "" when absent (most phones hide it). */
        public static String getCPUSerialNo() {
            try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.startsWith("Serial")) {
                        int colon = line.indexOf(':');
                        return colon < 0 ? "" : line.substring(colon + 1).trim();
                    }
                }
            } catch (IOException | RuntimeException e) {
                return "";
            }
            return "";
        }

        public static String getDensityDpi(Context context) {
            return context == null ? "" : String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        }

        public static String getDeviceBrand() {
            return Build.BRAND;
        }

        /** The telephony device id when the app may read it, else the ANDROID_ID. */
        @SuppressLint({"HardwareIds", "MissingPermission"})
        @SuppressWarnings("deprecation")
        public static String getDeviceId(Context context) {
            if (granted(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT < 29) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String id = tm == null ? null : tm.getDeviceId();
                    if (id != null && !id.isEmpty()) {
                        return id;
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "device id: " + e);
                }
            }
            return getAndroidId(context);
        }

        public static String getDeviceManufacture() {
            return Build.MANUFACTURER;
        }

        public static String getDeviceModel() {
            return Build.MODEL;
        }

        public static String getDeviceName() {
            return Build.DEVICE;
        }

        public static String getDeviceProductName() {
            return Build.PRODUCT;
        }

        public static String[] getDeviceSuppportedABIs() {
            return Build.SUPPORTED_ABIS == null ? new String[0] : Build.SUPPORTED_ABIS.clone();
        }

        /** "width*height" in pixels. */
        public static String getDisplayMetrics(Context context) {
            if (context == null) {
                return "";
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        }

        /** Size in bytes of the shared external storage, 0 when it is not mounted. */
        public static long getExternalStorageSize() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return 0;
            }
            return totalBytes(Environment.getExternalStorageDirectory());
        }

        public static String getHardwareName() {
            return Build.HARDWARE;
        }

        @SuppressLint({"HardwareIds", "MissingPermission"})
        @SuppressWarnings("deprecation")
        public static String getHardwareSerialNo() {
            try {
                String serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
                return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
            } catch (SecurityException e) {
                return "";
            }
        }

        public static String getLinuxVersion() {
            String v = System.getProperty("os.version");
            return v == null ? "" : v;
        }

        public static long getMemAvailSize(Context context) {
            ActivityManager.MemoryInfo mi = memory(context);
            return mi == null ? 0 : mi.availMem;
        }

        public static long getMemTotalSize(Context context) {
            ActivityManager.MemoryInfo mi = memory(context);
            return mi == null ? 0 : mi.totalMem;
        }

        private static ActivityManager.MemoryInfo memory(Context context) {
            ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi;
        }

        /** "wifi", "mobile", "ethernet", "none" or "" when the app may not ask. */
        public static String getNetworkType(Context context) {
            if (!granted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return "none";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "mobile";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ethernet";
            }
            return "none";
        }

        public static String getRadioVersion() {
            String v = Build.getRadioVersion();
            return v == null ? "" : v;
        }

        /** Size in bytes of the data partition. */
        public static long getRomSize() {
            return totalBytes(Environment.getDataDirectory());
        }

        /** The SD card's CID (serial of the mmc device), "" when there is none to read. */
        public static String getSDCardId() {
            File[] hosts = new File("/sys/block").listFiles();
            if (hosts != null) {
                for (File block : hosts) {
                    if (block.getName().startsWith("mmcblk")) {
                        String cid = readLine(block.getAbsolutePath() + "/device/cid");
                        if (!cid.isEmpty()) {
                            return cid;
                        }
                    }
                }
            }
            return "";
        }

        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getSimSerialNo(Context context) {
            if (!granted(context, Manifest.permission.READ_PHONE_STATE) || Build.VERSION.SDK_INT >= 29) {
                return "";
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String s = tm == null ? null : tm.getSimSerialNumber();
                return s == null ? "" : s;
            } catch (RuntimeException e) {
                return "";
            }
        }

        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getSubscriberId(Context context) {
            if (!granted(context, Manifest.permission.READ_PHONE_STATE) || Build.VERSION.SDK_INT >= 29) {
                return "";
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String s = tm == null ? null : tm.getSubscriberId();
                return s == null ? "" : s;
            } catch (RuntimeException e) {
                return "";
            }
        }

        /** The Wi-Fi MAC as the Wi-Fi service tells it (a fixed placeholder on newer systems). */
        @SuppressLint("HardwareIds")
        @SuppressWarnings("deprecation")
        public static String getWifiMacAddress(Context context) {
            if (!granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return "";
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        }

        /** The MAC of the wlan0 interface, read from the network interfaces (Android 6 and later). */
        public static String getWifiMacAddressOver23() {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                        continue;
                    }
                    byte[] mac = ni.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                Logger.error(TAG, "mac: " + e);
            }
            return "";
        }

        public static boolean isFingerprintAvailable(Context context) {
            return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        }

        public static boolean isGPSAvailable(Context context) {
            LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        }

        public static boolean isSensorAvailable(Context context, int typeId) {
            SensorManager sm = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm == null ? null : sm.getDefaultSensor(typeId);
            return sensor != null;
        }

        public static boolean isStorageRemovable(Context context) {
            return Environment.isExternalStorageRemovable();
        }

        private static long totalBytes(File dir) {
            try {
                return new StatFs(dir.getPath()).getTotalBytes();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        /** A system property (android.os.SystemProperties is hidden; read through reflection). */
        private static String systemProperty(String key) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Object v = c.getMethod("get", String.class).invoke(null, key);
                return v == null ? "" : v.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static final class OsInfo {
        private OsInfo() {
        }

        public static int getAndroidSDKVersion() {
            return Build.VERSION.SDK_INT;
        }

        public static String getAndroidVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getOSFingerprint() {
            return Build.FINGERPRINT;
        }

        public static String getOSName() {
            return "Android";
        }

        public static String getOSVersionTags() {
            return Build.TAGS;
        }

        public static String getOSVersionType() {
            return Build.TYPE;
        }
    }
}
