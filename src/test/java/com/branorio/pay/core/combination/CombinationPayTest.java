package com.branorio.pay.core.combination;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.channel.JPPPayChannelFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.StubServers;
import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;

/** Combined pay as the cashier reaches it: a channel with a limit pays a part, another the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CombinationPayTest {

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    @After
    public void close() {
        PayPages.closeAll();
    }

    @Test
    public void aLimitedChannelPaysItsPartAndTheRecommendedOneTheRest() throws Exception {
        JPPayActivity pay = cashier("s-combin", "orderId=CB1&amount=5.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(view(page(pay, JPPPayChannelFragment.class).getView(), "Card with a limit"));

        View combined = page(pay, JPPCombinationPayFragment.class).getView();
        View action = combined.findViewById(R.id.jpp_combination_action);
        await(() -> action.getVisibility() == View.VISIBLE ? Boolean.TRUE : null);
        assertEquals("JDP_CARD_LIMIT", PayStubServer.store().last("service/getCombinInfo").field("channelId"));
        assertEquals("Pay 3.00 with Credit", text(combined, R.id.jpp_combination_action_text));
        click(action);

        // the limited channel asks the password; the pay keeps the combination
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        PayRequest last = PayStubServer.store().last("service/pay");
        assertEquals("JDP_CARD_LIMIT", last.field("payChannelId"));
        assertTrue(last.field("extraInfo"), last.field("extraInfo").contains("\"combinId\":\"JDP_BAITIAO\""));
    }
}
