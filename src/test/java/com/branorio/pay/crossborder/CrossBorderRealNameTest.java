package com.branorio.pay.crossborder;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.tap;
import static com.branorio.pay.PayPages.typeIn;
import static com.branorio.pay.PayPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** A cross-border order asks the buyer's real name before the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrossBorderRealNameTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @After
    public void close() {
        PayStubServer.store().settings().remove("REALNAME");
    }

    @Test
    public void theAccountHoldersOwnNameOpensTheCashier() throws Exception {
        JPPayActivity pay = cashier("s-cbrn", "orderId=X1&amount=40.00&crossBorder=1");
        View form = page(pay, JPPCrossBorderRealNameFragment.class).getView();
        TextView owner = form.findViewById(R.id.jpp_cbrn_owner).findViewById(R.id.jpp_std_input_edit);
        TextView identity = form.findViewById(R.id.jpp_cbrn_identification).findViewById(R.id.jpp_std_input_edit);
        typeIn(owner, "Li Lei");
        typeIn(identity, "110105199003070017");
        // the agreement beside the box, its terms a link
        Spanned agreement = (Spanned) ((TextView) form.findViewById(R.id.jpp_cbrn_protocol_text)).getText();
        ClickableSpan[] link = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals("实名认证条款", agreement.subSequence(agreement.getSpanStart(link[0]), agreement.getSpanEnd(link[0])).toString());
        assertTrue(agreement.toString(), agreement.toString().startsWith("我同意"));
        // confirm only once the terms are ticked
        assertFalse(form.findViewById(R.id.jpp_cbrn_action).isEnabled());
        tap(form.findViewById(R.id.jpp_cbrn_protocol_checkbox));
        tap(form.findViewById(R.id.jpp_cbrn_action));
        PayWait.request("service/crossBorderRealName");
        PayPages.idle();
        assertNull(PayStubServer.store().settings().get("REALNAME"));

        typeIn(owner, "韩梅梅");
        tap(form.findViewById(R.id.jpp_cbrn_action));
        page(pay, JPPCashierFragment.class);
        assertEquals("1", PayStubServer.store().settings().get("REALNAME"));
    }
}
