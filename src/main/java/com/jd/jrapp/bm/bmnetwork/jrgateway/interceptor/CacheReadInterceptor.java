/*
 * As a request-side step, delivers a locally cached response. When the request has a cache key and
 * a gateway callback, it reads a file named from the URL and merchant id, DES-decrypts it, parses
 * it with Gson into the callback's response type and posts it as a success with code 0. The
 * request is always returned unchanged, so the chain continues whether or not cached data was
 * delivered.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.tools.ToolFile;
import com.jd.jrapp.library.tools.security.DES;
import com.jd.jrapp.library.tools.security.MD5Util;

import java.io.File;

public class CacheReadInterceptor extends GatewayTaskBase {

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        try {
            GatewayCallback callback = getGateway();
            if (callback == null)
                return request;
            if (TextUtils.isEmpty(request.getCacheKey()))
                return request;

            // The cache key only decides whether this lookup runs and is not part of the file
            // name. For example, URL "u" and merchant "m" give "um_json_string", and the MD5 of
            // that is both the file name and the DES key.
            String mdKey = request.getUrlString() + GatewayFacade.getMerchantId() + "_" + "json_string";

            String targetFileName = MD5Util.stringToMD5(mdKey);
            String filePath = GatewayFacade.getCacheDirPath(context) + GatewayFacade.getCachePath(context) + File.separator + targetFileName;
            String cacheString = ToolFile.read(filePath);
            if (TextUtils.isEmpty(cacheString))
                return request;

            //解密
            String decrypt = DES.decrypt(cacheString, targetFileName);

            //反射创建
            Gson gson = new Gson();
            Object resultObj = gson.fromJson(decrypt, callback.getResponseType());

            //回调缓存数据
            callback.getHandler().postSuccess(0, decrypt, resultObj);
        } catch (Throwable t) {

        }
        // Any read, decrypt or parse failure is dropped by the empty catch, so the request goes on
        // as if no cache existed.
        return request;
    }

    @Override
    public int getPriority() {
        return 100;
    }
}
