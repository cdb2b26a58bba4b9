package com.branorio.pay.core.combination;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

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
import stubs.pay.PayWait;

/** Combined pay as the cashier reaches it: a channel with a limit pays a part, another the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CombinationPayTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    /** The cashier's channel list, and its channel with a limit: the combined page. */
    private static View combinedPage(JPPayActivity pay) throws InterruptedException {
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(channel(pay, "银行卡（有限额）"));
        return page(pay, JPPCombinationPayFragment.class).getView();
    }

    @Test
    public void aLimitedChannelPaysItsPartAndTheRecommendedOneTheRest() throws Exception {
        JPPayActivity pay = cashier("s-combin", "orderId=CB1&amount=5.00");
        View combined = combinedPage(pay);
        assertEquals("JDP_CARD_LIMIT", PayWait.request("service/getCombinInfo").field("channelId"));
        // the rest (5.00 less the limit 2.00) with the recommended channel, less its 0.01 coupon
        await(() -> "使用白条支付 2.99".equals(text(combined, R.id.jpp_combination_action_text)) ? Boolean.TRUE : null);
        // its 加载中… box closed with the data shown: the finger reaches the page
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse("加载中… over the page", box != null && box.isShowing());
        PayPages.draw(pay, "combination-loaded");
        PayPages.tap(combined.findViewById(R.id.jpp_combination_action));

        // the limited channel asks the password, over it the amount the button named; the pay keeps the combination
        assertEquals("2.99", text(page(pay, JPPPasswordFragment.class).getView(), R.id.jpp_password_tip));
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        PayRequest last = PayStubServer.store().last("service/pay");
        assertEquals("JDP_CARD_LIMIT", last.field("payChannelId"));
        assertTrue(last.field("extraInfo"), last.field("extraInfo").contains("\"combinId\":\"JDP_BAITIAO\""));
        // a 一次付清 order: the 白条 part at its plan and default coupon, as the prepare prices it
        assertTrue(last.field("extraInfo"), last.field("extraInfo").contains("\"planId\":\"1\"") && last.field("extraInfo").contains("\"couponId\":\"c1\""));
    }

    /**
     * A 3期 order of 459.00: the 白条 part's plan and coupon rows; a plan its coupon does not cover, then a coupon of
     * another plan (its plan page over the coupon page, both closed by the plan) picked; the part's amount follows each,
     * on the button and the password page too, and the pay carries the last.
     */
    @Test
    public void theRestPartsPlanAndCouponArePickedOnTheirPagesAndGoWithThePay() throws Exception {
        JPPayActivity pay = cashier("s-combin-plan", "orderId=CB4&amount=459.00&planId=3");
        View combined = combinedPage(pay);
        View rest = combined.findViewById(R.id.jpp_combinataion_option_slave);
        // the rest (457.00) less the 0.01 coupon, in 3
        partShows(rest, "456.99", "3 x 152.33", "立减0.01元");
        PayPages.tap(rest.findViewById(R.id.jpp_combination_extra_option1));
        PayPages.click(PayPages.view(page(pay, com.branorio.pay.core.installment.JPPInstallmentFragment.class).getView(), "分6期"));
        partShows(rest, "457.00", "6 x 76.17", "不使用优惠券");
        PayPages.tap(rest.findViewById(R.id.jpp_combination_extra_option2));
        PayPages.click(PayPages.view(page(pay, com.branorio.pay.core.coupon.JPPCouponFragment.class).getView(), "分3期立减1.00元"));
        PayPages.click(PayPages.view(page(pay, com.branorio.pay.core.installment.JPPInstallmentFragment.class).getView(), "分3期"));
        partShows(rest, "456.00", "3 x 152.00", "分3期立减1.00元");
        await(() -> pay.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof com.branorio.pay.core.coupon.JPPCouponFragment) ? Boolean.TRUE : null);
        assertEquals("使用白条支付 456.00", text(combined, R.id.jpp_combination_action_text));
        PayPages.draw(pay, "combination-picks");
        PayPages.tap(combined.findViewById(R.id.jpp_combination_action));
        assertEquals("456.00", text(page(pay, JPPPasswordFragment.class).getView(), R.id.jpp_password_tip));
        type(pay, "246810");
        result(pay);
        String extra = PayStubServer.store().last("service/pay").field("extraInfo");
        assertTrue(extra, extra.contains("\"planId\":\"3\"") && extra.contains("\"couponId\":\"c3\""));
    }

    /**
     * An order above the 白条 credit (1000.00 of 1299.00, 3期) paid on 白条: 白条 on top at its credit with its plan and
     * coupon rows, 余额 for the rest; a coupon picked moves the top's amount, and the pay carries it with its plan. Its
     * top paid, the part paid and the rest's page read what 白条 paid, the rest's pay carries no other coupon, and the
     * success page reads what both pays paid.
     */
    @Test
    public void anOrderAboveTheCreditPaysTheCreditOnTopAndTheRestOnAnother() throws Exception {
        PayStubServer.setPaidForTest(true);
        JPPayActivity pay = cashier("s-combin-credit", "orderId=CB5&amount=1299.00&planId=3");
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(channel(pay, "白条"));
        View combined = page(pay, JPPCombinationPayFragment.class).getView();
        assertEquals("JDP_BAITIAO", PayWait.request("service/getCombinInfo").field("channelId"));
        View top = combined.findViewById(R.id.jpp_combinataion_option_master);
        partShows(top, "999.99", "3 x 333.33", "立减0.01元");
        assertEquals("使用余额支付 299.00", text(combined, R.id.jpp_combination_action_text));
        PayPages.tap(top.findViewById(R.id.jpp_combination_extra_option2));
        PayPages.click(PayPages.view(page(pay, com.branorio.pay.core.coupon.JPPCouponFragment.class).getView(), "分3期立减1.00元"));
        partShows(top, "999.00", "3 x 333.00", "分3期立减1.00元");
        PayPages.draw(pay, "combination-credit");
        PayPages.tap(combined.findViewById(R.id.jpp_combination_action));
        type(pay, "246810");
        View part = page(pay, JPPCombinationPartSuccessFragment.class).getView();
        PayRequest last = PayStubServer.store().last("service/pay");
        assertEquals("JDP_BAITIAO", last.field("payChannelId"));
        String extra = last.field("extraInfo");
        assertTrue(extra, extra.contains("\"combinId\":\"JDP_BALANCE\"") && extra.contains("\"planId\":\"3\"") && extra.contains("\"couponId\":\"c3\""));
        await(() -> text(part, R.id.jpp_combination_master_content).endsWith("999.00") ? Boolean.TRUE : null);
        PayPages.tap(part.findViewById(R.id.jpp_combination_action));
        View rest = page(pay, JPPCombinationContinueFragment.class).getView();
        assertEquals("999.00", text(rest, R.id.jpp_combination_continue_amount));
        PayPages.draw(pay, "combination-continue-after-credit");
        PayPages.tap(rest.findViewById(R.id.jpp_combination_continue_action));
        type(pay, "246810");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View success = page(pay, com.branorio.pay.core.success.JPPPaySuccessResultFragment.class).getView();
        assertEquals("1298.00", text(success, R.id.jpp_pay_success_result_amount));
        String restExtra = PayStubServer.store().last("service/pay").field("extraInfo");
        assertFalse(restExtra, restExtra.contains("c1"));
    }

    /**
     * Orders of one sign-in: each one's combined pay (白条 above its credit) pays its own top part first, whatever the
     * sign-in paid before; a plain pay after them reads its own amount.
     */
    @Test
    public void eachOrderOfASignInPaysItsOwnTopPartFirstAndAPlainPayItsOwnAmount() throws Exception {
        PayStubServer.setPaidForTest(true);
        for (String order : new String[] {"CB6", "CB7"}) {
            JPPayActivity pay = cashier("s-combin-orders", "orderId=" + order + "&amount=1299.00&planId=3");
            PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
            PayPages.tap(channel(pay, "白条"));
            View combined = page(pay, JPPCombinationPayFragment.class).getView();
            partShows(combined.findViewById(R.id.jpp_combinataion_option_master), "999.99", "3 x 333.33", "立减0.01元");
            PayPages.tap(combined.findViewById(R.id.jpp_combination_action));
            type(pay, "246810");
            View part = page(pay, JPPCombinationPartSuccessFragment.class).getView();
            await(() -> text(part, R.id.jpp_combination_master_content).endsWith("999.99") ? Boolean.TRUE : null);
            PayPages.draw(pay, "combination-part-" + order);
            PayPages.closeAll();
        }
        JPPayActivity plain = cashier("s-combin-orders", "orderId=CB8&amount=5.00");
        PayPages.tap(page(plain, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        assertEquals("4.99", text(page(plain, JPPPasswordFragment.class).getView(), R.id.jpp_password_tip));
        type(plain, "246810");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View success = page(plain, com.branorio.pay.core.success.JPPPaySuccessResultFragment.class).getView();
        assertEquals("4.99", text(success, R.id.jpp_pay_success_result_amount));
    }

    /** A combined page's part once its amount, plan and coupon read as given (a row's choice shows as its hint). */
    private static void partShows(View option, String amount, String plan, String coupon) throws InterruptedException {
        await(() -> text(option, R.id.jpp_combination_amount).equals(amount) && shown(option, R.id.jpp_combination_extra_option1).equals(plan)
                && shown(option, R.id.jpp_combination_extra_option2).equals(coupon) ? Boolean.TRUE : null);
    }

    private static String shown(View option, int id) {
        android.widget.TextView v = option.findViewById(id);
        return String.valueOf(v.getText().length() > 0 ? v.getText() : v.getHint());
    }

    /** A combined pay left at its password page and its page's back chevron: the cashier's pay with another channel is that channel's alone. */
    @Test
    public void aCombinedPayLeftBeforeItPaidLeavesTheCashiersPayItsOwnChannel() throws Exception {
        JPPayActivity pay = cashier("s-combin-left", "orderId=CB3&amount=5.00");
        View combined = combinedPage(pay);
        await(() -> text(combined, R.id.jpp_combination_action_text).isEmpty() ? null : Boolean.TRUE);
        PayPages.tap(combined.findViewById(R.id.jpp_combination_action));
        View password = page(pay, JPPPasswordFragment.class).getView();
        PayPages.tap(password.findViewById(R.id.jpp_pwd_titlebar_back));
        PayPages.tapTitle(page(pay, JPPCombinationPayFragment.class).getView().findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        PayPages.tap(channel(pay, "余额"));
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        View again = await(() -> pay.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JPPPasswordFragment && f.isVisible() && f.getView() != password).map(f -> f.getView()).findFirst().orElse(null));
        assertEquals("4.00", text(again, R.id.jpp_password_tip));
        type(pay, "246810");
        result(pay);
        PayRequest last = PayStubServer.store().last("service/pay");
        assertEquals("JDP_BALANCE", last.field("payChannelId"));
        assertFalse(last.field("extraInfo"), String.valueOf(last.field("extraInfo")).contains("combinId"));
    }

    @org.junit.After
    public void close() {
        PayStubServer.setPaidForTest(false);
    }

    /** A combined pay of which the limited part went through: its page goes on to the rest, and each page's back chevron leads back. */
    @Test
    public void aPartPaidGoesOnWithTheRestAndTheBackChevronsLeadBack() throws Exception {
        PayStubServer.setPaidForTest(true);
        JPPayActivity pay = cashier("s-combin-part", "orderId=CB2&amount=5.00");
        View combined = combinedPage(pay);
        await(() -> text(combined, R.id.jpp_combination_action_text).isEmpty() ? null : Boolean.TRUE);
        // each part's channel shows its logo
        PayPages.picture(combined.findViewById(R.id.jpp_combinataion_option_master).findViewById(R.id.jpp_combination_option_icon));
        PayPages.picture(combined.findViewById(R.id.jpp_combinataion_option_slave).findViewById(R.id.jpp_combination_option_icon));
        PayPages.draw(pay, "combination-pay");
        PayPages.tap(combined.findViewById(R.id.jpp_combination_action));
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");
        // the rows of the part paid and the part left show their channels' logos; the action its words alone
        View part = page(pay, JPPCombinationPartSuccessFragment.class).getView();
        PayPages.picture(part.findViewById(R.id.jpp_combination_master_icon));
        PayPages.picture(part.findViewById(R.id.jpp_combination_slave_icon));
        assertFalse(part.findViewById(R.id.jpp_combination_action_icon).isShown());
        PayPages.draw(pay, "combination-part-success");
        PayPages.tap(part.findViewById(R.id.jpp_combination_action));
        View rest = page(pay, JPPCombinationContinueFragment.class).getView();
        PayPages.picture(rest.findViewById(R.id.jpp_combination_continue_icon));
        assertFalse(rest.findViewById(R.id.jpp_combination_continue_action_icon).isShown());
        PayPages.draw(pay, "combination-continue");
        PayPages.tapTitle(rest.findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        PayPages.tapTitle(page(pay, JPPCombinationPartSuccessFragment.class).getView().findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        await(() -> pay.getSupportFragmentManager().findFragmentByTag(JPPCombinationPartSuccessFragment.class.getName()) == null ? Boolean.TRUE : null);
    }
}
