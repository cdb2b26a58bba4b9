package com.branorio.pay.crossborder;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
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
@Config(application = Application.class)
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
        owner.setText("Li Lei");
        identity.setText("110105199003070017");
        // confirm only once the terms are ticked
        assertFalse(form.findViewById(R.id.jpp_cbrn_action).isEnabled());
        click(form.findViewById(R.id.jpp_cbrn_protocol));
        click(form.findViewById(R.id.jpp_cbrn_action));
        PayWait.request("service/crossBorderRealName");
        PayPages.idle();
        assertNull(PayStubServer.store().settings().get("REALNAME"));

        owner.setText("韩梅梅");
        click(form.findViewById(R.id.jpp_cbrn_action));
        page(pay, JPPCashierFragment.class);
        assertEquals("1", PayStubServer.store().settings().get("REALNAME"));
    }
}
