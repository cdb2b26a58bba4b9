/*
 * When the bean's status is 1 and its request id is non-empty, decodes the request id with
 * CryptoUtils and strips a five-byte header. The result, or the original request id, is written to
 * both the request id and url fields. Priority 200.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.ResponseBean;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayProcessorBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.talrinor.platform.CryptoUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ServerDataDecryptInterceptor extends GatewayProcessorBase {

    /**
     * 解码后的数据前5位为加密算法标识，为"00000"时取其后的数据，否则保留原数据并上报
     */
    @Override
    protected GatewayResponse processRequest(GatewayResponse response) throws Exception {
        if (response == null){
            return null;
        }
        ResponseBean bean=response.getBean();
        if (bean == null){
            return null;
        }
        String requestId = null;
        if (response.getBean().getStatus() == 1  && !TextUtils.isEmpty(bean.getRequestId())) {
            CryptoUtils cryptoUtils = CryptoUtils.newInstance(context.getApplicationContext());
            byte[] data = cryptoUtils.decodeDataFromServer(bean.getRequestId());
            // Both copyOfRange calls clamp to data.length. With 3 decoded bytes, matid is those 3
            // bytes, cannot equal "00000", and the else branch runs.
            int matIdHead=5;//标识加密算法ID所占字节数
            String matid = null;
            if (data != null) {
                matid = new String( Arrays.copyOfRange(data, 0, data.length >= matIdHead ? matIdHead : data.length));
            }
            if (matid != null && matid.equals("00000")) {//不加密
                // Example: 12 decoded bytes starting with "00000" leave the last 7 bytes, decoded
                // with the default charset, as the new request id.
                requestId = new String( Arrays.copyOfRange(data, matIdHead > data.length ? data.length : matIdHead, data.length));
            }else{
                //数据被加密,则上报运营
                requestId = bean.getRequestId();
                Map<String,String> params=new HashMap<String, String>();
                if (!TextUtils.isEmpty(response.getRequest2().getUrlString())) {
                    params.put("url",response.getRequest2().getUrlString());
                }
                if(matid!=null) {
                    params.put("matid", matid);
                }else {
                    params.put("matid","");
                }

                GatewayFacade.initializeWithAccount(context.getApplicationContext(),"V2CommonAsyncHttpClient","jiami1003", JSON.toJSONString(params));
            }
        } else {
            requestId = bean.getRequestId();
        }
        bean.setRequestId(requestId);
        bean.setUrl(requestId);
        return response;
    }

    @Override
    public int getPriority() {
        return 200;
    }
}
