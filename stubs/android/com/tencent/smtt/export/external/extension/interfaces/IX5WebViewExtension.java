// Stand-in for the X5 WebView SDK's core extension interface (present only with the X5 core; the host renderer has none).
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle args);
}
