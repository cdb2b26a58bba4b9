/*
 * Seals a bizData JSON as KeyCenter-based requests do, posts it over a plain HttpURLConnection,
 * then reads PayStubServer's stored record for that path. The 16-character session key encrypts
 * bizData with AESEncryptUtil, and its RSA-sealed form goes in the data field. The record shows
 * whether the server opened the body and which fields it found.
 */
package com.talrinor.payment.quanotor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.StubServers;
import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;

/**
 * The pay-settings and digital-certificate requests seal their bizData with KeyCenter's session
 * key and send that key RSA-sealed as "data" (PaySetPresenter, PaySMSPresenterDigitalCer): the pay
 * server must be able to open it.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyCenterTest {

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    @Test
    public void sessionKeySealedForTheServerOpensTheBizData() throws Exception {
        KeyCenter keys = KeyCenter.getInstance();
        String aesKey = keys.getAesKey();
        // A 16-character key is 16 bytes when each character is one byte, which is the AES-128 key
        // size.
        assertEquals(16, aesKey.length());
        assertNotNull(keys.getAesKeyRsa());
        // The sealed form must differ from the raw key, so the raw key itself is not what travels
        // as data.
        assertNotEquals(aesKey, keys.getAesKeyRsa());

        JsonObject biz = new JsonObject();
        biz.addProperty("payWayType", "SMALLFREE");
        JsonObject body = new JsonObject();
        body.addProperty("data", keys.getAesKeyRsa());
        body.addProperty("bizData", AESEncryptUtil.encrypt(biz.toString(), aesKey));

        // The store keys requests by this talrinor-prefixed path while the URL below appends only
        // /service/queryPayWayStatus to the base URL; both must name the same endpoint for
        // last(path) to find the request.
        String path = "talrinor/service/queryPayWayStatus";
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("talrinor.pay.baseUrl") + "/service/queryPayWayStatus").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code sends the request; the input stream is then closed to
        // release the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();

        PayRequest received = PayStubServer.store().last(path);
        // opened() must be true for the server to have read bizData with the key from data, and
        // field then reads payWayType from the opened JSON.
        assertTrue(received.opened());
        assertEquals("SMALLFREE", received.field("payWayType"));
    }
}
