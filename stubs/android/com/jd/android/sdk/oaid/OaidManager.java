// Stand-in for the OAID SDK (com.jd.android.sdk.oaid, vendor, no registry): no vendor OAID service runs here, so a request ends with no id; the last valid id is kept in preferences.
package com.jd.android.sdk.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class OaidManager {
    private static final String PREFS = "jd_oaid_sdk";
    private static final String KEY_LAST = "last_oaid";
    private static final OaidManager INSTANCE = new OaidManager();

    private final OaidInfo oaidInfo = new OaidInfo();
    private Context context;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public OaidInfo getOaidInfo() {
        return oaidInfo;
    }

    /**
     * Asks the vendor service for the OAID. There is none on this host: the info is told as it is
     * (no new id); a valid id already set is saved as the last one.
     */
    public void startRequestOaidInfo(Context context, final OaidInfoRequestListener listener) {
        init(context);
        if (oaidInfo.isOAIDValid() && !TextUtils.isEmpty(oaidInfo.getOAID()) && this.context != null) {
            prefs(this.context).edit().putString(KEY_LAST, oaidInfo.getOAID()).apply();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(oaidInfo);
                }
            });
        }
    }

    /** The last valid OAID this app got, "" when none. */
    public static String getLastOAID(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY_LAST, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
