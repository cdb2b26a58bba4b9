/*
 * Estimates CPU load as cpu0's current clock frequency taken as a percentage of its maximum. The
 * current value is read from sysfs directly, and the maximum by running cat on another sysfs file.
 * getCpuUsage returns "" whenever either read fails or gives a value that is not a usable positive
 * number.
 */
package com.fenrelin.utils.device;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CpuUsage {

    public static String getCpuUsage() {
        String cpuUsage = "";
        try {
            String curFrq = readCurrentFreq();
            String maxFreq = readMaxFreq();
            if (!TextUtils.isEmpty(curFrq) && !TextUtils.isEmpty(maxFreq)) {
                long cur = Long.valueOf(curFrq);
                long max = Long.valueOf(maxFreq);
                // For example, cur 1200000 and max 1800000 give 1200000 * 100 / 1800000 = 66 by
                // integer division, so "66%"; a cur above max is rejected and leaves "".
                if (cur > 0 && (max - cur) >= 0) {
                    cpuUsage = cur * 100 / max + "%";
                }
            }
        } catch (Throwable e) {
        }

        return cpuUsage;
    }

    private static String readCurrentFreq() {
        // "N/A" is not a number, so a failed read makes Long.valueOf in getCpuUsage throw, and
        // that catch leaves the result as "".
        String result = "N/A";
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            // readLine returns null on an empty file, and the NullPointerException from trim is
            // not an IOException, so it passes this catch and is caught in getCpuUsage.
            result = br.readLine().trim();
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private static String readMaxFreq() {
        String result;
        Process process = null;
        InputStream ips = null;
        try {
            ProcessBuilder pb = new ProcessBuilder("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            process = pb.start();
            ips = process.getInputStream();
            byte[] bes = new byte[24];
            result = "";
            while (ips.read(bes) != -1) {
                result += new String(bes);
            }
            ips.close();
        } catch (IOException ex) {
            result = "N/A";
        } finally {
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // trim strips every char up to U+0020, which removes cat's trailing newline and the NUL
        // chars decoded from the unfilled part of the 24-byte buffer.
        result = result.trim();
        return result;
    }

}
