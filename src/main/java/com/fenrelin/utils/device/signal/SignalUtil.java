/*
 * Reduces the current network's signal to a single level, after first asking DeviceDetail for the
 * network type. For "WIFI" it reads the connection's RSSI and maps it linearly, and also records
 * proxy settings and supplicant state; for any other type it takes the dBm and level the
 * registered cell reports. Results go into a SignalBean whose level is the only value returned,
 * and each reader catches its own exceptions, so a failed read leaves the bean's level as it was;
 * getSignalLevel returns -1 only when an exception reaches it.
 */
package com.fenrelin.utils.device.signal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenrelin.utils.Logger2;
import com.fenrelin.utils.device.DeviceDetail;

import java.util.List;

public class SignalUtil {
    private static final String LOG_TAG = "a";

    private static final String TYPE_WIFI = "WIFI";
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;

    private static int levelFromRssi(int rssi) {
        if (rssi <= MIN_RSSI) {
            return 0;
        }

        if (rssi >= MAX_RSSI) {
            return 4;
        }

        // Between -100 and -55 dBm the scale is 4/45 per dBm, truncated: rssi -70 gives 30 * 4 /
        // 45 = 2.67, so level 2, and -56 gives 3.91, so 3; only -55 and above reach 4.
        return (int) ((float) (rssi - MIN_RSSI) * (4.0f / (float) (MAX_RSSI - MIN_RSSI)));
    }

    public static int getSignalLevel(Context appContext) {
        try {
            SignalBean signalBean = new SignalBean();
            String type = DeviceDetail.getNetworkType(appContext);
            signalBean.setType(type);

            if (TYPE_WIFI.equals(type)) {
                readWifiSignal(appContext, signalBean);
            } else {
                readCellSignal(appContext, signalBean);
            }
            // Only the level leaves this method; the RSSI, proxy and supplicant fields set on the
            // bean are dropped.
            return signalBean.getLevel();
        } catch (Exception e) {
            Logger2.logError(LOG_TAG, e.toString());
            return -1;
        }
    }

    private static void readCellSignal(Context appContext, SignalBean signalBean) {
        try {
            TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int level = 0;
            int rssi = -1;
            int version = Build.VERSION.SDK_INT;
            // getAllCellInfo exists from API 17; below that no cell is read, and rssi -1 with
            // level 0 are stored.
            if (version >= 17) {
                if (telephony == null) {
                    return;
                }

                List<CellInfo> cellInfos = telephony.getAllCellInfo();
                if (cellInfos != null) {
                    // Each registered cell overwrites rssi and level, so when several are
                    // registered the last one in the list wins; unregistered neighbour cells are
                    // skipped.
                    for (final CellInfo info : cellInfos) {
                        if (!info.isRegistered()) {
                            continue;
                        }
                        if (info instanceof CellInfoGsm) {
                            final CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                            rssi = gsm.getDbm();
                            level = gsm.getLevel();
                        } else if (info instanceof CellInfoCdma) {
                            final CellSignalStrengthCdma gsm = ((CellInfoCdma) info).getCellSignalStrength();
                            rssi = gsm.getDbm();
                            level = gsm.getLevel();
                        } else if (info instanceof CellInfoLte) {
                            final CellSignalStrengthLte gsm = ((CellInfoLte) info).getCellSignalStrength();
                            rssi = gsm.getDbm();
                            level = gsm.getLevel();
                        } else if (Build.VERSION.SDK_INT >= 18 && info instanceof CellInfoWcdma) {
                            final CellSignalStrengthWcdma gsm = ((CellInfoWcdma) info).getCellSignalStrength();
                            rssi = gsm.getDbm();
                            level = gsm.getLevel();
                        }
                    }
                }
            }

            signalBean.setRssi(rssi);
            signalBean.setLevel(level);

        } catch (Exception e) {

            Logger2.logInfo(LOG_TAG, e.toString());
        }

    }

    private static WifiInfo getWifiInfo(Context appContext) {
        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    private static void readProxy(Context appContext, SignalBean signalBean) {

        // From API 14 the proxy comes from the http.proxyHost and http.proxyPort system
        // properties, with a missing port read as -1; older versions ask android.net.Proxy
        // instead.
        boolean aboveIceCreamSandwich = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String host;
        int port;
        if (aboveIceCreamSandwich) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A non-numeric port throws NumberFormatException, which readWifiSignal catches, so
            // the supplicant state is then not recorded.
            port = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            host = android.net.Proxy.getHost(appContext);
            port = android.net.Proxy.getPort(appContext);
        }

        boolean hasProxy = ((!TextUtils.isEmpty(host)) && (port != -1));
        signalBean.setProxy(hasProxy);

        if (hasProxy) {
            signalBean.setProxyAddress(host);
            signalBean.setProxyPort(port + "");
        }

    }

    private static void readWifiSignal(Context appContext, SignalBean signalBean) {

        try {
            WifiInfo wifiInfo = getWifiInfo(appContext);

            // getWifiInfo returns null when there is no WifiManager, which makes this line throw
            // NullPointerException; the catch logs it and the bean keeps its earlier values.
            int rssi = wifiInfo.getRssi();

            signalBean.setRssi(rssi);
            signalBean.setLevel(levelFromRssi(rssi));

            // RSSI and level are stored before the proxy is read, so a failure in readProxy still
            // leaves a valid level for getSignalLevel.
            readProxy(appContext, signalBean);

            signalBean.setSupplicantState(wifiInfo.getSupplicantState().name());

        } catch (Exception e) {

            Logger2.logInfo(LOG_TAG, e.toString());
        }
    }
}
