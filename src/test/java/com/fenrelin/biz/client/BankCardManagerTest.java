/*
 * Checks BankCardManager and ServerHelper against the local servers from StubServers. A valid
 * caller bundle makes the manager start CardScannerActivity with a config bundle built from the
 * server's answer. A bundle missing appAuthorityKey fails at once with code 1011. A recognition
 * request returns the card number found in the submitted image. Requests run off the main thread,
 * so results are polled with await.
 */
package com.fenrelin.biz.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenrelin.biz.server.ServerHelper;
import com.fenrelin.biz.server.ServerResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        StubServers.startAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The four caller keys the manager reads. Each call returns a fresh bundle, so a test can
     * remove a key without affecting other tests.
     */
    private static Bundle caller() {
        Bundle params = new Bundle();
        params.putString("token", "tk-1");
        params.putString("businessId", "bind-card");
        params.putString("appName", "pay");
        params.putString("appAuthorityKey", "ak");
        return params;
    }

    /**
     * Polls at most 200 rounds of 25 ms, idling the main looper each round. Returns the value, or
     * null if it never appeared.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    @Test
    public void bindCardPageOpensTheScannerWithTheServerConfig() throws Exception {
        // A null listener is accepted on this path; the test reads only the started intent.
        BankCardManager.startBankCardModeDetect(activity, caller(), null);

        Intent started = await(() -> shadowOf(activity).peekNextStartedActivity());
        assertNotNull(started);
        assertEquals("com.fenrelin.biz.CardScannerActivity", started.getComponent().getClassName());
        // The intent carries one bundle under "config_extra" with nested bundles. The caller's
        // keys are under "scanner_extra", and the algorithm and retry settings the test expects
        // from the server's config are in the others.
        Bundle config = started.getBundleExtra("config_extra");
        assertEquals("tk-1", config.getBundle("scanner_extra").getString("token"));
        assertEquals(0.6f, config.getBundle("downgrade_algo_config").getFloat("thCard"), 0f);
        assertEquals(3, config.getBundle("other_config").getInt("otherRetryCount"));
    }

    @Test
    public void missingCallerKeyFailsWith1011() throws Exception {
        Bundle params = caller();
        params.remove("appAuthorityKey");
        AtomicReference<String> fail = new AtomicReference<>();
        BankCardManager.startBankCardModeDetect(activity, params, new BankCardScanListener() {
            @Override
            public void onSuccess(BankCardResult result) {
            }

            @Override
            public void onFail(int code, String msg) {
                fail.set(code + ":" + msg);
            }
        });
        // The failure is reported before the call returns, with an empty message, so no await is
        // needed.
        assertEquals("1011:", fail.get());
    }

    @Test
    public void recognitionReadsTheCardNumberFromTheEncryptedAnswer() throws Exception {
        // The image bytes are the Base64 of ASCII text containing the card number, which the
        // recognition answer must read back.
        byte[] image = Base64.getEncoder().encode("card 6222021234567890123".getBytes(StandardCharsets.US_ASCII));
        AtomicReference<Bundle> answer = new AtomicReference<>();
        ServerHelper.requestServerRecognition(caller(), image, new ServerResponseListener() {
            @Override
            public void onResponse(Bundle bundle) {
                answer.set(bundle);
            }

            @Override
            public void onFail(int code, String msg) {
                // An empty Bundle on failure ends the wait at once. The assertion then fails on a
                // null card number instead of waiting out the poll.
                answer.set(new Bundle());
            }
        });
        assertEquals("6222021234567890123", await(answer::get).getString("cardNumber"));
    }
}
