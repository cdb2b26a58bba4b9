// Stand-in for the vendor app-authorization SDK (asks the wallet app to authorize): the wallet app is not on this device, so it reports that.
package com.jd.jrapp.bm.auth;

import android.app.Activity;
import android.content.pm.PackageManager;

public class JrAppAuth {
    /** The authorizing app's package. */
    public static final String AUTH_APP_PACKAGE = System.getProperty("jrapp.auth.package", "com.jd.jrapp");

    public interface Callback {
        void onSuccess(String token, String signature, String orderId);

        void onCancel();

        void onFailure(String error);
    }

    public void authorize(Activity activity, Callback callback) {
        if (activity == null) {
            callback.onFailure("activity is null");
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(AUTH_APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFailure("authorizing app is not installed");
            return;
        }
        // the authorizing app answers through its own screen, which this stand-in does not have
        callback.onCancel();
    }
}
