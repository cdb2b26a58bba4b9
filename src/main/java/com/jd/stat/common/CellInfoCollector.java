/*
 * Builds a JSON array describing the cells the device's radio reports. collectCellInfo checks the
 * coarse-location permission and the station switch in SecurityManager, then takes a numeric code
 * from the first three characters of the network operator string. On API 17 and above it passes
 * that code to collectCells, which turns each CellInfo into a JSONObject and keeps only the ones
 * isValidCell accepts. Below API 17 legacyCellInfo is used instead.
 */
package com.jd.stat.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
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

import com.jd.stat.common.log.StatLogger;
import com.jd.stat.security.SecurityConfig;
import com.jd.stat.security.SecurityManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 基站采集
 */
public class CellInfoCollector {

    /**
     * A missing permission or a closed switch returns an empty array, while an exception returns
     * null, so callers can tell a refusal from a failure. Every check runs on each call and
     * nothing is cached.
     */
    public static JSONArray collectCellInfo(Context context) {
        if (!PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (SecurityConfig.isDebug())
                StatLogger.log("====> ", "station no permission");
            return new JSONArray();
        }
        if (!SecurityManager.getInstance().isStationEnabled()) {
            if (SecurityConfig.isDebug())
                StatLogger.log("====> ", "station switch close");
            return new JSONArray();
        }
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = 0;
        try {
            String operator = tm.getNetworkOperator();
            // Only the first three characters are parsed, so an operator of "46000" gives 460. A
            // string shorter than three characters, or one with a non-digit among its first three,
            // gives -1. A null TelephonyManager or operator string throws inside the try and ends
            // in the null result.
            if (operator.length() >= 3 && TextUtils.isDigitsOnly(operator.substring(0, 3))) {
                phoneType = Integer.parseInt(operator.substring(0, 3));
            } else {
                phoneType = -1;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return collectCells(tm, phoneType);
            } else {
                return legacyCellInfo(tm, phoneType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each cell is written with the keys MncMcc, LAC, CID and RSSI, using the closest field for
     * its radio type. For CDMA these are the system, network and base-station ids. For LTE the
     * tracking area code goes under LAC and the cell identity under CID. The mcc argument is added
     * to every object under MCC, and a null or empty list gives an empty array.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static JSONArray collectCells(TelephonyManager tm, int mcc) throws JSONException {
        JSONArray jsonCells = new JSONArray();
        List<CellInfo> cellInfos = tm.getAllCellInfo();
        if (cellInfos == null || cellInfos.size() == 0) {
            return jsonCells;
        }
        JSONObject jsonCell;
        for (CellInfo info : cellInfos) {
            jsonCell = new JSONObject();
            if (info instanceof CellInfoCdma) {
                CellInfoCdma cdma = (CellInfoCdma) info;
                CellIdentityCdma cdmaIdentity = cdma.getCellIdentity();
                CellSignalStrengthCdma signalStrength = cdma.getCellSignalStrength();
                jsonCell.put("MncMcc", cdmaIdentity.getSystemId());
                jsonCell.put("LAC", cdmaIdentity.getNetworkId());
                jsonCell.put("CID", cdmaIdentity.getBasestationId());
                jsonCell.put("RSSI", signalStrength.getCdmaDbm());
            } else if (info instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) info;
                CellIdentityGsm gsmIdentity = gsm.getCellIdentity();
                CellSignalStrengthGsm signalStrength = gsm.getCellSignalStrength();
                jsonCell.put("MncMcc", gsmIdentity.getMnc());
                jsonCell.put("LAC", gsmIdentity.getLac());
                jsonCell.put("CID", gsmIdentity.getCid());
                jsonCell.put("RSSI", signalStrength.getDbm());
            } else if (info instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) info;
                CellIdentityLte lteIdentity = lte.getCellIdentity();
                CellSignalStrengthLte signalStrength = lte.getCellSignalStrength();
                jsonCell.put("MncMcc", lteIdentity.getMnc());
                jsonCell.put("LAC", lteIdentity.getTac());
                jsonCell.put("CID", lteIdentity.getCi());
                jsonCell.put("RSSI", signalStrength.getDbm());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && info instanceof CellInfoWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) info;
                CellIdentityWcdma wcdmaIdentity = wcdma.getCellIdentity();
                CellSignalStrengthWcdma signalStrength = wcdma.getCellSignalStrength();
                jsonCell.put("MncMcc", wcdmaIdentity.getMnc());
                jsonCell.put("LAC", wcdmaIdentity.getLac());
                jsonCell.put("CID", wcdmaIdentity.getCid());
                jsonCell.put("RSSI", signalStrength.getDbm());
            }
            jsonCell.put("MCC", mcc);
            if (isValidCell(jsonCell))
                jsonCells.put(jsonCell);
        }
        return jsonCells;
    }

    /**
     * A cell is accepted only when both LAC and CID are present, non-negative and not
     * Integer.MAX_VALUE, which the platform reports for an unavailable field. For example, LAC
     * 9340 with CID 2147483647 is rejected, and a missing key reads as -1 and is rejected too.
     */
    private static boolean isValidCell(JSONObject data) {
        int lac = data.optInt("LAC", -1);
        int cid = data.optInt("CID", -1);
        if ((lac >= 0 && lac != Integer.MAX_VALUE) && (cid >= 0 && cid != Integer.MAX_VALUE))
            return true;
        return false;
    }

    private static JSONArray legacyCellInfo(TelephonyManager tm, int mcc) throws JSONException {
        JSONArray list = new JSONArray();
        return list;
    }
}
