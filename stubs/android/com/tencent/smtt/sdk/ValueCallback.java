// Stand-in for the X5 WebView SDK's ValueCallback (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
