/*
 * Checks the front-channel flow, in which a host checkout starts the cashier with the
 * front-channel business type. The user taps one channel, and the result string returned must name
 * that channel's code. The test also checks that the stub server recorded a request to
 * service/getPrePayChannel.
 */
package com.branorio.pay.front;

import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.core.boot.JPPBoot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** Front channel: the host asks the user's channel before its own checkout and gets it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FrontChannelTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void theChosenChannelGoesBackToTheHost() throws Exception {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // The business-type extra goes on the intent after startCashier has built it, so host()
        // launches that same intent with the front-channel type.
        Intent intent = new JPPay().startCashier(checkout, "s-front", "native", "fenQiApp_cps", "fenQiApp_cps", "orderId=F1&amount=2.00")
                .putExtra(JPPBoot.KEY_BIZ_TYPE, JPPayActivity.BIZ_FRONT_CHANNEL);
        JPPayActivity pay = host(intent);
        // The channel is found by its visible label, and the assertion below expects the
        // JDP_BALANCE code for it in the result.
        click(channel(pay, "余额"));
        String result = result(pay);
        // The result text is also the failure message, so a mismatch prints the whole answer.
        assertTrue(result, result.contains("JDP_BALANCE"));
        // A non-null last request shows the channel list was requested from this endpoint at least
        // once during the test.
        assertTrue(PayStubServer.store().last("service/getPrePayChannel") != null);
    }
}
