/*
 * Replaces the bean's url text with the DES decryption of its request id and times the call for
 * the debug log; priority 300.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.ResponseBean;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayProcessorBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.tools.security.DES;

public class DesDecryptInterceptor extends GatewayProcessorBase {

    @Override
    protected GatewayResponse processRequest (GatewayResponse response) throws Exception {
        if (response == null){
            return null;
        }
        ResponseBean bean=response.getBean();
        if (bean == null){
            return null;
        }
        long start = System.currentTimeMillis();
        String json = DES.decrypt(bean.getRequestId(), GatewayFacade.getLanguage());
        GatewayFacade.logDebug("数据解密耗时：" + (System.currentTimeMillis() - start) + "ms");
        // When decryption returns null, this step leaves getUrl as an empty string rather than
        // null.
        if (json == null) {
            json = "";
        }
        bean.setUrl(json);
        return response;
    }

    @Override
    public int getPriority() {
        return 300;
    }
}
