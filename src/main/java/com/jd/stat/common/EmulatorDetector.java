/*
 * Looks for signs that the app runs inside an emulator or virtual machine. It tests whether listed
 * file paths exist and whether system properties are set or contain given substrings.
 * detectEmulator clears two static fields, runs a fixed list of checks grouped by environment, and
 * returns either the matched names or an error code. addIfFileExists and checkPropValue append
 * each hit to matchedItems, while a throwing check sets errorCode to -3. Because both fields are
 * static, calls running at once on different threads write to the same strings.
 */
package com.jd.stat.common;

import android.content.Context;
import android.text.TextUtils;

import com.jd.stat.security.SecurityConfig;

import java.io.File;
import java.lang.reflect.Method;

public class EmulatorDetector {

    /**
     * Holds every matched path or property name, each wrapped in double quotes and separated by
     * commas, in the order the checks run.
     */
    private static String matchedItems;
    /**
     * Set to "-3" by any check that throws. Once set, it stays that way for the rest of the call.
     */
    private static String errorCode;

    /**
     * 空串-没有匹中任何命中项 <br>
     * -3-异常退出
     */
    public static String detectEmulator() {

        // Both fields are cleared first because they still hold the previous call's result, and
        // without this, hits would pile up across calls. Every property lookup reads
        // SecurityConfig.context, so it must be set before this runs.
        matchedItems = "";
        errorCode = "";
        /*
         * Qemu
         */
        addIfFileExists("/system/bin/qemud");
        addIfFileExists("/system/bin/qemud");
        addIfFileExists("/system/bin/androVM-prop");
        addIfFileExists("/sys/qemu_trace");
        addIfFileExists("/system/lib/libc_malloc_debug_qemu.so");
        addIfFileExists("/dev/socket/qemud");
        addIfFileExists("/dev/qemu_pipe");
        // A property counts as present only when its value is non-empty, so a property set to an
        // empty string is treated as absent.
        checkPropExists("androVM.vbox_dpi");
        checkPropExists("androVM.vbox_graph_mode");
        checkPropExists("ro.kernel.qemu.gles");
        checkPropExists("init.svc.xxkmsg");
        checkPropExists("init.svc.vbox86-setup");
        checkPropExists("dalvik.vm.isa.x86.features");
        // Value checks match a case-sensitive substring, not the whole value, so ro.hardware set
        // to "goldfish_x86" matches "goldfish". Each matching test appends the name again:
        // ro.product.model "sdk_x86" is listed twice, once for "sdk" and once for "x86".
        checkPropValue("ro.dalvik.vm.isa.arm", "x86");
        checkPropValue("ro.hardware", "goldfish");
        checkPropValue("ro.product.device", "generic");
        checkPropValue("ro.product.model", "sdk");
        checkPropValue("ro.product.model", "Emulator");
        checkPropValue("ro.product.brand", "generic");
        checkPropValue("ro.product.model", "x86");
        checkPropValue("ro.product.name", "sdk");
        checkPropValue("ro.build.fingerprint", "generic");
        checkPropValue("ro.build.fingerprint", "vbox");
        checkPropValue("ro.build.fingerprint", "test-keys");

        addIfFileExists("/system/bin/qemu_props");
        addIfFileExists("/system/bin/qemu-props");
        checkPropExists("init.svc.qemud");
        checkPropExists("init.svc.qemu-props");
        checkPropExists("qemu.sf.fake_camera");
        checkPropExists("qemu.sf.lcd_density");
        checkPropExists("qemu.timezone");
        checkPropExists("ro.kernel.android.qemud");
        checkPropExists("ro.kernel.qemu.opengles.version");
        // This is a substring test too, so any value containing the character 1, such as "10",
        // also matches.
        checkPropValue("ro.kernel.qemu", "1");
        checkPropExists("init.svc.su_kpbs_daemon");

        /*
         * Windroye
         */
        addIfFileExists("/system/bin/windroyed");
        checkPropExists("init.svc.windroye-setup");
        checkPropExists("init.svc.windroyed");
        checkPropExists("ro.kernel.windroye.gles");
        checkPropExists("windroye.inited");
        checkPropValue("ro.boot.hardware", "windroye");
        checkPropValue("ro.hardware", "windroye");
        checkPropValue("ro.build.product", "windroye");
        checkPropValue("ro.product.name", "windroye");
        checkPropValue("ro.product.device", "windroye");
        checkPropValue("ro.build.fingerprint", "windroye");
        checkPropValue("ro.build.display.id", "windroye");
        checkPropValue("ro.build.display.description", "windroye");
        // The brand is tested in both the ro. and persist.ro. forms, and each form that contains
        // the value adds its own entry.
        checkPropValue("ro.product.brand", "youxin");
        checkPropValue("persist.ro.product.brand", "youxin");

        /*
         * Dyemu
         */
        checkPropValue("ro.boot.hardware", "dyemu");
        checkPropValue("ro.build.product", "dyemu");
        checkPropValue("ro.hardware", "dyemu");
        checkPropValue("ro.kernel.androidboot.hardware", "dyemu");
        checkPropValue("ro.product.device", "dyemu");
        checkPropValue("ro.product.name", "dyemu");
        checkPropValue("ro.build.fingerprint", "dyemu");

        /*
         * Droid4x
         */
        addIfFileExists("/system/bin/droid4x-prop");
        addIfFileExists("/system/bin/droid4x");
        addIfFileExists("/system/bin/droid4x_setprop");
        addIfFileExists("/system/bin/droid4x-vbox-sf");
        addIfFileExists("/system/lib/libdroid4x.so");
        checkPropExists("init.svc.droid4x");
        checkPropExists("ro.droid4x.did");
        checkPropExists("ro.droid4x.channel");
        checkPropExists("ro.droid4x.caps.gps");
        checkPropExists("ro.droid4x.caps.acc");
        checkPropExists("ro.droid4x.caps.cam");
        checkPropExists("ro.droid4x.caps.scr");
        checkPropExists("ro.droid4x.caps.rmt");
        checkPropExists("ro.droid4x.caps.bat");
        // These tests only need "x86" somewhere in the value, so on any x86-based build properties
        // such as ro.product.cpu.abi are reported whether or not the other signs in this group are
        // present.
        checkPropValue("ro.arch", "x86");
        checkPropValue("ro.hardware", "x86");
        checkPropValue("ro.boot.platform", "x86");
        checkPropValue("ro.boot.hardware", "x86");
        checkPropValue("ro.build.host", "ubuntu");
        checkPropValue("ro.build.product", "x86");
        checkPropValue("ro.product.device", "x86");
        checkPropValue("ro.product.cpu.abi", "x86");
        checkPropValue("ro.product.cpu.abilist", "x86");

        /*
         * MicroVirt
         */
        addIfFileExists("/system/lib/vboxguest.ko");
        addIfFileExists("/system/lib/vboxsf.ko");
        addIfFileExists("/system/lib/vboxvideo.ko");
        addIfFileExists("/system/bin/microvirt-prop");
        addIfFileExists("/system/bin/microvirtd");
        // These paths test for a package's data directory. File.exists returns false when the path
        // cannot be read, so an unreadable directory counts as absent rather than as an error.
        addIfFileExists("/data/data/com.microvirt.launcher");
        addIfFileExists("/data/data/com.microvirt.installer");
        addIfFileExists("/data/data/com.microvirt.guide");
        addIfFileExists("/data/data/com.microvirt.download");
        addIfFileExists("/data/data/com.microvirt.market");
        addIfFileExists("/data/data/com.microvirt.tools");
        addIfFileExists("/data/data/com.microvirt.memuime");
        checkPropExists("init.svc.microvirtd");

        /*
         * MuMu
         */
        addIfFileExists("/system/bin/nemuVM-nemu-control");
        addIfFileExists("/system/bin/nemuVM-nemu-service");
        addIfFileExists("/system/bin/nemuVM-nemu-sf");
        addIfFileExists("/system/bin/nemuVM-prop");
        addIfFileExists("/system/bin/mount.nemusf");
        addIfFileExists("/system/lib/nemusf.ko");
        addIfFileExists("/system/lib/nemuguest.ko");
        addIfFileExists("/system/lib/nemuvideo.ko");
        checkPropValue("ro.product.model", "MuMu");
        checkPropValue("ro.product.manufacturer", "Netease");

        /*
         * 天天
         */
        addIfFileExists("/system/bin/ttVM-prop");
        addIfFileExists("/system/bin/ttVM-vbox-sf");
        addIfFileExists("/system/bin/ttVM_setprop");
        addIfFileExists("/system/bin/ttart.apk");
        addIfFileExists("/system/bin/ttpkg");
        addIfFileExists("/system/bin/libtthook.so");
        addIfFileExists("/system/lib/libttipc.so");
        checkPropExists("init.svc.ttVM_x86-setup");
        checkPropExists("ro.tiantianVM.version");
        checkPropExists("ro.ttvmd.caps.did");
        checkPropExists("ro.ttvmd.caps.gps");
        checkPropExists("ro.ttvmd.caps.acc");
        checkPropExists("ro.ttvmd.caps.cam");
        checkPropExists("ro.ttvmd.caps.scr");
        checkPropExists("ro.ttvmd.caps.rmt");
        checkPropExists("ro.ttvmd.caps.bat");

        /*
         * Nox
         */
        addIfFileExists("/system/bin/nox-prop");
        addIfFileExists("/system/bin/nox");
        addIfFileExists("/system/bin/noxd");
        addIfFileExists("/system/bin/nox-vbox-sf");
        addIfFileExists("/system/bin/noxspeedup");
        addIfFileExists("/system/bin/noxscreen");
        addIfFileExists("/system/bin/enable_nox");
        addIfFileExists("/system/bin/shellnox");
        addIfFileExists("/system/etc/init.nox.sh");
        addIfFileExists("/system/sbin/noxsu");
        addIfFileExists("/system/lib/libnoxd.so");
        addIfFileExists("/system/lib/libnoxspeedup.so");
        addIfFileExists("/data/data/com.bignox.app.store.hd");
        addIfFileExists("/data/data/com.bignox.google.installer");
        checkPropExists("init.svc.noxd");

        /*
         * BlueStacks
         */
        addIfFileExists("/data/.bluestacks.prop");
        addIfFileExists("/sdcard/windows/BstSharedFolder");
        addIfFileExists("/sdcard/windows/Documents");
        addIfFileExists("/sdcard/windows/Pictures");
        addIfFileExists("/storage/sdcard/Android/data/com.bluestacks.settings");
        addIfFileExists("/storage/sdcard/Android/data/com.bluestacks.home");

        /*
         * Genymotion
         */
        addIfFileExists("/system/bin/genybaseband");
        addIfFileExists("/dev/socket/genyd");
        addIfFileExists("/dev/socket/baseband_genyd");
        addIfFileExists("/system/bin/genymotion-vbox-sf");
        checkPropExists("ro.genyd.caps.did");
        checkPropExists("ro.genyd.caps.gps");
        checkPropExists("ro.genyd.caps.acc");
        checkPropExists("ro.genyd.caps.cam");
        checkPropExists("ro.genyd.caps.bat");
        checkPropExists("ro.genyd.caps.scr");
        checkPropExists("ro.genyd.caps.rmt");
        checkPropExists("ro.genyd.caps.net");
        checkPropExists("ro.genyd.caps.diskio");
        checkPropExists("ro.genyd.caps.baseband");
        checkPropExists("ro.genymotion.version");
        checkPropValue("ro.product.manufacturer", "Genymotion");
        checkPropValue("ro.build.user", "genymotion");
        checkPropValue("ro.build.flavor", "vbox");

        // An error overrides the hits: if one lookup failed, the caller gets "-3" even when other
        // checks matched. With no hits and no error, the result is the empty string.
        return TextUtils.isEmpty(errorCode) ? matchedItems : errorCode;

    }

