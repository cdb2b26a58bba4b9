/*
 * Writes a successful gateway reply to disk. It acts only when the request has a cache key, the
 * bean's url text is non-empty and its code is 0. The text is DES-encrypted and stored under a
 * name hashed from the key. Its priority, 600, is the highest among the processors here.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import android.text.TextUtils;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayProcessorBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.tools.ToolFile;
import com.jd.jrapp.library.tools.security.DES;
import com.jd.jrapp.library.tools.security.MD5Util;

import java.io.File;

public class CacheWriteInterceptor extends GatewayProcessorBase {

    @Override
    protected GatewayResponse processRequest(GatewayResponse response) throws Exception {
        if (response == null){
            return null;
        }
        String key=response.getRequest2().getCacheKey();
        String json=response.getBean().getUrl();
        //写缓存
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(json) && response.getBean().getCode() == 0) {
            GatewayFacade.logDebug(key + " write cache starting~~");
            try{
                // The MD5 input mixes in GatewayFacade.getMerchantId(), so equal cache keys under
                // different merchant ids map to different files; the same file name is also the
                // second argument to DES.encrypt.
                String fileName= MD5Util.stringToMD5(key+ GatewayFacade.getMerchantId()+"_json_string");
                String filePath=GatewayFacade.getCacheDirPath(context)+ GatewayFacade.getCachePath(context)+ File.separator+fileName;
                String content= DES.encrypt(json,fileName);
                ToolFile.write(filePath,content.getBytes());
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public int getPriority() {
        return 600;
    }
}
