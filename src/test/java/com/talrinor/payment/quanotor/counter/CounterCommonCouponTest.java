/*
 * Drives the counter from its order page to the balance channel's common coupons and checks what
 * each choice does: a picked coupon travels in the pay request, moves the shown amount, or "not
 * use" is sent to the server as a coupon fetch. Each test opens its own order through CounterFlow,
 * then calls balance, which leaves the coupon list open for the test to continue from. The stub
 * server's store outlives a single test, so the pay request is picked out by the test's own order
 * id.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.commoncoupon.CommonCouponFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayWait;

/** The common coupons of a channel (the balance here): the chosen one goes with the pay, "not now" asks the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterCommonCouponTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    /**
     * Switches the channel to 余额 through the change-mode row and the channel list, checks that the
     * default coupon is named, then opens the coupon list; callers rely on CommonCouponFragment
     * being the next page.
     */
    private static PayInfoFragment balance(CounterActivity counter) {
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "余额");
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        View row = info.getView().findViewById(R.id.jdpay_payinfo_common_coupon_layout);
        // Both conditions are needed: the row can be visible before its click listener is set, and
        // a click that early would not open the list.
        await(() -> row.isShown() && row.hasOnClickListeners() ? Boolean.TRUE : null);
        // the row names the coupon applied (the server's default)
        assertEquals("立减1.00元", text(info.getView().findViewById(R.id.jdpay_payinfo_text_common_counpon_content)));
        row.performClick();
        return info;
    }

    @Test
    public void chosenCommonCouponGoesWithThePay() {
        CounterActivity counter = CounterFlow.open("s-ccoupon");
        balance(counter);
        // Rows are matched by their text, so the 0.50 coupon is picked by its label.
        tapRow(await(counter, CommonCouponFragment.class).getView().findViewById(R.id.jdpay_coupon_list), "立减0.50元");
        View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        // Waiting for the enabled button and then for the new coupon name makes the pay go out
        // with the chosen coupon, not the default 1.00 one.
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        View chosen = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_text_common_counpon_content);
        await(() -> "立减0.50元".equals(text(chosen)) ? Boolean.TRUE : null);
        sure.performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
        // this test's pay, not an earlier test's
        stubs.pay.PayRequest paid = PayWait.request("talrinor/service/pay", r -> (r.body + r.json).contains("s-ccoupon"));
        // Body and JSON are joined so the check holds wherever the pay carries the coupon.
        String pay = paid.body + paid.json;
        // The whole request text is the failure message, so a miss shows what was actually sent.
        assertTrue(pay, pay.contains("cc2-pay"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAmountShownFollowsTheChosenCoupon() {
        CPOrderPayParam order = CounterFlow.order("s-ccamount", "");
        // The payParam is replaced to give the order a 20.00 amount, which makes the coupon's
        // effect a plain subtraction.
        order.payParam = "orderId=s-ccamount&amount=20.00";
        CounterActivity counter = CounterFlow.open(order);
        balance(counter);
        // the balance's second coupon (cc2, 0.50 off)
        String cc2 = stubs.pay.PayStubServer.store().channel("JDP_BALANCE").getAsJsonObject("discountOffInfo")
                .getAsJsonArray("commonCouponList").get(1).getAsJsonObject().get("info").getAsString();
        // The row text comes from the store's own data, so the tap follows whatever the second
        // balance coupon is named there.
        tapRow(await(counter, CommonCouponFragment.class).getView().findViewById(R.id.jdpay_coupon_list), cc2);
        View amount = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_txt_amount);
        // the 20.00 order less the 0.50 coupon: the amount counts to it
        PayWait.until(() -> "19.50".equals(text(amount)) ? Boolean.TRUE : null, java.time.Duration.ofMillis(100));
        // An equal value is not enough for the drawing that follows; the view must also be
        // visible.
        assertTrue(amount.isShown());
        CounterFlow.draw(counter, "counter-coupon-amount");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notUsingACouponNowIsAskedOfTheServer() {
        CounterActivity counter = CounterFlow.open("s-ccoupon-no");
        balance(counter);
        await(counter, CommonCouponFragment.class).getView().findViewById(R.id.jdpay_coupon_not_use).performClick();
        // Choosing "not use" sends the JDPCOUPONDISUSE marker as the couponId of a
        // fetchCommonCoupon request.
        assertEquals("JDPCOUPONDISUSE", request("fetchCommonCoupon").field("couponId"));
        View page = await(counter, PayInfoFragment.class).getView();
        // the order's whole 8.80, no coupon named
        PayWait.until(() -> "8.80".equals(text(page.findViewById(R.id.jdpay_payinfo_txt_amount))) ? Boolean.TRUE : null, java.time.Duration.ofMillis(100));
        // With no coupon applied, the row names none.
        assertEquals("不使用优惠券", text(page.findViewById(R.id.jdpay_payinfo_text_common_counpon_content)));
        CounterFlow.draw(counter, "counter-coupon-not-use");
    }
}
