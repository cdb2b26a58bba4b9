// Stand-in for the X5 WebView SDK's SslError (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
