package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment;
import com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinePaymentMethodsFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A channel that cannot pay the whole order is combined with another one the server recommends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterCombineTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void limitedChannelIsPaidTogetherWithTheRecommendedOne() {
        CounterActivity counter = CounterFlow.open("s-combine");
        View page = CounterFlow.combinedPage(counter);
        assertEquals("JDP_CARD_LIMIT", request("getCombinInfo").field("channelId"));
        await(() -> text(page.findViewById(R.id.jdpay_text_combination_payment_channel_name)).contains("银行卡（有限额）") ? Boolean.TRUE : null);
        assertTrue(text(page.findViewById(R.id.jdpay_text_combination_payment_channel_name_passive)).contains("白条"));
        // the order's 8.80: the card pays up to its limit of 2.00, the credit the rest less its 0.01 coupon
        assertEquals("2.00", text(page.findViewById(R.id.jdpay_text_combination_payment_price)));
        assertEquals("6.79", text(page.findViewById(R.id.jdpay_text_combination_payment_price_passive)));
        assertEquals("使用白条支付 6.79", text(page.findViewById(R.id.jdpay_combination_pay_btn)));
        assertTrue(CounterFlow.onWhite(page.findViewById(R.id.jdpay_text_combination_payment_channel_name)));
        CounterFlow.draw(counter, "counter-combine");
        CounterFlow.tap(page.findViewById(R.id.jdpay_combination_pay_btn));
        // 白条 asks its password: a wrong one is refused, the right one goes with the recommended channel as the combination's part
        CounterFlow.payPasswordsTyped(counter, "counter-combine-password");
        stubs.pay.PayRequest pay = request("pay");
        assertEquals("JDP_BAITIAO", pay.field("payChannelId"));
        assertTrue(pay.field("extraInfo"), pay.field("extraInfo").contains("\"combinId\":\"JDP_BAITIAO\""));
    }

    /** An order's plan is the 白条 part's, with its coupon only where that covers the plan (3期 of 8.80; 6期 of 129.00), and its pay carries both. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrdersPlanIsTheRestPartsPlanWithItsCouponWhereThatCoversIt() {
        for (String[] order : new String[][] {{"&planId=3", "6.79", "3 x 2.26", "立减0.01元", "3", "c1"},
                {"&amount=129.00&planId=6", "127.00", "6 x 21.17", "不使用优惠券", "6", "JDPCOUPONDISUSE"}}) {
            CounterActivity counter = CounterFlow.open("s-combine-plan" + order[4], order[0]);
            View page = CounterFlow.combinedPage(counter);
            restShows(page, order[1], order[2], order[3]);
            CounterFlow.draw(counter, "counter-combine-plan-" + order[4]);
            paidWith(counter, page, "\"planId\":\"" + order[4] + "\"", "\"couponId\":\"" + order[5] + "\"");
        }
    }

    /** A 3期 order of 129.00: a coupon, then a plan it does not cover, picked on the combined page move the part's amount, and the pay carries the last pick. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCouponAndAPlanPickedOnThePageMoveThePartAndItsPay() {
        CounterActivity counter = CounterFlow.open("s-combine-pick", "&amount=129.00&planId=3");
        View page = CounterFlow.combinedPage(counter);
        View rest = restShows(page, "126.99", "3 x 42.33", "立减0.01元");
        CounterFlow.tap(rest.findViewById(R.id.jdpay_layout_combine_payment_coupon_info));
        CounterFlow.tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment.class).getView().findViewById(R.id.jdpay_coupon_list), "分3期立减1.00元");
        // the page comes back anew
        rest = restShows(await(counter, PayCombinationByFragment.class).getView(), "126.00", "3 x 42.00", "分3期立减1.00元");
        CounterFlow.tap(rest.findViewById(R.id.jdpay_layout_combine_payment_installment_info));
        CounterFlow.tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment.class).getView().findViewById(R.id.jdpay_pay_fenqi_listview), "分12期");
        page = await(counter, PayCombinationByFragment.class).getView();
        restShows(page, "127.00", "12 x 10.58", "不使用优惠券");
        CounterFlow.draw(counter, "counter-combine-picks");
        paidWith(counter, page, "\"planId\":\"12\"", "\"couponId\":\"JDPCOUPONDISUSE\"");
    }

    /**
     * An order above the 白条 credit (1000.00 of 1299.00, 3期): the counter opens the combined page with 白条 on top at
     * its credit and 余额 for the rest; a plan its coupon does not cover, then a coupon of another plan (picked with its
     * plan on the page it opens) move the top's amount, and the pay carries them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrderAboveTheCreditPaysTheCreditOnTopAndTheRestOnAnother() {
        CounterActivity counter = CounterFlow.open("s-combine-credit", "&amount=1299.00&planId=3");
        View page = await(counter, PayCombinationByFragment.class).getView();
        assertEquals("JDP_BAITIAO", request("getCombinInfo").field("channelId"));
        View top = topShows(page, "999.99", "3 x 333.33", "立减0.01元");
        assertEquals("299.00", text(page.findViewById(R.id.jdpay_text_combination_payment_price_passive)));
        assertEquals("使用余额支付 299.00", text(page.findViewById(R.id.jdpay_combination_pay_btn)));
        CounterFlow.tap(top.findViewById(R.id.jdpay_layout_combine_payment_installment_info));
        CounterFlow.tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment.class).getView().findViewById(R.id.jdpay_pay_fenqi_listview), "分6期");
        top = topShows(await(counter, PayCombinationByFragment.class).getView(), "1000.00", "6 x 166.67", "不使用优惠券");
        CounterFlow.tap(top.findViewById(R.id.jdpay_layout_combine_payment_coupon_info));
        CounterFlow.tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment.class).getView().findViewById(R.id.jdpay_coupon_list), "分3期立减1.00元");
        CounterFlow.tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment.class).getView().findViewById(R.id.jdpay_pay_fenqi_listview), "分3期");
        page = await(counter, PayCombinationByFragment.class).getView();
        topShows(page, "999.00", "3 x 333.00", "分3期立减1.00元");
        CounterFlow.draw(counter, "counter-combine-credit");
        paidWith(counter, page, "\"combinId\":\"JDP_BALANCE\"", "\"planId\":\"3\"", "\"couponId\":\"c3\"");
    }

    /** A combined pay whose rest is 余额 carries no coupon (白条's, the default channel's, is not 余额's). */
    @Test
    public void aBalanceRestPaysWithNoCoupon() {
        CounterActivity counter = CounterFlow.open("s-combine-balance");
        CounterFlow.restPicked(counter, "余额");
        paidWith(counter, await(counter, PayCombinationByFragment.class).getView(), "\"combinId\":\"JDP_BALANCE\"", "\"couponId\":\"JDPCOUPONDISUSE\"");
    }

    /** The combined page's top part once it reads the amount, the plan and the coupon given. */
    private static View topShows(View page, String amount, String plan, String coupon) {
        View top = page.findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_include);
        await(() -> text(page.findViewById(R.id.jdpay_text_combination_payment_price)).equals(amount)
                && text(top.findViewById(R.id.jdpay_text_combine_payment_coupon_content)).equals(coupon) ? Boolean.TRUE : null);
        assertEquals(plan, text(top.findViewById(R.id.jdpay_text_combine_payment_installment_content)));
        return top;
    }

    /** The combined page's rest part once it reads the amount (on it and its pay button), the plan and the coupon given. */
    private static View restShows(View page, String amount, String plan, String coupon) {
        View rest = page.findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_passive_include);
        await(() -> text(page.findViewById(R.id.jdpay_text_combination_payment_price_passive)).equals(amount)
                && text(rest.findViewById(R.id.jdpay_text_combine_payment_coupon_content)).equals(coupon) ? Boolean.TRUE : null);
        assertEquals(plan, text(rest.findViewById(R.id.jdpay_text_combine_payment_installment_content)));
        assertEquals("使用白条支付 " + amount, text(page.findViewById(R.id.jdpay_combination_pay_btn)));
        return rest;
    }

    /** The combined page's pay behind the password: its request carries each part given. */
    private static void paidWith(CounterActivity counter, View page, String... parts) {
        CounterFlow.tap(page.findViewById(R.id.jdpay_combination_pay_btn));
        await(counter, com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment.class);
        CounterFlow.typeOnPad(counter, stubs.pay.PayStubServer.store().data().get("payPassword").getAsString());
        stubs.pay.PayWait.request("talrinor/service/pay", r -> java.util.Arrays.stream(parts).allMatch(String.valueOf(r.field("extraInfo"))::contains));
        CounterFlow.awaitShown("支付未完成");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRestChannelThatNeedsNoPasswordPaysAtOnce() throws InterruptedException {
        CounterActivity counter = CounterFlow.open("s-combine-once");
        View button = CounterFlow.restPicked(counter, "立即付款");
        View page = await(counter, PayCombinationByFragment.class).getView();
        CounterFlow.tap(button);
        CounterFlow.awaitShown("支付未完成");
        assertEquals("JDP_PAY_AT_ONCE", request("pay").field("payChannelId"));
        assertEquals(null, CounterFlow.page(counter, com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment.class));
        // the unpaid answer gives the button its pay text back, the progress label goes
        assertTrue(text(button).startsWith("使用立即付款支付"));
        assertEquals("", text(page.findViewById(R.id.jdpay_cardinfo_txt_pay)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOtherChannelsOfTheCombinationShowTheirLogosAndTheChevronGoesBack() throws InterruptedException {
        CounterActivity counter = CounterFlow.open("s-combine-rows");
        View change = CounterFlow.combinedPage(counter).findViewById(R.id.jdpay_layout_combination_payment_change_payment_channel);
        await(() -> change.isShown() ? Boolean.TRUE : null);
        CounterFlow.tap(change);
        android.widget.ListView rows = await(counter, CombinePaymentMethodsFragment.class).getView().findViewById(R.id.list_option);
        await(() -> rows.getChildCount() > 1 ? Boolean.TRUE : null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            com.branorio.pay.PayPages.picture(rows.getChildAt(i).findViewById(R.id.jdpay_pay_combination_by_logo));
        }
        CounterFlow.backByChevron(counter, CombinePaymentMethodsFragment.class, PayCombinationByFragment.class, "counter-combine-rows");
    }
}
