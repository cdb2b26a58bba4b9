package com.jd.jrapp.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jd.jrapp.library.common.source.ExtendForwardParamter;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLParse {

    /**
     * 尝试按json解析字符串
     *
     * @param src 判断的字符串
     * @return 是json对象时返回true
     */
    public static boolean isJsonType(String src) {
        // Any parse failure, and any value that is not an object, such as a JSON array or a plain
        // link, gives false.
        try {
            JsonParser jp = new JsonParser();
            return jp.parse(src).isJsonObject();
        } catch (Throwable e) {
        }
        return false;
    }

    //url解析
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrl = TruncateUrlPage(url);
        if (strUrl == null) {
            return mapRequest;
        }

        String[] pairs = strUrl.split("[&]");
        for (String pair : pairs) {
            String[] keyValue = pair.split("[=]");

            if (keyValue.length > 1) {
                mapRequest.put(keyValue[0], keyValue[1]);
            } else {
                if (!"".equals(keyValue[0])) {
                    mapRequest.put(keyValue[0], "");
                }
            }
        }

        return mapRequest;
    }

    private static String TruncateUrlPage(final String strURL) {
        String strUrl = strURL.trim();

        String[] arrSplit = null;
        // The jdmobile prefix is tried only when jddpush is absent. Split drops trailing empty
        // pieces, so a bare prefix or a missing prefix yields fewer than two pieces and returns
        // null. With a repeated prefix, only the text between the first two is returned.
        if (strUrl.contains("jddpush://push?")) {
            arrSplit = strUrl.split("jddpush://push[?]");
        } else {
            arrSplit = strUrl.split("jdmobile://push[?]");
        }

        if (strUrl.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    return arrSplit[1];
                }
            }
        }

        return null;
    }


    /**
     * 处理透传部分自定义链接
     */
    public static PushMessageInfo dealWithCustomContent(Context context, String customContent) {
        // Returns null only for null or empty input. Any other text yields an object, all-default
        // when it is neither a JSON object nor a recognised push link.
        if (TextUtils.isEmpty(customContent)) {
            return null;
        }
        PushMessageInfo pushMessageInfo;
        if (isJsonType(customContent)) {
            // Gson errors here, such as a non-numeric jumpType, are not caught and reach the
            // caller.
            pushMessageInfo = new Gson().fromJson(customContent, PushMessageInfo.class);
        } else {
            pushMessageInfo = new PushMessageInfo();
            Map<String, String> params = URLRequest(customContent);

            pushMessageInfo.id = params.get("id");
            try {
                if (params.containsKey("jumpType") && !TextUtils.isEmpty(params.get("jumpType"))) {
                    String jumpType = params.get("jumpType");
                    if (!TextUtils.isEmpty(jumpType)) {
                        try {
                            // A non-numeric jumpType is caught here and leaves 0 without affecting
                            // later fields.
                            pushMessageInfo.jumpType = Integer.valueOf(jumpType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (params.containsKey("jumpUrl") && !TextUtils.isEmpty(params.get("jumpUrl"))) {
                    // jumpUrl, schemeUrl and pushExt are decoded with the platform default
                    // charset; pId and pushMsgId are copied raw.
                    pushMessageInfo.jumpUrl = URLDecoder.decode(params.get("jumpUrl"));
                }

                if (params.containsKey("pId") && !TextUtils.isEmpty(params.get("pId"))) {
                    pushMessageInfo.pId = params.get("pId");
                }

                if (params.containsKey("param") && !TextUtils.isEmpty(params.get("param"))) {
                    try {
                        pushMessageInfo.param = new Gson().fromJson(params.get("param"), ExtendForwardParamter.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (params.containsKey("unReadCount") && !TextUtils.isEmpty(params.get("unReadCount"))) {
                    String unReadCount = params.get("unReadCount");
                    if (!TextUtils.isEmpty(unReadCount)) {
                        // Unlike jumpType this has no inner catch. A non-numeric value, or a bad
                        // percent escape in a decoded field, jumps to the outer catch, so every
                        // later field stays null while the partly filled object is still returned.
                        pushMessageInfo.unReadCount = Integer.valueOf(unReadCount);
                    }
                }

                if (params.containsKey("pushMsgId") && !TextUtils.isEmpty(params.get("pushMsgId"))) {
                    pushMessageInfo.pushMsgId = params.get("pushMsgId");
                }

                if (params.containsKey("schemeUrl") && !TextUtils.isEmpty(params.get("schemeUrl"))) {
                    pushMessageInfo.schemeUrl = URLDecoder.decode(params.get("schemeUrl"));
                }

                if (params.containsKey("pushExt") && !TextUtils.isEmpty(params.get("pushExt"))) {
                    pushMessageInfo.pushExt = URLDecoder.decode(params.get("pushExt"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushMessageInfo;
    }
}
