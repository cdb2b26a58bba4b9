/*
 * Computes the device fingerprint once per process and keeps it in a static field. init uses
 * double-checked locking, so threads that call it at the same moment compute it only once.
 * getFingerprint calls init first, so the first read computes the value if init has not run yet.
 */
package com.brivira.pro.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A device fingerprint for risk checks at login: SHA-256 over stable traits of the device
 * (ANDROID_ID, build, screen in either orientation, install id). init() computes it once the user has consented.
 */
public final class DeviceFingerprint {

    /**
     * volatile lets threads that read outside the lock see the string written inside it.
     */
    private static volatile String fingerprint;

    private DeviceFingerprint() {
    }

    public static void init(Context context) {
        if (fingerprint == null) {
            synchronized (DeviceFingerprint.class) {
                if (fingerprint == null) {
                    fingerprint = compute(context.getApplicationContext());
                }
            }
        }
    }

    public static String getFingerprint(Context context) {
        init(context);
        return fingerprint;
    }

    private static String compute(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String traits = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE
                + "|" + Build.HARDWARE + "|" + Build.VERSION.SDK_INT
                + "|" + Math.min(dm.widthPixels, dm.heightPixels) + "x" + Math.max(dm.widthPixels, dm.heightPixels)
                + "@" + dm.densityDpi
                + "|" + DeviceUtils2.getUuid();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(traits.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, so each byte becomes exactly
                // two hex digits, 64 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
