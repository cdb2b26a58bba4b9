/*
 * Covers fingerprint pay being offered and switched on through PayStubServer in two ways: after a
 * payment the server accepts, when the order carries the paySet=fingerprint part, and from the pay
 * settings list. After a pay, the guide's first button registers the fingerprint and the counter
 * still finishes with success, while its second button just ends the pay with success. From the
 * settings, the guide leads to the small-free password check, and typing the password there sends
 * the switch request. Each test checks the server's stored fingerprint setting and the settings
 * row that shows it.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.payset.smallfreecheck.SmallFreeCheckPasswordFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/**
 * After a made payment (only a test sets the stand-in to paid) an order may offer fingerprint pay: its guide opens from
 * the answer's pay-set info; "open now" registers the fingerprint with the user's pin, "later" ends the pay. The pay
 * settings open it too (registration, then the password).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterPayGuideTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    /**
     * The shared rule resets the paid flag and the password errors but not the fingerprint
     * setting, which two tests turn on, so it is put back to "0" here.
     */
    @After
    public void fingerprintOffAgain() {
        PayStubServer.store().settings().put("fingerprint", "0");
    }

    /** Pays the order with the password (the stand-in set to paid) and waits for the fingerprint guide. */
    private static GuideFingerprintPayFragment payAndAwaitGuide(CounterActivity counter) {
        android.view.View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        sure.performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
        // The guide appears only after the pay answer is handled, so each poll moves the paused
        // looper 300 ms forward to let delayed steps run.
        return await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return CounterFlow.page(counter, GuideFingerprintPayFragment.class);
        });
    }

    /**
     * Returns the result string once the counter is finishing, polling in 300 ms steps for the
     * same reason as payAndAwaitGuide.
     */
    private static String awaitResult(CounterActivity counter) {
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        return shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
    }

    @Test
    public void fingerprintGuideOpenNowRegistersTheFingerprintWithTheUsersPin() {
        PayStubServer.setPaidForTest(true);
        // The &paySet=fingerprint part is appended to the order's payParam and asks PayStubServer
        // for an answer whose pay-set info opens the guide.
        CounterActivity counter = CounterFlow.open("s-fpopen", "&paySet=fingerprint");
        GuideFingerprintPayFragment guide = payAndAwaitGuide(counter);
        // preparePay handed the user's pin; the counter kept it with the request's sealed key
        assertEquals("user-1", PinManager.getPin().getPin());
        guide.getView().findViewById(R.id.jdpay_simple_button).performClick();
        String result = awaitResult(counter);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
        // the device's fingerprint part registered the user
        assertTrue(counter.getSharedPreferences("fido_stand_in", 0).getBoolean("registered", false));
        // and fingerprint pay is on: the pay settings list it so
        assertEquals("1", PayStubServer.store().settings().get("fingerprint"));
        // A second counter for the settings, opened with its own session, shows whether the switch
        // was kept on the server side.
        CounterActivity settings = CounterFlow.openPaySettings("s-fpopen-settings");
        ListView rows = (ListView) ((ViewGroup) await(settings, PaySetPaywayFragment.class).getView()
                .findViewById(R.id.jdpay_simple_content)).getChildAt(0);
        // The expected row text comes from the second entry of the server's payWays data, which
        // matches row index 1 of the list.
        String fingerprint = PayStubServer.store().data().getAsJsonArray("payWays").get(1).getAsJsonObject().get("desc").getAsString();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1 ? Boolean.TRUE : null);
        String row = CounterFlow.text(rows.getAdapter().getView(1, null, rows)).trim();
        // Row text is joined from its text views with spaces, so after trimming, the status is
        // checked with its leading space.
        assertTrue(row, row.startsWith(fingerprint) && row.endsWith(" 已开启"));
    }

    @Test
    public void paySettingOpensFingerprintPayAfterRegistrationAndPassword() {
        CounterActivity counter = CounterFlow.openPaySettings("s-fpset");
        PaySetPaywayFragment list = await(counter, PaySetPaywayFragment.class);
        CounterFlow.tapRow((ListView) ((ViewGroup) list.getView().findViewById(R.id.jdpay_simple_content)).getChildAt(0), "指纹支付");
        GuideFingerprintPayFragment guide = await(counter, GuideFingerprintPayFragment.class);
        guide.getView().findViewById(R.id.jdpay_simple_button).performClick();
        SmallFreeCheckPasswordFragment check = await(counter, SmallFreeCheckPasswordFragment.class);
        ((EditText) check.getView().findViewById(R.id.small_free_input_mobile_paypwd)).setText("246810");
        // The test presses no button after typing, so it waits on the server's stored setting
        // rather than on a page.
        await(() -> "1".equals(PayStubServer.store().settings().get("fingerprint")) ? Boolean.TRUE : null);
        // Looks up a received unifiedSwitch request, waiting if needed, and requires a
        // fidoSignedData field in it.
        assertTrue(CounterFlow.request("unifiedSwitch").has("fidoSignedData"));
        ListView rows = (ListView) ((ViewGroup) await(counter, PaySetPaywayFragment.class).getView()
                .findViewById(R.id.jdpay_simple_content)).getChildAt(0);
        // the switched row shows its new state, the small-free row keeps its own
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String row = CounterFlow.text(rows.getAdapter().getView(i, null, rows)).trim();
            // Only the fingerprint row may end with the enabled status and every other row must
            // not, so a list that marks each row as on fails.
            assertTrue(row, row.startsWith("指纹支付") ? row.endsWith(" 已开启") : !row.endsWith(" 已开启"));
        }
    }

    @Test
    public void fingerprintGuideOffersItAfterThePayAndLaterEndsThePay() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-fpguide", "&paySet=fingerprint");
        GuideFingerprintPayFragment guide = payAndAwaitGuide(counter);
        assertEquals("立即开通", CounterFlow.text(guide.getView().findViewById(R.id.jdpay_simple_button)));
        assertEquals("暂不开通", CounterFlow.text(guide.getView().findViewById(R.id.jdpay_simple_second_button)));
        guide.getView().findViewById(R.id.jdpay_simple_second_button).performClick();
        String result = awaitResult(counter);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }
}
