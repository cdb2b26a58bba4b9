// Stand-in for the X5 WebView SDK's JsResult over android.webkit.JsResult (host renderer, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult host;

    public JsResult(android.webkit.JsResult host) {
        this.host = host;
    }

    public void confirm() {
        host.confirm();
    }

    public void cancel() {
        host.cancel();
    }
}
