/*
 * One Robolectric test takes a card the pay server asks to rebind through the silent bind page and
 * checks which number it accepts. The cashier's channel list is opened, the rebind entry picked
 * and the cashier's action tapped, which leads to the silent bind page. Its fields are set
 * directly, a wrong card number is submitted first, then the card's own number on the same page,
 * and the pay request the stub store records is checked for the rebind channel.
 */
package com.branorio.pay.core.bindcard;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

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

/** A card the pay server asks to bind again: the silent bind page takes its number and mobile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SilentBindCardTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void onlyTheCardsOwnNumberAndTheAccountsMobilePay() throws Exception {
        JPPayActivity pay = cashier("s-rebind", "orderId=R1&amount=6.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "银行卡（需重新绑定）"));
        // The cashier's action button, with the rebind channel picked, is what opens the silent
        // bind page.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        View silent = page(pay, JPPSilentBindCardFragment.class).getView();
        EditText card = silent.findViewById(R.id.jpp_silent_bind_card_card_input);
        EditText phone = silent.findViewById(R.id.jpp_silent_bind_card_phone_input);
        // Both inputs are plain EditTexts, so setText fills them without any keypad.
        phone.setText("13800000000");
        card.setText("6222000011112222");
        // Counted before submitting so the wait below ends only on a request this tap triggered.
        int before = PayStubServer.store().receivedRequests().size();
        click(silent.findViewById(R.id.jpp_silent_bind_card_next));
        // Waits until the stub has received the request, then idles the paused looper so the
        // response is handled before the activity is checked.
        await(() -> PayStubServer.store().receivedRequests().size() > before ? Boolean.TRUE : null);
        PayPages.idle();
        // A refused number leaves the activity open, not finishing.
        assertFalse("another card's number is refused", pay.isFinishing());

        // Only the card field changes and the same page is submitted again; the mobile stays as
        // set.
        card.setText("6222000044446789");
        click(silent.findViewById(R.id.jpp_silent_bind_card_next));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // The recorded pay request names the rebind channel, JDP_REBIND_CARD.
        assertEquals("JDP_REBIND_CARD", PayStubServer.store().last("service/pay").field("payChannelId"));
    }
}
