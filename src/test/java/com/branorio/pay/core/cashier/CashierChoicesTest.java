/*
 * Robolectric tests cover the cashier's pickers for installments, coupons and common coupons, how
 * a pick changes the amounts shown and the pay request, the title controls of the pages the
 * cashier opens, and the exit dialog on back. A picker opens over the cashier in a layer fragment
 * tagged with JPPLayerFargment's class name, so tests wait for that tag to disappear before
 * reading the cashier, which is then looked up again. Amounts are awaited rather than read once,
 * and the pay request is taken from the stub store's last "service/pay" entry after the password
 * is typed.
 */
package com.branorio.pay.core.cashier;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
import static com.branorio.pay.PayPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.baitiao.JPPBTBankcardFragment;
import com.branorio.pay.core.baitiao.JPPBTConfirmFragment;
import com.branorio.pay.core.combination.JPPCombinationPayFragment;
import com.branorio.pay.core.commoncoupon.JPPCommonCouponFragment;
import com.branorio.pay.core.coupon.JPPCouponFragment;
import com.branorio.pay.core.installment.JPPInstallmentFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;
import com.branorio.pay.widget.JPPLayerFargment;
import com.branorio.v2.widget.dialog.JPOptionsDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;

/** The cashier's installment and coupon pages, and the pay that carries what was picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CashierChoicesTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void theInstallmentAndCouponPickedGoWithThePay() throws Exception {
        JPPayActivity pay = cashier("s-choices", "orderId=K1&amount=30.00");
        JPPCashierFragment cashier = page(pay, JPPCashierFragment.class);
        click(cashier.getView().findViewById(R.id.jpp_cashier_installment_label));
        // The installment plan is picked by its label on the installment page.
        click(view(page(pay, JPPInstallmentFragment.class).getView(), "分3期"));
        // the pick takes the page and its grey layer: the cashier shows again
        await(() -> pay.getSupportFragmentManager().findFragmentByTag(JPPLayerFargment.class.getName()) == null ? Boolean.TRUE : null);
        // Looked up again after the layer closes rather than trusting the reference taken before
        // the pick.
        cashier = page(pay, JPPCashierFragment.class);
        // the order of 30.00 less the default coupon (0.01 off), in three
        assertTrue(text(cashier.getView(), R.id.jpp_cashier_installment_text).contains("3 x 10.00"));

        click(cashier.getView().findViewById(R.id.jpp_cashier_coupon_label));
        // The coupon is picked by its label, which names both the three-installment plan and the
        // 1.00 off.
        click(view(page(pay, JPPCouponFragment.class).getView(), "分3期立减1.00元"));
        await(() -> pay.getSupportFragmentManager().findFragmentByTag(JPPLayerFargment.class.getName()) == null ? Boolean.TRUE : null);
        cashier = page(pay, JPPCashierFragment.class);
        assertTrue(text(cashier.getView(), R.id.jpp_cashier_coupon_text).contains("立减1.00元"));
        // the coupon lowers what the channel pays: 30.00 less 1.00, on the cashier and the password page
        TextView amount = cashier.getView().findViewById(R.id.jpp_cashier_amount);
        await(() -> "¥29.00".equals(String.valueOf(amount.getText())) ? Boolean.TRUE : null);
        // the 确认付款 bar holds its words alone (no icon for this channel); the cashier's logo and the channel's show
        assertEquals(View.GONE, cashier.getView().findViewById(R.id.jpp_action_icon).getVisibility());
        PayPages.picture(cashier.getView().findViewById(R.id.jpp_logo));
        PayPages.picture(cashier.getView().findViewById(R.id.jpp_simple_paychannel_icon));
        PayPages.draw(pay, "cashier-picked");
        click(cashier.getView().findViewById(R.id.jpp_action));
        // The password page's tip must carry the lowered amount, 29.00.
        assertTrue(text(page(pay, JPPPasswordFragment.class).getView(), R.id.jpp_password_tip).contains("29.00"));
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        PayRequest paid = PayStubServer.store().last("service/pay");
        // The pay goes through JDP_BAITIAO, the channel offering these installments.
        assertEquals("JDP_BAITIAO", paid.field("payChannelId"));
        // A plain substring check on the request's JSON text for c3; the message prints the whole
        // body on failure.
        assertTrue(paid.json.toString(), paid.json.toString().contains("c3"));
    }

    @Test
    public void aCouponOfThreeInstallmentsPickedOnOnePaymentMovesTheCashierToThree() throws Exception {
        // No installment is picked first; the coupon alone must move the plan from one payment to
        // three.
        JPPayActivity pay = cashier("s-coupon-plan", "orderId=K3&amount=40.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_coupon_label));
        click(view(page(pay, JPPCouponFragment.class).getView(), "分3期立减1.00元"));
        await(() -> pay.getSupportFragmentManager().findFragmentByTag(JPPLayerFargment.class.getName()) == null ? Boolean.TRUE : null);
        JPPCashierFragment cashier = page(pay, JPPCashierFragment.class);
        TextView amount = cashier.getView().findViewById(R.id.jpp_cashier_amount);
        // 40.00 less the coupon's 1.00 gives ¥39.00, awaited since the amount updates after the
        // layer closes.
        await(() -> "¥39.00".equals(String.valueOf(amount.getText())) ? Boolean.TRUE : null);
        // 39.00 over three installments gives 3 x 13.00.
        assertTrue(text(cashier.getView(), R.id.jpp_cashier_installment_text).contains("3 x 13.00"));
        PayPages.draw(pay, "cashier-coupon-plan");
        click(cashier.getView().findViewById(R.id.jpp_action));
        type(pay, "246810");
        result(pay);
        String paid = PayStubServer.store().last("service/pay").json.toString();
        // Backslashes are stripped because planId sits inside an escaped JSON string in the body;
        // after stripping, "planId":"3" can be matched.
        assertTrue(paid, paid.contains("c3") && paid.replace("\\", "").contains("\"planId\":\"3\""));
    }

    /**
     * The title controls of the pages the cashier opens, tapped: the lists' close X, the combined pay's and the
     * credit pages' back chevrons, each leading back.
     */
    @Test
    public void theTitleControlsOfTheCashiersPagesLeadBack() throws Exception {
        // channelList=1 makes the channel list a page of its own, which the last steps of this
        // test depend on.
        JPPayActivity pay = cashier("s-titles", "orderId=K4&amount=30.00&channelList=1");
        PayPages.draw(pay, "title-cashier");
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_installment_label));
        // tapTitle gets the title control and the icon it is expected to show: the close X for the
        // list pages, the back chevron for the others.
        PayPages.tapTitle(page(pay, JPPInstallmentFragment.class).getView().findViewById(R.id.img_title_left), R.mipmap.jpp_ic_cancel);
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_coupon_label));
        PayPages.draw(pay, "title-coupons");
        PayPages.tapTitle(page(pay, JPPCouponFragment.class).getView().findViewById(R.id.img_title_left), R.mipmap.jpp_ic_cancel);
        // A channel is picked before the common-coupon row is opened; the test counts on that row
        // being there for the chosen channel.
        pick(pay, "余额");
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_common_coupon_label));
        PayPages.tapTitle(page(pay, JPPCommonCouponFragment.class).getView().findViewById(R.id.img_title_left), R.mipmap.jpp_ic_cancel);
        // Picking the limited bank card opens the combined-pay page instead of returning to the
        // cashier.
        pick(pay, "银行卡（有限额）");
        View combined = page(pay, JPPCombinationPayFragment.class).getView();
        PayPages.draw(pay, "title-combination");
        PayPages.tapTitle(combined.findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        // back on the channel list it was picked on
        PayPages.tap(PayPages.channel(pay, "开通白条"));
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        // Tapping the confirm page's card row opens the credit bank-card list, whose back chevron
        // is tapped next.
        PayPages.tap(page(pay, JPPBTConfirmFragment.class).getView().findViewById(R.id.jpp_bt_confirm_card_container));
        PayPages.draw(pay, "title-credit-cards");
        PayPages.tapTitle(page(pay, JPPBTBankcardFragment.class).getView().findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        View confirm = page(pay, JPPBTConfirmFragment.class).getView();
        PayPages.draw(pay, "title-credit-confirm");
        PayPages.tapTitle(confirm.findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        // an order whose channel list is its own page: the list's "?" opens the pay's help
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        View channels = page(pay, com.branorio.pay.core.channel.JPPPayChannelFragment.class).getView();
        PayPages.draw(pay, "title-channels-help");
        PayPages.tapTitle(channels.findViewById(R.id.jpp_title_right_icon), R.drawable.jpp_ic_help_svg);
        // The help icon must open the stub server's help/pay address in the browser.
        assertEquals(PayStubServer.baseUrl() + "help/pay", PayPages.browsed(pay));
    }

    /** Picks a channel on the cashier's channel list. */
    private static void pick(JPPayActivity pay, String channel) throws InterruptedException {
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(PayPages.channel(pay, channel));
    }

    @Test
    public void backOnTheCashierAsksWithButtonsOneCanReadAndTap() throws Exception {
        JPPayActivity pay = cashier("s-exit", "orderId=K2&amount=5.00");
        page(pay, JPPCashierFragment.class);
        // Back is pressed directly on the activity; the idle lets the paused looper show the exit
        // dialog before it is read.
        pay.onBackPressed();
        PayPages.idle();
        JPOptionsDialog exit = (JPOptionsDialog) ShadowDialog.getLatestDialog();
        PayPages.draw(exit.getWindow().getDecorView(), "cashier-exit-confirm");
        // Option index 1 is expected to be the continue-paying button.
        TextView stay = (TextView) exit.getOptionView(1);
        assertEquals(pay.getString(R.string.jpp_cancel_confirm_continue), String.valueOf(stay.getText()));
        float dp = pay.getResources().getDisplayMetrics().density;
        // 40dp in pixels: at the xhdpi qualifier the density is 2.0, so the button must be at
        // least 80 px tall.
        assertTrue("a touchable button", stay.getHeight() >= 40 * dp);
        // Text size and height are both in pixels, so the text must be smaller than the button is
        // tall.
        assertTrue("text fits the button", stay.getTextSize() < stay.getHeight());
        click(stay);
        assertFalse(exit.isShowing());
        // Continuing closes the dialog and keeps the cashier open.
        assertFalse(pay.isFinishing());
    }
}
