// Stand-in for the gateway-sign SDK (no registry serves it): signs a request's form fields the way its neighbour UrlSigner signs a URL.
package com.weltetia.sdk.gatewaysign;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class b {

    private b() {
    }

    /**
     * The sign of a gateway request: the non-empty values of its fields (all but "sign"), in the
     * order of their sorted keys, joined with "&" and put through HmacSHA256 with the app secret,
     * as lower-case hex.
     */
    public static String a(Map<String, ?> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if (!"sign".equals(e.getKey()) && !value.isEmpty()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(value);
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
