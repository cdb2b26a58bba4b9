// Stand-in for the vendor device-certificate SDK's install callback.
package com.selroza.mobilecert;

import com.selroza.securehttp.JDJRResultMessage;

public interface MobileCertRetCallback {
    String getMobileCertResultMessage(JDJRResultMessage resultMessage);
}
