// Stand-in for the X5 WebView SDK's CookieSyncManager over android.webkit.CookieSyncManager (host renderer, not rebuilt).
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    /**
     * Flushes android.webkit's CookieManager directly rather than going through the deprecated
     * android.webkit CookieSyncManager.
     */
    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
