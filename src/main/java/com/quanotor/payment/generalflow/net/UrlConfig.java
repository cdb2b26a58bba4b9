package com.quanotor.payment.generalflow.net;

import com.branorio.sdk.net.UrlCenter;

/**
 * Base URLs of the general flow's server calls by baseUrlType: 5 the real-name service, 6 the
 * pay-way service, 1 the counter (the pay's path follows), else the common service. The server is
 * the setting quanotor.pay.baseUrl.
 */
public class UrlConfig extends UrlCenter {

    private static String base() {
        return System.getProperty("quanotor.pay.baseUrl", "https://gateway.payment.example");
    }

    @Override
    public String getBaseUrl(int baseUrlType) {
        switch (baseUrlType) {
            case 5:
                return base() + "/realName/";
            case 6:
                return base() + "/payWay/";
            case 1:
                return base() + "/counter/";
            default:
                return base() + "/service/";
        }
    }
}
