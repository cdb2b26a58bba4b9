// Stand-in for the X5 WebView SDK's WebResourceError (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
