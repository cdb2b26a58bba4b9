/*
 * Maps the integer base types used on ServiceApi methods to base addresses, reading the
 * talrinor.pay.baseUrl system property for most types and falling back to a fixed host for each.
 */
package com.talrinor.payment.quanotor.net;

import com.branorio.sdk.net.UrlCenter;
import com.talrinor.payment.quanotor.core.RunningContext;

public class UrlCenterSDK extends UrlCenter {

    public static final int BASE_URL_TYPE_FACE_RECOGNITION = 2;
    public static final int BASE_URL_TYPE_CERTIFICATE = 3;
    public static final int BASE_URL_TYPE_VISIT_CONTROL = 4;

    @Override
    public String getBaseUrl(int baseUrlType) {
        // Delegates to the static method, so the same mapping also works without an instance.
        return getPathUrl(baseUrlType);
    }

    /**
     * Type 4 has a named constant but no case, so it takes the default branch; types 1 and 5 have
     * cases but no constants. When the property is set, types 3 and default yield identical
     * strings.
     */
    public static String getPathUrl(final int baseUrlType) {
        switch (baseUrlType) {
            // real-name base url
            case 5:
                return System.getProperty("talrinor.pay.baseUrl", "https://gateway.payment.example") + "/realName/";
            case BASE_URL_TYPE_FACE_RECOGNITION:
                return System.getProperty("talrinor.pay.baseUrl", "https://gateway.payment.example") + "/";
            case BASE_URL_TYPE_CERTIFICATE:
                return System.getProperty("talrinor.pay.baseUrl", "https://cert.payment.example") + "/service/";
            // counter external base url
            case 1:
                return RunningContext.URL_COUNTER_EXTERNAL;
            default:
                return System.getProperty("talrinor.pay.baseUrl", "https://api.payment.example") + "/service/";
        }
    }
}
