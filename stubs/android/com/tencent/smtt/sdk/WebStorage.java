// Stand-in for the X5 WebView SDK's WebStorage over android.webkit.WebStorage (host renderer, not rebuilt).
package com.tencent.smtt.sdk;

public class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
