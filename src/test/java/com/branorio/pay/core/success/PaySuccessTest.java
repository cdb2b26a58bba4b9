package com.branorio.pay.core.success;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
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
import stubs.pay.PayStubServer;

/** The success page after a paid answer (the test sets the stand-in to paid; the app never can). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaySuccessTest {

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    @After
    public void close() {
        PayStubServer.setPaidForTest(false);
        PayPages.closeAll();
    }

    @Test
    public void aPaidAnswerShowsTheSuccessPageAndItsDoneEndsWithSuccess() throws Exception {
        PayStubServer.setPaidForTest(true);
        JPPayActivity pay = cashier("s-success", "orderId=P9&amount=18.80&desc=Tea");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(view(page(pay, JPPPayChannelFragment.class).getView(), "Balance"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");

        View success = page(pay, JPPPaySuccessResultFragment.class).getView();
        view(success, "18.80");
        click(success.findViewById(R.id.jpp_pay_success_result_done));
        String result = result(pay);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }
}
