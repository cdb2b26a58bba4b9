// Stand-in for the X5 WebView SDK's JsPromptResult over android.webkit.JsPromptResult (host renderer, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult host;

    public JsPromptResult(android.webkit.JsPromptResult host) {
        super(host);
        this.host = host;
    }

    public void confirm(String result) {
        host.confirm(result);
    }
}
