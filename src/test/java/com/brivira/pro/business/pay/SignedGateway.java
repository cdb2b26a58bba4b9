package com.brivira.pro.business.pay;

import static org.junit.Assert.assertEquals;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.domain.RetrofitApiHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A signed form call to the app's gateway (the stand-in's), as the app's domain service sends it; the answer must be a success. */
final class SignedGateway {

    private SignedGateway() {
    }

    static AdsHtmlResponse gateway(String functionId, Map<String, Object> body) {
        Map<String, String> form = new HashMap<>();
        form.put("appid", "YOUR_APP_ID");
        form.put("functionId", functionId);
        form.put("body", new JSONObject(body).toString());
        form.put("t", String.valueOf(System.currentTimeMillis()));
        form.put("sign", com.weltetia.sdk.gatewaysign.b.a(form, "YOUR_SIGN_SECRET"));
        AdsHtmlResponse response = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class)
                .postParams(new HashMap<>(form)).blockingFirst();
        assertEquals(response.message, 10, response.code);
        return response;
    }
}
