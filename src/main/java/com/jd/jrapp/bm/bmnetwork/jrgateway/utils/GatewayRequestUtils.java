/*
 * Static helpers for gateway requests. One tests whether a URL path has gw, generic and newna as
 * its first, second and fourth segments. The other builds the request body map: it asks
 * CryptoUtils to encode the body, reads a prefix of up to five bytes from the result, and sends
 * the ciphertext only when that prefix is "00000". Otherwise it sends the plain body with
 * channelEncrypt "0".
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.talrinor.platform.CryptoUtils;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GatewayRequestUtils {
    /**
     * 判断是否新NA接口URL
     * @param url
     * @return
     */
    public static boolean isNewNaUrl(String url){
        //非空判断
        if (url == null || url.equals("")){
            return false;
        }
        try {
            URL u = new URL(url);
            // getPath drops scheme, host and query, and the leading slash makes sp[0] empty. For
            // example "/gw/generic/x/newna" splits into "", gw, generic, x, newna: five parts,
            // with gw at index 1 and newna at index 4.
            String uriStr = u.getPath();
            String[] sp = uriStr.split("/");
            // A path with fewer than five parts, such as "/gw/generic/x", cannot reach index 4 and
            // is rejected.
            if (sp == null || sp.length < 5) {
                return false;
            }
            if ("gw".equals(sp[1]) && "generic".equals(sp[2]) && "newna".equals(sp[4])) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A malformed URL makes the URL constructor throw, and that ends here as false.
            return false;
        }
    }

    /**
     * 构造加密请求体
     *
     * @param url
     * @param body
     * @param context
     * @return
     */
    public static Map<String, Object> buildEncryptParams(Context context, String body, String url) {
        // Every branch below puts both channelEncrypt ("1" or "0") and bodyEncrypt (ciphertext or
        // the original body) into this map.
        Map<String, Object> signParams = new HashMap<String, Object>();

        //是否使用新版加密参数无线网关开关
        boolean useNewCrypt = GatewayFacade.isNetworkAvailable(context);
        //取上送url
        Map<String,String> bodyEncrypt = new HashMap<>();
        // The url only goes into the logged map and never into the returned parameters.
        if(url != null){
            bodyEncrypt.put("url",url);
        }
        String matid = null;
        if (useNewCrypt) {
            // 记录加密日志
            GatewayFacade.initializeWithAccount(context, "RequestUtils", "jiami1001", JSON.toJSONString(bodyEncrypt));
            boolean isCrypt = false;
            // The current time in milliseconds is passed along with the body. A null result leaves
            // matid null, so the plain body is sent.
            byte[] encodeData = CryptoUtils.newInstance(context).encodeDataToServer(body, System.currentTimeMillis());
            if (null != encodeData) {
                // matid is the first min(5, length) bytes, decoded with the platform default
                // charset. A result shorter than five bytes cannot carry the full "00000" prefix.
                matid = new String(Arrays.copyOfRange(encodeData, 0,
                        encodeData.length < 5 ? encodeData.length : 5));
            }
            // Only the "00000" prefix counts as success, and the bytes after it become the body.
            // For example, a 21-byte result sends its last 16 bytes as ciphertext.
            if (null != matid && matid.equals("00000")) {
                isCrypt = true;
                String reStr = new String(Arrays.copyOfRange(encodeData,
                        encodeData.length < 5 ? encodeData.length : 5, encodeData.length));// 密文
                body = reStr;
            }
            if (isCrypt) {
                // 走了新加密通道
                signParams.put("channelEncrypt", "1");
                signParams.put("bodyEncrypt", body);
            } else {
                signParams.put("channelEncrypt", "0");
                signParams.put("bodyEncrypt", body);
                // On fallback, the prefix (or an empty string when encoding returned null) is
                // logged together with the url through initializeWithAccount.
                if (null != matid) {
                    bodyEncrypt.put("matid", matid);
                } else {
                    bodyEncrypt.put("matid", "");
                }
                // 记录加密错误日志
                GatewayFacade.initializeWithAccount(context, "RequestUtils", "jiami1002", JSON.toJSONString(bodyEncrypt));
            }
        } else {
            signParams.put("channelEncrypt", "0");
            signParams.put("bodyEncrypt", body);
        }
        return signParams;
    }
}
