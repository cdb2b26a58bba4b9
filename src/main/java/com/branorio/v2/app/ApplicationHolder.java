/*
 * Stores the host Application in a volatile field and derives request fields from it on demand:
 * the package name as app id, the version name and code from the PackageManager, and the
 * connection type from ConnectivityManager. Until setApplication is called, every getter returns
 * null, except the network type, which is "none". It also offers one shared executor that runs
 * tasks on the main thread.
 */
package com.branorio.v2.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Holds the host Application of an SDK and answers what requests say about the app: its id
 * (package), version and the network type.
 */
public class ApplicationHolder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                MAIN.post(command);
            }
        }
    };

    /**
     * Volatile, so a value set on one thread is seen by requests built on others. Each getter
     * reads it once into a local, so a concurrent set cannot change it between the null check and
     * its use.
     */
    private volatile Application application;

    protected ApplicationHolder() {
    }

    /**
     * Runs tasks on the main thread (at once when already there).
     */
    public static Executor getMainExecutor() {
        return MAIN_EXECUTOR;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The app id is the package name itself.
     */
    public String getAppId() {
        return getAppPackage();
    }

    public String getAppPackage() {
        Application app = application;
        return app == null ? null : app.getPackageName();
    }

    public String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    public String getClientVersion() {
        PackageInfo info = packageInfo();
        // The integer version code as decimal text, e.g. 42 becomes "42".
        return info == null ? null : String.valueOf(info.versionCode);
    }

    /**
     * "wifi", "mobile", "none", or the connection's type name in lower case.
     */
    @SuppressWarnings("deprecation")
    public String getNetworkType() {
        Application app = application;
        if (app == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            // Wi-Fi and mobile are checked first; any other type, e.g. "ETHERNET", is returned
            // lower-cased, and a null type name becomes "null".
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return String.valueOf(ni.getTypeName()).toLowerCase();
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    private PackageInfo packageInfo() {
        Application app = application;
        if (app == null) {
            return null;
        }
        try {
            // Flags 0 fetch only basic fields, which include versionName and versionCode; any
            // failure makes both version getters return null.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
