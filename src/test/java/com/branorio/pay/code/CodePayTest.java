/*
 * Tests the pay host's scanned-code boot against the stub servers. scan builds the boot intent and
 * starts the host through PayPages.host. One test drives the cashier, its channel list, the action
 * and the password page, then reads the result the host closed with. The other drives no page and
 * only waits for the host to finish.
 */
package com.branorio.pay.code;

import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.boot.JPPBoot;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** QR-code pay ("JDPAY_COUNTER_CODE"): a scanned code opens the order it stands for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CodePayTest {

    /**
     * Brings the stub servers up and, after each test, destroys its hosts, so one test's flow
     * takes no events from the next test's pages.
     */
    @Rule
    public final TestRule servers = PayPages.servers();

    /**
     * The scanner activity only gives the intent its context; every boot value rides in the extras
     * under JPPBoot's keys, with the session keeping each test's requests apart.
     */
    private static JPPayActivity scan(String session, String code) {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        return host(new Intent(scanner, JPPayActivity.class)
                .putExtra(JPPBoot.KEY_BIZ_TYPE, "JDPAY_COUNTER_CODE")
                .putExtra(JPPBoot.KEY_CODE, code)
                .putExtra(JPPBoot.KEY_PACKAGE, "com.brivira.pro")
                .putExtra(JPPBoot.KEY_SOURCE, "scan")
                .putExtra(JPPBoot.KEY_SESSION, session)
                .putExtra(JPPBoot.KEY_SESSION_MODE, "native"));
    }

    @Test
    public void scannedCodeOpensItsOrderAndPaysUnpaid() throws Exception {
        JPPayActivity pay = scan("s-code", "QR-SHOP-1");
        // page waits for a resumed cashier fragment with a view, so the amount is read only after
        // the order has loaded.
        JPPCashierFragment cashier = page(pay, JPPCashierFragment.class);
        // the code's order of 5.00 less the default channel's coupon (0.01 off)
        assertTrue(text(cashier.getView(), R.id.jpp_cashier_amount).contains("4.99"));
        click(cashier.getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "余额"));
        // The cashier is looked up again after the channel list closes, because page returns
        // whichever instance is resumed now.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        page(pay, JPPPasswordFragment.class);
        // After the last digit, result waits for the host to finish and reads its result extra.
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
    }

    @Test
    public void anUnknownCodeEndsWithTheServersRefusal() throws Exception {
        // The host finishes on its own once the server refuses the unknown code; result waits for
        // that finishing.
        String result = result(scan("s-qr-bad", "QR-NOT-ISSUED"));
        assertTrue(result, result.contains("JDP_PAY_FAIL"));
    }
}
