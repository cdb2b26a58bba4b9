/*
 * Checks which page the counter shows first for orders of a particular kind, and what those pages
 * send when the user goes on. A withholding order gets PayWithHoldFragment, and its pay leads to
 * the password page. A cross-border order gets the real-name check, which sends
 * crossBorderRealName before the pay info page. One more test edits the store's first channel in
 * place so that 白条 skips its confirm page, then checks the plan and coupon in the pay request and
 * restores the data.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The first page the counter routes an order to by its kind: a withholding contract, a cross-border order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterRoutesTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void withholdingOrderShowsTheWithholdPageWhosePayAsksThePassword() {
        CounterActivity counter = CounterFlow.open("s-withhold", "&tradeType=PAY_SIGN");
        PayWithHoldFragment withhold = await(counter, PayWithHoldFragment.class);
        // The mode text is filled in after the page shows, so it is polled until it names 白条.
        await(() -> text(withhold.getView().findViewById(R.id.jdpay_payinfo_txt_mode)).contains("白条") ? Boolean.TRUE : null);
        // the page covers the splash behind it
        assertTrue(CounterFlow.onWhite(withhold.getView().findViewById(R.id.jdpay_payinfo_txt_mode)));
        android.view.View sure = withhold.getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        // Clicking is held back until the sure button is both enabled and has a click listener
        // attached.
        await(() -> sure.isEnabled() && sure.hasOnClickListeners() ? Boolean.TRUE : null);
        sure.performClick();
        await(counter, PayCheckPasswordFragment.class);
    }

    @Test
    public void crossBorderOrderChecksTheRealNameBeforeThePayInfo() {
        CounterActivity counter = CounterFlow.open("s-cross", "&crossBorder=1");
        CrossBorderFragment real = await(counter, CrossBorderFragment.class);
        android.view.View page = real.getView();
        CheckBox agree = page.findViewById(R.id.jdpay_cross_border_real_name_check_protocol);
        agree.setChecked(true);
        ((EditText) CounterFlow.find(page.findViewById(R.id.jdpay_cross_border_input_name), EditText.class)).setText("Li Lei");
        ((EditText) CounterFlow.find(page.findViewById(R.id.jdpay_cross_border_input_cert), EditText.class)).setText("11010519491231002X");
        // The reason text must sit on a white background.
        assertTrue(CounterFlow.onWhite(page.findViewById(R.id.jdpay_cross_border_real_name_reason)));
        assertEquals("下一步", text(page.findViewById(R.id.jdpay_cross_border_real_name_next)));
        page.findViewById(R.id.jdpay_cross_border_real_name_next).performClick();
        // The crossBorderRealName request must carry the typed name as cardHolder before the pay
        // info page appears.
        assertEquals("Li Lei", request("crossBorderRealName").field("cardHolder"));
        await(counter, PayInfoFragment.class);
    }

    /** 白条 offered without its confirm page goes to its password at once; at 6期 its default coupon (of 1 and 3期) is not sent. */
    @Test
    public void aCreditWithoutConfirmPaysWithoutTheDefaultCouponOfOtherPlans() {
        // Edits the first channel in the store's JSON data in place: removing needConfirm and
        // setting commendPayWay to password makes the counter go straight to the password page.
        com.google.gson.JsonObject credit = stubs.pay.PayStubServer.store().data().getAsJsonArray("channels").get(0).getAsJsonObject();
        credit.remove("needConfirm");
        credit.addProperty("commendPayWay", "password");
        try {
            CounterActivity counter = CounterFlow.open("s-route-plan6", "&planId=6");
            ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
            String extra = request("pay").field("extraInfo");
            // Paying at 6期 must send planId 6 and couponId JDPCOUPONDISUSE.
            assertTrue(extra, extra.contains("\"planId\":\"6\"") && extra.contains("\"couponId\":\"JDPCOUPONDISUSE\""));
        } finally {
            // The finally block runs even when an assertion fails, so the edit never stays in the
            // store's data; it always sets needConfirm back to true.
            credit.addProperty("needConfirm", true);
            credit.remove("commendPayWay");
        }
    }
}
