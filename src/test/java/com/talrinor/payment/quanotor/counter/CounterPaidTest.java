/*
 * Checks the one path where PayStubServer accepts the payment. The counter opens for an order, the
 * pay info button is pressed once enabled, and the password is typed on the password page. The
 * counter must then finish with a success result for the calling app, and the shared rule clears
 * the paid flag again afterwards.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** Only here the stand-in takes the pay as made: the counter then closes with a successful payment for the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterPaidTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void madePaymentComesBackAsSuccess() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-paid");
        View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        // Clicks only after the pay info page has enabled its button.
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        sure.performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
        // the counter closes a moment after the success (a delayed close)
        await(() -> {
            // Each poll moves the paused looper 500 ms forward so the delayed close can run; a
            // plain idle only runs tasks that are already due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        // Both values are read from the activity's shadow after it finishes, and the result extra
        // is matched by substring, so other fields in that string don't affect the check.
        assertEquals(1024, shadowOf(counter).getResultCode());
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }
}
