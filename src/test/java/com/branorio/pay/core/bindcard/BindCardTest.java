package com.branorio.pay.core.bindcard;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** Binding a card from the cashier's "add a card" channel: the number page, the card form, pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindCardTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void aCardBoundOnTheWayToPayIsKeptAndListedNextTime() throws Exception {
        int before = PayStubServer.store().boundCards().size();
        JPPayActivity pay = cashier("s-bind", "orderId=B1&amount=8.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "添加新卡"));

        View number = page(pay, JPPVerifyBankNumberFragment.class).getView();
        ((TextView) number.findViewById(R.id.jpp_verify_bank_num_input)).setText("6222 0200 0011 2233");
        click(number.findViewById(R.id.jpp_verify_bank_num_verify));

        View form = page(pay, JPPBindCardInfoFragment.class).getView();
        // the account's phone on its row; a real-named user is not asked about age
        assertEquals("13800000000", text(form, R.id.jpp_bind_card_info_phone_input));
        assertFalse(form.findViewById(R.id.jpp_bind_card_info_un_real_name_tips).isShown());
        PayPages.draw(pay, "bind-card-form");
        ((TextView) form.findViewById(R.id.jpp_bind_card_info_name_input)).setText("Li Lei");
        click(form.findViewById(R.id.jpp_bind_card_info_next));

        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals(before + 1, PayStubServer.store().boundCards().size());
        assertEquals("2233", PayStubServer.store().boundCards().get(before).get("tail").getAsString());
        assertEquals("Li Lei", PayStubServer.store().boundCards().get(before).get("holder").getAsString());
        assertEquals("0000", PayStubServer.store().boundCards().get(before).get("phoneEnd").getAsString());

        JPPayActivity next = cashier("s-bind-2", "orderId=B2&amount=1.00");
        click(page(next, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        channel(next, "(2233)");
    }
}
