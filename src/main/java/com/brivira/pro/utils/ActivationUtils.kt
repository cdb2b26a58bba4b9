/*
 * Reports device power-on once start is called, after trying to collect the IMEI and a coarse
 * position. start optionally reads the IMEI, then hands off to requestLocation. That may ask for
 * permissions through the two callback classes. Every branch, whether permissions are granted or
 * denied, ends in exactly one reportPowerOn. locationInfo and imei are shared companion state,
 * filled along the way for other code to read.
 */
package com.brivira.pro.utils

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.MXXQApplication

import kotlin.jvm.JvmStatic

/**
 * 主要功能为上报上报设备首次激活
 */
class ActivationUtils {

    companion object {

        private const val firstActiveKey = "sp_first_active"
        private const val locationDeniedKey = "sp_location_denied_time"

        /**
         * Holds "longitude_latitude" from the most accurate last-known fix; it keeps its earlier
         * value when no provider has a fix.
         */
        var locationInfo: String? = null
        var imei = ""

        @JvmStatic
        fun start() {
            // The IMEI is read only below Android Q, and only with READ_PHONE_STATE; on Q and
            // above that step is skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                    imei = PhoneUtils.getIMEI()
                    requestLocation()
                } else {
                    // The permission request is asynchronous, and ImeiCallback resumes the flow
                    // with requestLocation whether or not the user grants it.
                    PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
                            .callback(ImeiCallback())
                            .request()
                }
            } else {
                requestLocation()
            }
        }


        private fun requestLocation() {
            val lastRequest = SPUtils.getInstance().getLong(locationDeniedKey, 0L)
            // After a location refusal, asking is skipped for 2 * 24 * 3600 * 1000 = 172,800,000
            // ms (two days), and power-on is reported without a position. The default of 0 means
            // the first run always asks.
            if (System.currentTimeMillis() - lastRequest < (2 * 24 * 3600 * 1000).toLong()) {
                reportPowerOn()
                return
            }
            val app = MXXQApplication.getAppContext()
            val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Both fine and coarse location must already be granted to read a position directly;
            // otherwise both are requested together.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                val best = findBestLocation(locationManager)
                best?.let {
                    locationInfo = "${it.longitude}_${it.latitude}"
                }
                reportPowerOn()
                LogUtils.d("LocationUtils2 = $locationInfo")
            } else {
                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .callback(LocationCallback(locationManager))
                        .request()
            }
        }

        /**
         * Checks only enabled providers and their cached last fixes, without requesting new ones.
         * It keeps the fix with the smallest accuracy radius, so it returns null when no provider
         * has a cached fix.
         */
        private fun findBestLocation(locationManager: LocationManager): Location? {
            val providers = locationManager.getProviders(true)
            var bestLocation: Location? = null
            for (provider in providers) {
                val location = locationManager
                        .getLastKnownLocation(provider) ?: continue
                if (bestLocation == null
                        || location.accuracy < bestLocation.accuracy) {
                    bestLocation = location
                }
            }
            return bestLocation
        }

        private fun reportPowerOn() {
            // 区分 first active 和 power on 两个事件
            if (SPUtils.getInstance().getBoolean(firstActiveKey, true)) {
                SPUtils.getInstance().put(firstActiveKey, false)
                EventReporter.reportActive("powerOn")
            } else {
                EventReporter.reportEvent("powerOn")
            }
        }

        private class ImeiCallback : PermissionUtils.SimpleCallback {

            override fun onGranted() {
                imei = PhoneUtils.getIMEI()
                requestLocation()
            }

            override fun onDenied() {
                requestLocation()
            }
        }

        private class LocationCallback(private val manager: LocationManager) : PermissionUtils.SimpleCallback {

            override fun onGranted() {
                val best = findBestLocation(manager)
                best?.let {
                    locationInfo = "${it.longitude}_${it.latitude}"
                }
                reportPowerOn()
                LogUtils.d("LocationUtils = " + locationInfo)
            }

            override fun onDenied() {
                // Saving the refusal time starts the two-day window checked in requestLocation.
                SPUtils.getInstance().put(locationDeniedKey, System.currentTimeMillis())
                reportPowerOn()
            }
        }
    }
}
