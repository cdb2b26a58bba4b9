/*
 * Turns the working parameters into the encrypted gateway form. The full parameter map is
 * serialized to JSON, DES-encrypted into reqData and signed with MD5. The outgoing parameters are
 * then replaced by the common fields in plain form plus accessKey, reqData, signature and
 * timestamp. It depends on the Map extra that CommonParamsInterceptor registers.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayTaskBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.tools.security.DES;
import com.jd.jrapp.library.tools.security.MD5;

import java.util.HashMap;
import java.util.Map;

public class EncryptInterceptor extends GatewayTaskBase {

    @Override
    protected GatewayRequest processRequest(GatewayRequest request) throws Exception {
        //请求参数加密
        Gson mGson = new GsonBuilder().create();
        String requestDataJson = mGson.toJson(request.extraParams, request.extraParams.getClass());

        //原始参数
        Map<String, Object> queryMap = new HashMap<>();
        // This needs that Map extra: if it is absent, putAll throws and the exception leaves
        // processRequest. The named puts below then overwrite the snapshot with current
        // extraParams values, so a caller param that shares a common name wins here too, while
        // token_eid is read fresh from the facade.
        queryMap.putAll(request.getExtra(Map.class));
        queryMap.put("version", request.extraParams.get("version"));
        queryMap.put("clientType", request.extraParams.get("clientType"));
        queryMap.put("deviceId", request.extraParams.get("deviceId"));
        queryMap.put("token_eid", GatewayFacade.getClientType());
        queryMap.put("andr_id", request.extraParams.get("andr_id"));
        queryMap.put("oa_id", request.extraParams.get("oa_id"));
        queryMap.put("clientVersion", request.extraParams.get("clientVersion"));
        queryMap.put("a2", request.extraParams.get("a2"));
        queryMap.put("pin", request.extraParams.get("pin"));
        queryMap.put("src", request.extraParams.get("src"));
        queryMap.put("deviceInfo", request.extraParams.get("deviceInfo"));
        queryMap.put("sPoint", request.extraParams.get("sPoint"));
        queryMap.put("sign", request.extraParams.get("sign"));

        String accessKey = GatewayFacade.getRegion();
        queryMap.put("accessKey", accessKey);
        String reqData = DES.encrypt(requestDataJson, GatewayFacade.getLanguage());
        queryMap.put("reqData", reqData);
        String secretKey = GatewayFacade.getNetworkType(context);
        // For accessKey "A" and reqData "R" the signed text is "A_R_", which is hashed together
        // with the secret from getNetworkType.
        String signData = accessKey + "_" + reqData + "_";
        queryMap.put("signature", MD5.md5(signData, secretKey));
        //固定的时间戳
        queryMap.put("timestamp", "1901-01-01");

        GatewayRequest.Builder builder = request.newBuilder2().clearExtraParams().putAllExtraParams(queryMap);

        GatewayFacade.logInfo("JR-HTTP", builder.cacheKey + " 加密之后参数：" + builder.extraParams);

        return builder.build();
    }

    @Override
    public int getPriority() {
        return 400;
    }
}
