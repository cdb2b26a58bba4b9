/*
 * Checks that a gateway call made with an expired access key still succeeds: the key is refreshed
 * once, as the server's issued-key count shows, and the call is answered with the echoed skuId.
 * call sends one request through NetworkClient with a GatewayCallback and polls for the first
 * answer. That answer is the skuId, an error string, or no answer. A second expiry afterwards must
 * be refreshed again.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivira.pro.startup.AppInit;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.GatewayRequest;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.network.NetworkClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;
import stubs.jrgateway.EncryptedGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class GateWayCodeInterceptorTest {

    /** Sends one gateway call as a caller does and waits for its answer (the "skuId" it echoes, or the error code). */
    private static String call(Application app, String skuId) throws Exception {
        final List<String> answers = new ArrayList<>();
        new NetworkClient(app).enqueue(new GatewayRequest.Builder().url(System.getProperty("jrgateway.baseUrl") + "gw/generic/base/na/m/goods")
                .putParam("skuId", skuId).create(), new GatewayCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(int code, String bizName, JSONObject result) {
                // On success the answer is the result's skuId field, so a correct echo returns
                // what was sent.
                answers.add(result.optString("skuId"));
            }

            @Override
            public void onError(int typeErrCode, int code, String msg, Exception e) {
                // An error becomes the word error plus its code, which cannot equal a numeric
                // skuId.
                answers.add("error " + code);
            }
        });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing arrives within 100 rounds of 50 ms, a marker string comes back and fails the
        // comparison.
        return answers.isEmpty() ? "no answer" : answers.get(0);
    }

    @Test
    public void anExpiredKeyIsRefreshedAndTheCallGoesThrough() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        AppInit.init();
        // Later counts are compared to this baseline rather than to zero.
        int issued = EncryptedGatewayServer.keysIssued();
        // The key is set to expired so the next call must go through a refresh.
        GatewayFacade.setAccessKey("expired");

        assertEquals("42", call(app, "42"));
        assertEquals(issued + 1, EncryptedGatewayServer.keysIssued());
        // The new key is ak plus the issued count; a baseline of 3 gives ak4.
        assertEquals("ak" + (issued + 1), GatewayFacade.getAccessKey());

        // the refresh let go of its lock: a later expiry is refreshed too
        GatewayFacade.setAccessKey("expired");
        // After a successful refresh, a second expiry issues exactly one more key.
        assertEquals("43", call(app, "43"));
        assertEquals(issued + 2, EncryptedGatewayServer.keysIssued());
    }
}
