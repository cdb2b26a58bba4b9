// Stand-in for the X5 WebView SDK's SslErrorHandler (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