    /**
     * Checks for the existence of the file
     */
    private static void addIfFileExists(String file) {
        // The first hit is written without a leading comma and later ones with one, so two hits
        // give "/dev/qemu_pipe","/dev/socket/qemud" with no brackets around the list.
        try {
            if (new File(file).exists()) {
                if (TextUtils.isEmpty(matchedItems)) {
                    matchedItems = "\"" + file + "\"";
                } else {
                    matchedItems += ",\"" + file + "\"";
                }
            }
        } catch (Exception e) {
            // A failing path check marks the whole run as errored, but the remaining checks still
            // run.
            errorCode = "-3";
        }
    }

    /**
     * Checks for the existence of the property
     */
    private static void checkPropExists(String prop) {
        // Passing null selects the presence-only branch of checkPropValue.
        checkPropValue(prop, null);
    }

    /**
     * Checks for a value in a property
     */
    private static void checkPropValue(String prop, String val) {
        // A failed lookup returns the empty string and sets errorCode, so it can never count as a
        // match.
        String systemPropertyValue = getSystemProperty(SecurityConfig.context, prop);
        if (val == null) {
            if (!TextUtils.isEmpty(systemPropertyValue)) {
                if (TextUtils.isEmpty(matchedItems)) {
                    matchedItems = "\"" + prop + "\"";
                } else {
                    matchedItems += ",\"" + prop + "\"";
                }
            }
        } else {
            // The emptiness test comes first, so an empty value, including one from a failed
            // lookup, never reaches contains and never matches.
            if (!TextUtils.isEmpty(systemPropertyValue) && systemPropertyValue.contains(val)) {
                if (TextUtils.isEmpty(matchedItems)) {
                    matchedItems = "\"" + prop + "\"";
                } else {
                    matchedItems += ",\"" + prop + "\"";
                }
            }
        }
    }

    /**
     * Gets the System properties using reflection
     */
    private static String getSystemProperty(Context context, String strPropName) {
        // Starts empty so that a failure leaves the caller with "" rather than null.
        String propValue = "";
        try {
            // SystemProperties is a hidden platform class, so it is loaded by name through the
            // context's class loader. A null context throws here and is caught like any other
            // failure.
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            //Parameters
            Object[] params = new Object[1];
            params[0] = strPropName;
            // get is static, so invoke ignores the class object passed as its receiver. The
            // one-argument get returns the empty string for a property that is not set.
            propValue = (String) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            // Each failed lookup sets the error code, so one failure anywhere in detectEmulator
            // makes it return "-3".
            errorCode = "-3";
        }
        return propValue;
    }
}
