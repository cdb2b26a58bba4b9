// Stand-in for the X5 WebView SDK's chrome client interface (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
