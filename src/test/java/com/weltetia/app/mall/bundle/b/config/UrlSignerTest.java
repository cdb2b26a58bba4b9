/*
 * Checks UrlSigner.signUrl by recomputing the expected HMAC-SHA256 with javax.crypto and comparing
 * the whole signed URL.
 */
package com.weltetia.app.mall.bundle.b.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlSignerTest {
    @Test
    public void signsTheSortedNonEmptyValuesWithTheBodyAsItsOwnParameter() throws Exception {
        String signed = UrlSigner.signUrl("https://mall.example/api?t=1&appid=mall&empty=", "{\"sku\":1}", "secret");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // The MAC input is the non-empty values in the order appid, body, t, joined with &; the
        // empty parameter contributes nothing.
        for (byte b : mac.doFinal("mall&{\"sku\":1}&1".getBytes(StandardCharsets.UTF_8))) {
            // Each MAC byte becomes two lowercase hex digits, so 32 bytes give 64 characters.
            hex.append(String.format("%02x", b));
        }
        // The original query, empty parameter included, is kept unchanged, and sign is appended
        // last.
        assertEquals("https://mall.example/api?t=1&appid=mall&empty=&sign=" + hex, signed);
    }
}
