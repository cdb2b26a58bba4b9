/*
 * Drives the cashier against the stub pay server to check the channel's common coupon. First the
 * balance channel is picked and its default coupon lowers the amount. Then the coupon page's "not
 * use" row is picked, which the server must answer with the full amount. Last, a 0.50 coupon is
 * picked and paid through the password page. Each coupon choice closes the coupon page and returns
 * to the cashier, so the helper reopens the page for each pick and the cashier view is looked up
 * again afterwards. The stub's recorded requests show what went to the server.
 */
package com.branorio.pay.core.commoncoupon;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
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
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;

/** The common coupon page of a channel as the cashier reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommonCouponTest {

    /**
     * Starts and stops the stub servers that every request of the test goes to.
     */
    @Rule
    public final TestRule servers = PayPages.servers();

    /**
     * Taps the cashier's common coupon label and waits until the coupon page is shown, returning
     * that page's view.
     */
    private static View openCoupons(JPPayActivity pay) throws InterruptedException {
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_common_coupon_label));
        return page(pay, JPPCommonCouponFragment.class).getView();
    }

    /**
     * The order is 8.80. It reads 7.80 with the default 1.00 coupon, 8.80 with no coupon, and 8.30
     * with the 0.50 coupon.
     */
    @Test
    public void notUsingTheCouponPaysTheServersFullAmountAndAPickedOneGoesWithThePay() throws Exception {
        JPPayActivity pay = cashier("s-ccoupon", "orderId=CC1&amount=8.80");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "余额"));
        // the order of 8.80 less the channel's default coupon (1.00 off)
        assertEquals("¥7.80", text(page(pay, JPPCashierFragment.class).getView(), R.id.jpp_cashier_amount));

        // "not use" is asked from the server: the order's full amount
        click(view(openCoupons(pay), pay.getString(R.string.jpp_coupon_not_use)));
        // The cashier's view is fetched again after the coupon page closes, so the checks read the
        // page now on screen.
        View cashier = page(pay, JPPCashierFragment.class).getView();
        String notUse = pay.getString(R.string.jpp_coupon_not_use);
        TextView row = cashier.findViewById(R.id.jpp_cashier_common_coupon_text);
        // "Not use" appears as the row's hint, not its text. Waiting on the hint holds the checks
        // until the server's reply has been applied.
        await(() -> notUse.equals(String.valueOf(row.getHint())) ? Boolean.TRUE : null);
        // The "not use" choice reaches the server as a coupon id on the fetch request, and the
        // full 8.80 comes from that reply rather than being worked out on the device.
        assertEquals("JDPCOUPONDISUSE", PayStubServer.store().last("service/fetchCommonCoupon").field("couponId"));
        assertEquals("¥8.80", text(cashier, R.id.jpp_cashier_amount));

        // The coupon page is opened a second time because the earlier pick closed it.
        click(view(openCoupons(pay), "立减0.50元"));
        View again = page(pay, JPPCashierFragment.class).getView();
        assertEquals("立减0.50元", text(again, R.id.jpp_cashier_common_coupon_text));
        // the picked coupon (0.50 off) lowers the amount on the cashier and on the password page
        assertEquals("¥8.30", text(again, R.id.jpp_cashier_amount));
        PayPages.draw(pay, "cashier-common-coupon");
        click(again.findViewById(R.id.jpp_action));
        assertTrue(text(page(pay, JPPPasswordFragment.class).getView(), R.id.jpp_password_tip).contains("8.30"));
        PayPages.draw(pay, "password-common-coupon");
        type(pay, "246810");
        // The paid flag of the stub is not set in this test, so the result reports the order as
        // unpaid.
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        PayRequest paid = PayStubServer.store().last("service/pay");
        assertEquals("JDP_BALANCE", paid.field("payChannelId"));
        // The pay request must carry the coupon picked last, not the channel's default one.
        assertTrue(paid.field("extraInfo"), paid.field("extraInfo").contains("cc2-pay"));
    }
}
