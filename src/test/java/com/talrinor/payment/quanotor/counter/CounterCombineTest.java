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

    /** An order of 3期: the combined page's 白条 part opens at that plan, and its pay carries it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrdersPlanIsTheRestPartsPlan() {
        CounterActivity counter = CounterFlow.open("s-combine-plan", "&planId=3");
        View page = CounterFlow.combinedPage(counter);
        View plan = page.findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_passive_include)
                .findViewById(R.id.jdpay_text_combine_payment_installment_content);
        await(() -> plan.isShown() && !text(plan).isEmpty() ? Boolean.TRUE : null);
        assertTrue(text(plan), text(plan).contains("3 x "));
        CounterFlow.draw(counter, "counter-combine-plan");
        CounterFlow.tap(page.findViewById(R.id.jdpay_combination_pay_btn));
        await(counter, com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment.class);
        CounterFlow.typeOnPad(counter, stubs.pay.PayStubServer.store().data().get("payPassword").getAsString());
        CounterFlow.awaitShown("支付未完成");
        assertTrue(request("pay").field("extraInfo"), request("pay").field("extraInfo").contains("\"planId\":\"3\""));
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
