/*
 * Starts the counter the way JDPay.pay does from a plain checkout activity: the started intent is
 * captured and replayed into CounterActivity, which sends preparePay to PayStubServer and shows
 * the pay info page. The first test types a password, waits for the unpaid answer and backs out to
 * get a cancel result. The second checks that an order built from empty values starts no activity.
 * The third decodes the prepare's tdSignedData and compares its token with the request's sdkToken.
 * The local fragment and await helpers poll the fragment manager for a page whose view already
 * exists.
 */
package com.talrinor.payment.quanotor.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Supplier;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** The counter as JDPayStarter's old-SDK path opens it (JDPay.pay), against the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class JDPayCounterTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void counterPreparesShowsThePayInfoAndPaymentComesBackUnpaid() throws Exception {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        CPOrderPayParam cpOrderPayParam = new CPOrderPayParam();
        cpOrderPayParam.appId = "jd_android_app4";
        cpOrderPayParam.sessionKey = "s-counter";
        cpOrderPayParam.payParam = "orderId=C11&amount=8.80";
        cpOrderPayParam.mode = "native";
        cpOrderPayParam.source = "jdapp";
        JDPay.pay(checkout, cpOrderPayParam);

        Intent started = shadowOf(checkout).getNextStartedActivity();
        assertEquals(CounterActivity.class.getName(), started.getComponent().getClassName());
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started).setup().get();

        PayInfoFragment info = await(() -> fragment(counter, PayInfoFragment.class));
        // The message prints every received request, so a missing preparePay shows what did
        // arrive.
        assertNotNull(String.valueOf(PayStubServer.store().receivedRequests()), PayStubServer.store().last("talrinor/service/preparePay"));
        View sure = info.getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        // amount, channel and confirm button lie on the 360x640 dp screen
        for (int id : new int[] {R.id.jdpay_payinfo_txt_amount, R.id.jdpay_payinfo_txt_mode, R.id.jdpay_payinfo_btn_sure}) {
            android.graphics.Rect r = new android.graphics.Rect();
            assertTrue(info.getView().findViewById(id).getGlobalVisibleRect(r) && r.height() > 0);
        }
        sure.performClick();

        // the channel asks the short pay password (the one the stand-in keeps)
        PayCheckPasswordFragment pwd = await(() -> fragment(counter, PayCheckPasswordFragment.class));
        ((EditText) pwd.getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");

        // the server answers the pay UNPAID: the counter stays on the password page; the user leaves
        PayWait.request("talrinor/service/pay");
        ShadowActivity shadow = shadowOf(counter);
        // At most three backs are made, and each is followed by idling the main looper so it takes
        // effect; the loop stops as soon as the counter is finishing.
        for (int i = 0; i < 3 && !counter.isFinishing(); i++) {
            counter.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> counter.isFinishing() ? Boolean.TRUE : null);
        assertEquals(1024, shadow.getResultCode());
        String result = shadow.getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        // not paid: the counter hands back a cancelled payment
        assertTrue(result, result.contains("JDP_PAY_CANCEL"));
    }

    @Test
    public void anOrderWithoutSessionKeyOpensNoCounter() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // JDPay.pay refuses this order before starting anything, so the checkout has no started
        // activity to return.
        JDPay.pay(checkout, CounterFlow.order("", ""));
        // the entrance error is shown and the counter stays closed
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void theRiskCodeOfThePrepareCarriesTheUsersDeviceToken() throws Exception {
        CounterFlow.open("s-riskcode");
        // Only the preparePay of this session is accepted, since the store also holds other tests'
        // requests.
        stubs.pay.PayRequest prepare = PayWait.request("talrinor/service/preparePay", r -> "s-riskcode".equals(r.field("sessionKey")));
        // tdSignedData is Base64 without line wrapping; decoded as UTF-8, it must be a JSON object
        // with a token field.
        String code = new String(android.util.Base64.decode(prepare.field("tdSignedData"), android.util.Base64.NO_WRAP), "UTF-8");
        // the same token the prepare carries as the user's
        assertEquals(prepare.field("sdkToken"), new org.json.JSONObject(code).getString("token"));
    }

    /**
     * This returns the first fragment of the given type that already has its view, or null; null
     * keeps await polling while the page is added but its view is not yet created.
     */
    private static <T extends Fragment> T fragment(CounterActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Runs the main looper until the value is there (the requests run on worker threads). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        return PayWait.until(value);
    }
}
