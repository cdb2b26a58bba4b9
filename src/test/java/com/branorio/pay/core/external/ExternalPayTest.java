/*
 * Launches the pay host the way an outside merchant app would and checks what happens for an order
 * the merchant issued and for one it did not. A plain activity stands in as the merchant and
 * starts the pay activity with boot extras that mark the business type, package, session, order
 * and merchant. For an issued order, the cashier must load through the external prepare request
 * and show that order's description and amount. A balance pay then has to reach the external pay
 * endpoint. For an order id the stub never issued, the host finishes without showing a cashier.
 */
package com.branorio.pay.core.external;

import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;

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

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** External app pay ("JDPAY_ACCESS"): a merchant app's order opened in the pay host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExternalPayTest {

    /**
     * Starts and stops the stub servers that the external requests go to.
     */
    @Rule
    public final TestRule servers = PayPages.servers();

    /** The pay host as a merchant app opens it for one of its orders. */
    private static JPPayActivity merchantOrder(String session, String orderId) {
        // A set-up plain activity gives the intent a context to start from, as the merchant's app
        // would.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        return host(new Intent(merchant, JPPayActivity.class)
                .putExtra(JPPBoot.KEY_BIZ_TYPE, "JDPAY_ACCESS")
                .putExtra(JPPBoot.KEY_PACKAGE, "com.merchant.app")
                .putExtra(JPPBoot.KEY_SOURCE, "merchant")
                .putExtra(JPPBoot.KEY_SESSION, session)
                .putExtra(JPPBoot.KEY_SESSION_MODE, "native")
                .putExtra(JPPBoot.KEY_ORDER_ID, orderId)
                .putExtra(JPPBoot.KEY_MERCHANT_ID, "M1"));
    }

    @Test
    public void merchantOrderOpensTheCashierAndPaysUnpaid() throws Exception {
        // The session and order id chosen here are the keys the stub store uses to find the
        // merchant's order.
        JPPayActivity pay = merchantOrder("s-ext", "E77");

        JPPCashierFragment cashier = page(pay, JPPCashierFragment.class);
        // The stub stores the order under its session, and its order number must match the id the
        // merchant sent.
        assertEquals("E77", PayStubServer.store().order("s-ext", null).get("orderNum").getAsString());
        assertTrue(PayStubServer.store().last("service/external/preparePay") != null);
        // the cashier reads the order the merchant issued: its name and amount (less the credit's default coupon, 0.01 off)
        Uri issued = Uri.parse("?" + PayStubServer.store().data().getAsJsonObject("merchantOrders").get("E77").getAsString());
        // The cashier is drawn before its texts are checked.
        PayPages.draw(pay, "external-cashier");
        assertEquals(issued.getQueryParameter("desc"), text(cashier.getView(), R.id.jpp_cashier_top_tip));
        // BigDecimal keeps the scale, so an issued 10.00 would read "¥9.99" after the 0.01 default
        // coupon.
        assertEquals("¥" + new BigDecimal(issued.getQueryParameter("amount")).subtract(new BigDecimal("0.01")), text(cashier.getView(), R.id.jpp_cashier_amount));
        click(cashier.getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "余额"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // A non-empty body on the external pay endpoint shows that the payment went through the
        // merchant's route.
        assertTrue(PayStubServer.store().last("service/external/pay").body.length() > 0);
    }

    @Test
    public void anOrderNoMerchantIssuedIsRefused() throws Exception {
        // E404 has no merchant-issued entry in the stub data, so the access check refuses it.
        JPPayActivity pay = merchantOrder("s-ext-unknown", "E404");
        // Waits for the access request before checking that the activity finishes, so the refusal
        // being checked comes from the server's reply.
        PayWait.request("service/access");
        PayPages.await(() -> pay.isFinishing() ? Boolean.TRUE : null);
        // No cashier fragment was ever added, so the refused order never shows a cashier.
        assertEquals(null, pay.getSupportFragmentManager().findFragmentByTag(JPPCashierFragment.class.getName()));
    }
}
