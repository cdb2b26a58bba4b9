package com.quanotor.payment.generalflow.util.sign;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request text: HMAC-SHA256 of the text with the key, as lower-case hex.
 */
public class StringUtil {

    /**
     * @param charset the text's charset; empty means UTF-8
     * @return the signature, or "" when it cannot be made
     */
    public static String encode(String key, String text, String charset) {
        Charset cs = (charset == null || charset.length() == 0) ? StandardCharsets.UTF_8 : Charset.forName(charset);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(cs), "HmacSHA256"));
            byte[] sign = mac.doFinal(String.valueOf(text).getBytes(cs));
            StringBuilder sb = new StringBuilder();
            for (byte b : sign) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
