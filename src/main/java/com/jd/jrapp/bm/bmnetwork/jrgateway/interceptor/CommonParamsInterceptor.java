/*
 * Fills the request's working parameters with a fixed set of common fields, each taken from a
 * GatewayFacade getter, then lays the caller's own params over them. A snapshot of just the common
 * fields is registered on the builder under Map.class, and EncryptInterceptor reads it back to
 * send those fields in plain form beside the encrypted payload.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import android.text.TextUtils;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;

import java.util.HashMap;
import java.util.Map;

public class CommonParamsInterceptor extends GatewayTaskBase {

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        GatewayRequest.Builder builder = request.newBuilder2();
        try{
            builder.putExtraParam("version", "200");
            builder.putExtraParam("clientType", "android");
            builder.putExtraParam("deviceId", GatewayFacade.getPartner());
            builder.putExtraParam("token_eid", GatewayFacade.getClientType());
            builder.putExtraParam("andr_id", GatewayFacade.getSessionId());
            builder.putExtraParam("oa_id", GatewayFacade.getEnvironment());
            builder.putExtraParam("clientVersion", GatewayFacade.getAppId());
            builder.putExtraParam("a2", GatewayFacade.getUserAgent());
            String pin = GatewayFacade.getMerchantId();
            builder.putExtraParam("pin", pin);
            builder.putExtraParam("src", GatewayFacade.getAppKey());
            builder.putExtraParam("deviceInfo", GatewayFacade.getPlatform());
            builder.putExtraParam("sPoint", GatewayFacade.getTraceId());
            builder.putExtraParam("sign", GatewayFacade.getChannel());

            // The copy is taken before sugarRush and the caller's params are added, so the
            // snapshot holds only the thirteen common fields put above.
            Map map = new HashMap();
            map.putAll(builder.extraParams);
            builder.register(Map.class, map);

            if (!TextUtils.isEmpty(pin)) {
                builder.putExtraParam("sugarRush", GatewayFacade.getDeviceIdFor(context, pin));
            }

            //请求参数覆盖同名的公共参数
            builder.putAllExtraParams(request.params);

            GatewayFacade.logInfo("JR-HTTP", builder.cacheKey + " 加密之前参数：" + builder.extraParams);
        }catch (Throwable e){

        }

        // This runs even when a step above threw, so the request carries whatever fields were put
        // before the failure.
        return builder.build();
    }

    @Override
    public int getPriority() {
        return 300;
    }
}
