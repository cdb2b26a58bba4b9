// Stand-in for the X5 WebView SDK's WebSettings over android.webkit.WebSettings (host renderer, not rebuilt).
package com.tencent.smtt.sdk;

/**
 * Settings the host renderer still has go to it; app cache and plugins no longer exist there.
 */
@SuppressWarnings("deprecation")
public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings host;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings host) {
        this.host = host;
    }

    public void setJavaScriptEnabled(boolean flag) { host.setJavaScriptEnabled(flag); }
    public boolean getJavaScriptEnabled() { return host.getJavaScriptEnabled(); }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { host.setJavaScriptCanOpenWindowsAutomatically(flag); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return host.getJavaScriptCanOpenWindowsAutomatically(); }

    public void setAllowFileAccess(boolean allow) { host.setAllowFileAccess(allow); }
    public boolean getAllowFileAccess() { return host.getAllowFileAccess(); }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        layoutAlgorithm = algorithm;
        host.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }
    /**
     * Returns the last value passed to setLayoutAlgorithm (NARROW_COLUMNS before any call), not a
     * value read back from android.webkit.
     */
    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }

    public void setSupportZoom(boolean support) { host.setSupportZoom(support); }

    public void setBuiltInZoomControls(boolean enabled) { host.setBuiltInZoomControls(enabled); }
    public boolean getBuiltInZoomControls() { return host.getBuiltInZoomControls(); }

    public void setSupportMultipleWindows(boolean support) { host.setSupportMultipleWindows(support); }

    public void setUseWideViewPort(boolean use) { host.setUseWideViewPort(use); }
    public boolean getUseWideViewPort() { return host.getUseWideViewPort(); }

    public void setLoadWithOverviewMode(boolean overview) { host.setLoadWithOverviewMode(overview); }
    public boolean getLoadWithOverviewMode() { return host.getLoadWithOverviewMode(); }

    // The host renderer has no app cache any more: these three have nothing to set.
    public void setAppCacheEnabled(boolean flag) { }
    public void setAppCacheMaxSize(long size) { }
    public void setAppCachePath(String path) { }

    public void setDatabaseEnabled(boolean flag) { host.setDatabaseEnabled(flag); }
    public boolean getDatabaseEnabled() { return host.getDatabaseEnabled(); }
    /**
     * Passed through, but current android.webkit manages database paths itself and ignores this
     * call.
     */
    public void setDatabasePath(String path) { host.setDatabasePath(path); }

    public void setDomStorageEnabled(boolean flag) { host.setDomStorageEnabled(flag); }
    public boolean getDomStorageEnabled() { return host.getDomStorageEnabled(); }

    public void setGeolocationEnabled(boolean flag) { host.setGeolocationEnabled(flag); }
    /**
     * Passed through, but current android.webkit manages the geolocation database itself and
     * ignores this path.
     */
    public void setGeolocationDatabasePath(String path) { host.setGeolocationDatabasePath(path); }

    public void setTextZoom(int textZoom) { host.setTextZoom(textZoom); }
    public int getTextZoom() { return host.getTextZoom(); }

    // Nor plugins: the state is only kept for getPluginState.
    public void setPluginsEnabled(boolean flag) { }
    public void setPluginState(PluginState state) { pluginState = state; }
    public PluginState getPluginState() { return pluginState; }

    public void setDefaultTextEncodingName(String encoding) { host.setDefaultTextEncodingName(encoding); }
    public String getDefaultTextEncodingName() { return host.getDefaultTextEncodingName(); }

    public void setSavePassword(boolean save) { host.setSavePassword(save); }

    public void setUserAgentString(String ua) { host.setUserAgentString(ua); }
    public String getUserAgentString() { return host.getUserAgentString(); }

    public void setCacheMode(int mode) { host.setCacheMode(mode); }
    public int getCacheMode() { return host.getCacheMode(); }

    public void setRenderPriority(RenderPriority priority) { host.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name())); }

    public void setMixedContentMode(int mode) { host.setMixedContentMode(mode); }

    public void setMediaPlaybackRequiresUserGesture(boolean require) { host.setMediaPlaybackRequiresUserGesture(require); }
    public boolean getMediaPlaybackRequiresUserGesture() { return host.getMediaPlaybackRequiresUserGesture(); }
}
