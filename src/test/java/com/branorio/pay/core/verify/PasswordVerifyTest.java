package com.branorio.pay.core.verify;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.type;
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** The password pages as a pay that the server asks a password for reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordVerifyTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @After
    public void close() {
        PayStubServer.store().setPassword("246810");
        PayStubServer.store().setLongPassword("");
    }

    private static JPPayActivity payWithBalance(String session) throws InterruptedException {
        JPPayActivity pay = cashier(session, "orderId=" + session + "&amount=6.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "余额"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        return pay;
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingEnds() throws Exception {
        JPPayActivity pay = payWithBalance("s-pwd-wrong");
        page(pay, JPPPasswordFragment.class);
        int before = PayStubServer.store().receivedRequests().size();
        type(pay, "135790");
        await(() -> PayStubServer.store().receivedRequests().size() > before ? Boolean.TRUE : null);
        PayPages.idle();
        assertEquals("135790", PayStubServer.store().last("service/pay").field("mobilePayPwd"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void anAccountWithOnlyALongPasswordGetsTheLongPasswordPage() throws Exception {
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("Abc12345");
        JPPayActivity pay = payWithBalance("s-pwd-long");
        View page = page(pay, JPPLongPasswordFragment.class).getView();
        ((TextView) page.findViewById(R.id.jpp_long_pwd_input)).setText("Abc12345");
        click(page.findViewById(R.id.jpp_long_pwd_confirm));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals("Abc12345", PayStubServer.store().last("service/pay").field("pcPwd"));
    }
}
