// Stand-in for the X5 WebView SDK's WebResourceResponse (host renderer: android.webkit, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Unlike the SDK's class, this one cannot carry a status code, reason phrase or response headers.
 */
public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
