package com.weltetia.app.mall.bundle.b.config;

import android.net.Uri;
import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Appends an HMAC-SHA256 signature to a URL. signUrl collects the URL's query parameter names and
 * adds body when a request body other than {} must be covered. It sorts the names, joins their
 * non-empty values with & in that order, and signs the joined string with appSecret. The hex
 * digest is appended as &sign=. An empty url, or one with no keys to sign, is returned unchanged.
 */
public class UrlSigner {

    public static String signUrl(String url, String body, String appSecret) {
        String result = url;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                //1.获取所有参数key
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                //这样写可以保证正确性和list的有序先
                LinkedHashSet<String> keysToSign = new LinkedHashSet<String>();
                keysToSign.addAll(queryParameterNames);

                // TextUtils.equals treats a null body as different from "{}", so body is still
                // added as a key; with no query value either, it is skipped at the value step.
                if (!TextUtils.equals("{}", body)) {
                    //需要给body加sign
                    if (!queryParameterNames.contains("body")) {
                        keysToSign.add("body");
                    }
                }

                if (keysToSign.size() > 0) {
                    //2.对key排序
                    TreeSet set = new TreeSet();
                    for (String elementName : keysToSign) {
                        set.add(elementName);
                    }
                    //3.提取value（空，null的跳过）
                    StringBuffer sb = new StringBuffer();
                    for (Object s : set) {
                        String elementName = s.toString();
                        // getQueryParameter returns the decoded first value of a repeated key, so
                        // later values of that key are not signed.
                        String queryParameter = uri.getQueryParameter(elementName);
                        if (TextUtils.equals(elementName, "body")) {
                            // A body query parameter wins over the body argument; the argument is
                            // used only when that parameter is missing or empty.
                            if (TextUtils.isEmpty(queryParameter) && !TextUtils.isEmpty(body) && !TextUtils.equals("{}", body)) {
                                queryParameter = body;
                            }
                        }
                        // Empty values are dropped entirely and add neither text nor a separator,
                        // so a=1&b=&c=3 signs "1&3".
                        if (!TextUtils.isEmpty(queryParameter)) {
                            //需要拼接
                            sb.append(queryParameter);
                            sb.append("&");
                        }
                    }
                    String joinedValues = sb.toString();
                    // When nothing was appended, the string is empty and left as it is.
                    if (joinedValues.endsWith("&") && joinedValues.length() > 1) {
                        //去掉最后一个&（a&b&c& -> a&b&c)
                        joinedValues = joinedValues.substring(0, joinedValues.length() - 1);
                    }
                    //对拼接结果做HmacSHA256签名
                    String signResult = hmacSha256Hex(UrlSigner.toBytes(joinedValues), UrlSigner.toBytes(appSecret));
                    // Only the hex digest is added; the body argument itself is not put into the
                    // URL.
                    result += String.format("&sign=%s", signResult);
                }
            }
        }

        return result;
    }

    public static String toHex(byte[] input) {
        StringBuilder ret = new StringBuilder();
        // A null input gives an empty string, and each byte becomes two hex digits, so a 32-byte
        // HMAC gives 64 characters.
        for (int i = 0; input != null && i < input.length; ++i) {
            String s = Integer.toHexString(input[i] & 0x00FF);
            if (s.length() == 1) {
                ret.append('0');
            }
            ret.append(s);
        }
        return ret.toString().toLowerCase();
    }

    // Compute the HMAC by SHA256
    private static String hmacSha256Hex(byte[] data, byte[] key)  {
        // This stays null if HmacSHA256 is unavailable or the key is rejected; a null or empty
        // secret makes SecretKeySpec throw IllegalArgumentException, which is not caught here and
        // propagates out of signUrl.
        String result = null;
        try {
            // get an hmac_sha256 key from the raw key bytes
            SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");

            // get an hmac_sha256 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(data);
            result = toHex(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return result;
    }
   public static byte[] toBytes(String str) {
     if (str == null) {
         return null;
     }
     // Uses the platform default charset, which on Android is UTF-8.
     return str.getBytes();
   }
}
