// Stand-in for the X5 WebView SDK's geolocation permission callback (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
