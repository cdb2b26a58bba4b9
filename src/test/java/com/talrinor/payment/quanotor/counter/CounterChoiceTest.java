/*
 * Exercises the choice pages opened from PayInfoFragment, namely the channel list, coupons, common
 * coupons and installments, with each test on its own session. The pattern is the same throughout:
 * wait until the pay info row has its click listener, open the choice page, pick a row with
 * tapRow, then wait until the pay info page shows the effect. installmentOf wraps that pattern for
 * the three-installment plan and returns the counter, so a second order on the same session can be
 * checked. Amounts follow from the order amount less the applied coupon, split in three; for
 * example, 299.00 less 0.01 is 298.99, and a third of that is shown as 99.66.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.commoncoupon.CommonCouponFragment;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The choice pages the pay info page opens inside the counter: channel, coupon, installment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterChoiceTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void channelListChoosesTheBalance() {
        CounterActivity counter = CounterFlow.open("s-channel");
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        info.getView().findViewById(R.id.layout_change_mode).performClick();
        ChannelFragment channels = await(counter, ChannelFragment.class);
        tapRow(channels.getView().findViewById(R.id.jdpay_channel_list), "余额");
        PayInfoFragment back = await(counter, PayInfoFragment.class);
        // The mode text is polled until it names the balance, since the page updates after the
        // channel is picked.
        await(() -> text(back.getView().findViewById(R.id.jdpay_payinfo_txt_mode)).contains("余额") ? Boolean.TRUE : null);
    }

    @Test
    public void couponChoiceAsksThePlansOfThatCoupon() {
        CounterActivity counter = CounterFlow.open("s-coupon");
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        // A performClick on a row with no listener does nothing, so the test first waits until the
        // coupon row has one.
        await(() -> info.getView().findViewById(R.id.jdpay_payinfo_coupon_layout).hasOnClickListeners() ? Boolean.TRUE : null);
        info.getView().findViewById(R.id.jdpay_payinfo_coupon_layout).performClick();
        CouponFragment coupons = await(counter, CouponFragment.class);
        tapRow(coupons.getView().findViewById(R.id.jdpay_coupon_list), "立减0.01元");
        // Picking the coupon sends fetchPlanInfo to get the plans that apply under it.
        CounterFlow.request("fetchPlanInfo");
        assertNotNull(await(counter, PayInfoFragment.class));
    }

    @Test
    public void installmentChoiceShowsOnThePayInfo() {
        // each order's installments: its amount less the applied coupon (0.01 off), in three
        installmentOf("s-plan", "&amount=12.60", "3 x 4.20");
        installmentOf("s-plan-big", "&amount=299.00", "3 x 99.66");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondOrderOfTheSessionShowsItsOwnAmountAndPlans() {
        installmentOf("s-orders", "&orderId=100002&amount=299.00", "3 x 99.66");
        // Same session s-orders with a new order id: 199.00 less 0.01 is 198.99, and a third is
        // 66.33.
        CounterActivity next = installmentOf("s-orders", "&orderId=100012&amount=199.00", "3 x 66.33");
        // the session's next order: its own amount (less the applied 0.01 coupon) and plans, not the first one's
        assertEquals("198.99", text(await(next, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_txt_amount)));
        CounterFlow.draw(next, "counter-second-order");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCreditCouponOfItsPlanPickedOnOnePaymentMovesToThatPlanLessItsOff() {
        // The extra sets the order amount to 299.00.
        CounterActivity counter = CounterFlow.open("s-btcoupon", "&amount=299.00");
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        await(() -> info.getView().findViewById(R.id.jdpay_payinfo_coupon_layout).hasOnClickListeners() ? Boolean.TRUE : null);
        info.getView().findViewById(R.id.jdpay_payinfo_coupon_layout).performClick();
        tapRow(await(counter, CouponFragment.class).getView().findViewById(R.id.jdpay_coupon_list), "分3期立减1.00元");
        // the coupon is of the 3 installments: their page opens, priced from 299.00 less 1.00
        tapRow(await(counter, InstallmentFragment.class).getView().findViewById(R.id.jdpay_pay_fenqi_listview), "分3期");
        android.view.View back = await(counter, PayInfoFragment.class).getView();
        // 298.00 is 299.00 less the 1.00 coupon of the three-installment plan.
        stubs.pay.PayWait.until(() -> "298.00".equals(text(back.findViewById(R.id.jdpay_payinfo_txt_amount))) ? Boolean.TRUE : null, java.time.Duration.ofMillis(100));
        assertEquals("分3期立减1.00元", text(back.findViewById(R.id.jdpay_payinfo_text_counpon_content)));
        // 298.00 in three is 99.333..., shown as 3 x 99.33.
        assertTrue(text(back.findViewById(R.id.jdpay_payinfo_txt_fenqi_content)).contains("3 x 99.33"));
        CounterFlow.draw(counter, "counter-credit-coupon");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anotherPlanThanTheCouponsShowsTheAmountThePayCarries() {
        CounterActivity counter = CounterFlow.open("s-plan-back", "&amount=60.00");
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        await(() -> info.getView().findViewById(R.id.jdpay_payinfo_coupon_layout).hasOnClickListeners() ? Boolean.TRUE : null);
        info.getView().findViewById(R.id.jdpay_payinfo_coupon_layout).performClick();
        tapRow(await(counter, CouponFragment.class).getView().findViewById(R.id.jdpay_coupon_list), "分3期立减1.00元");
        // the coupon's plan page: 不分期 is picked, which the coupon does not apply to
        tapRow(await(counter, InstallmentFragment.class).getView().findViewById(R.id.jdpay_pay_fenqi_listview), "不分期");
        android.view.View back = await(counter, PayInfoFragment.class).getView();
        stubs.pay.PayWait.until(() -> "60.00".equals(text(back.findViewById(R.id.jdpay_payinfo_txt_amount))) ? Boolean.TRUE : null, java.time.Duration.ofMillis(100));
        // With 不分期 picked, the plan query carries couponId JDPCOUPONDISUSE, and the amount stays
        // at 60.00 without the 1.00 off.
        assertEquals("JDPCOUPONDISUSE", CounterFlow.request("fetchPlanInfo").field("couponId"));
        CounterFlow.draw(counter, "counter-plan-without-coupon");
    }

    @Test
    public void theCounterFromTheCheckoutOpensOnThePlanOrdered() {
        // the dispatch answers the legacy counter; the checkout hands the gateway's pay param with its plan
        stubs.pay.PayStubServer.store().data().addProperty("newSdk", false);
        // The finally block sets newSdk back to true, because the data is shared with the tests
        // that run after this one.
        try {
            // The checkout is a plain set-up Activity; standardMode gets a JSON whose payParam is
            // itself a JSON string, hence the doubled escapes, carrying orderId 100077, amount
            // 150.00 and planId 3.
            android.app.Activity checkout = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // as PayParamBuilder.buildSdkPayParams wraps the gateway's sdkParam
            com.branorio.pay.dispatcher.JDPayStarter.standardMode(checkout, "{\"appId\":\"fenQiApp\",\"mode\":\"native\",\"session\":\"s-checkout-plan\",\"source\":\"hwx\","
                    + "\"payParam\":\"{\\\"orderId\\\":\\\"100077\\\",\\\"amount\\\":\\\"150.00\\\",\\\"planId\\\":3}\"}");
            // Robolectric only records the dispatcher's intent, so CounterActivity is built from
            // that intent by hand.
            android.content.Intent started = await(() -> org.robolectric.Shadows.shadowOf(checkout).getNextStartedActivity());
            CounterActivity counter = org.robolectric.Robolectric.buildActivity(CounterActivity.class, started).setup().get();
            android.view.View info = await(counter, PayInfoFragment.class).getView();
            // 150.00 split in three is 50.00 per installment.
            await(() -> text(info.findViewById(R.id.jdpay_payinfo_txt_fenqi_content)).contains("3 x 50.00") ? Boolean.TRUE : null);
        } finally {
            stubs.pay.PayStubServer.store().data().addProperty("newSdk", true);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChoicePagesChevronShowsAndGoesBackToThePayInfo() {
        CounterActivity counter = CounterFlow.open("s-chevrons");
        View coupon = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_coupon_layout);
        await(() -> coupon.hasOnClickListeners() ? Boolean.TRUE : null);
        // Each choice page is opened, then left with backByChevron, which takes the page's class,
        // the class expected after it and a snapshot name.
        CounterFlow.tap(coupon);
        CounterFlow.backByChevron(counter, CouponFragment.class, PayInfoFragment.class, "counter-coupon-chevron");
        CounterFlow.tap(await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode));
        CounterFlow.backByChevron(counter, ChannelFragment.class, PayInfoFragment.class, "counter-channel-chevron");
        // the balance's common coupons
        CounterFlow.tap(await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode));
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "余额");
        View common = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_common_coupon_layout);
        // After the balance is picked, the common coupon row is awaited until it is both shown and
        // has a listener.
        await(() -> common.isShown() && common.hasOnClickListeners() ? Boolean.TRUE : null);
        CounterFlow.tap(common);
        CounterFlow.backByChevron(counter, CommonCouponFragment.class, PayInfoFragment.class, "counter-common-coupon-chevron");
    }

    /**
     * Opens the order, waits until the installment row takes clicks, checks the 0.01 coupon, picks
     * 分3期 and waits for the expected plan text; the counter is returned for further checks.
     */
    private static CounterActivity installmentOf(String session, String extra, String plan) {
        CounterActivity counter = CounterFlow.open(session, extra);
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        await(() -> info.getView().findViewById(R.id.jdpay_payinfo_fenqi_layout).hasOnClickListeners() ? Boolean.TRUE : null);
        // the credit's coupon row names the coupon the pay carries
        assertEquals("立减0.01元", text(info.getView().findViewById(R.id.jdpay_payinfo_text_counpon_content)));
        info.getView().findViewById(R.id.jdpay_payinfo_fenqi_layout).performClick();
        InstallmentFragment plans = await(counter, InstallmentFragment.class);
        tapRow(plans.getView().findViewById(R.id.jdpay_pay_fenqi_listview), "分3期");
        PayInfoFragment back = await(counter, PayInfoFragment.class);
        await(() -> text(back.getView().findViewById(R.id.jdpay_payinfo_txt_fenqi_content)).contains(plan) ? Boolean.TRUE : null);
        return counter;
    }
}
