// Stand-in for the X5 WebView SDK's CookieManager over android.webkit.CookieManager (host renderer, not rebuilt).
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager host() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        host().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        host().setCookie(url, value);
    }

    public String getCookie(String url) {
        return host().getCookie(url);
    }

    public void removeSessionCookies(final ValueCallback<Boolean> callback) {
        host().removeSessionCookies(callback == null ? null : callback::onReceiveValue);
    }

    /**
     * Android's removeAllCookies runs asynchronously, so with no callback cookies may still be
     * readable right after this returns.
     */
    public void removeAllCookie() {
        host().removeAllCookies(null);
    }

    public void flush() {
        host().flush();
    }
}
