/*
 * Checks the up-SMS page after the up-SMS card channel is chosen and confirmed; the page's tip
 * must show the code and the service number the user texts. A confirm sent before that SMS reaches
 * the stub server leaves the pay open. Once smsToServiceNumber records the code from the account's
 * mobile, the same button ends the pay with UNPAID.
 */
package com.branorio.pay.core.verify;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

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

import stubs.pay.BranorioPayHandlers;
import stubs.pay.PayStubServer;

/** The up-SMS page: a channel whose pay the user confirms with an SMS of their own to the service number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpSmsVerifyTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void theConfirmPaysOnlyOnceTheUsersSmsHasArrived() throws Exception {
        JPPayActivity pay = cashier("s-upsms", "orderId=U1&amount=2.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "银行卡（上行短信确认）"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        View up = page(pay, JPPUpSMSFragment.class).getView();
        String tip = text(up, R.id.jpp_up_sms_verify_info);
        String code = PayStubServer.store().smsSentTo("s-upsms");
        assertTrue(tip, tip.contains(code) && tip.contains(BranorioPayHandlers.UP_SMS_NUMBER));

        // confirmed before the SMS went out: refused, the page stays
        click(up.findViewById(R.id.jpp_up_sms_btn));
        // Waits until the confirm request is recorded, then idles so its answer is handled before
        // the activity is checked.
        await(() -> PayStubServer.store().last("service/upSmsConfirm"));
        PayPages.idle();
        assertFalse(pay.isFinishing());

        // The sender is the mobile number read from the stub data's user object, and the text is
        // the code the tip showed.
        BranorioPayHandlers.smsToServiceNumber(PayStubServer.store().data().getAsJsonObject("user").get("mobile").getAsString(), code);
        click(up.findViewById(R.id.jpp_up_sms_btn));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
    }
}
