package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** After a made payment (only a test sets the stand-in to paid) an order may offer fingerprint pay: its guide opens from the answer's pay-set info; "later" ends the pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterPayGuideTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void fingerprintGuideOffersItAfterThePayAndLaterEndsThePay() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-fpguide", "&paySet=fingerprint");
        android.view.View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        sure.performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
        GuideFingerprintPayFragment guide = await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return CounterFlow.page(counter, GuideFingerprintPayFragment.class);
        });
        assertEquals("Open now", CounterFlow.text(guide.getView().findViewById(R.id.jdpay_simple_button)));
        guide.getView().findViewById(R.id.jdpay_simple_second_button).performClick();
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }
}
