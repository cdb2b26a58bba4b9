/*
 * Runs a pay to a paid answer with Robolectric and checks the pages that come after it. Each test
 * first sets the stub server's paid flag and opens a cashier session. It then confirms a channel
 * and types the six-digit password. Next it advances the paused main looper by three seconds so
 * the tick animation can end before the result page is looked up. The first test goes on to the
 * default-pay guide and checks that its action stores the balance channel as the default tool. The
 * second starts on the cross-border real-name form and expects that form's success page before the
 * pay result.
 */
package com.branorio.pay.core.success;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
import static com.branorio.pay.PayPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;
import com.branorio.pay.crossborder.JPPCrossBorderRealNameFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubs.pay.PayStubServer;

/**
 * The success pages after a paid answer (the test sets the stand-in to paid; the app never can):
 * the animation, the result page, and the guide to make the channel the default pay way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaySuccessTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    /**
     * Each test changes PayStubServer state through static calls, so this reset keeps a paid flag,
     * a saved default tool or a saved real name from carrying into the next test.
     */
    @After
    public void close() {
        PayStubServer.setPaidForTest(false);
        PayStubServer.store().settings().remove("defaultPayTool");
        PayStubServer.store().settings().remove("REALNAME");
        // The suffixed key matches the second test's session id, "s-success-rn"; both the plain
        // key and the suffixed key are removed.
        PayStubServer.store().settings().remove("REALNAME:s-success-rn");
    }

    @Test
    public void aPaidAnswerShowsTheSuccessPagesAndTheGuideSetsTheDefaultPayWay() throws Exception {
        // The verify tests never set this flag, and their pays end with UNPAID; without it the
        // success pages would not show.
        PayStubServer.setPaidForTest(true);
        // The order amount 18.80 is the figure the result page shows later, less the channel's
        // coupon.
        JPPayActivity pay = cashier("s-success", "orderId=P9&amount=18.80&desc=Tea");
        // Opens the channel list, picks the balance channel by its label and confirms; the
        // password page follows only after the third click.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "余额"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");

        // the tick animation plays first; its end shows the result page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View success = page(pay, JPPPaySuccessResultFragment.class).getView();
        // what was paid: the order's 18.80 less the channel's 1.00 coupon
        view(success, "17.80");
        PayPages.draw(pay, "pay-success-paid");
        // Before the guide opens, the result page's done button carries the set-as-default label
        // instead of a plain finish.
        assertEquals("设为默认", text(success, R.id.jpp_pay_success_result_done));
        click(success.findViewById(R.id.jpp_pay_success_result_done));

        // Tapping done opens the guide instead of ending the pay, so the activity's result can be
        // read only after the guide's own action.
        View guide = page(pay, JPPGuide4DefaultPayFragment.class).getView();
        view(guide, "下次优先使用余额支付？");
        // the channel's logo the stand-in names for the guide
        PayPages.picture(guide.findViewById(R.id.jpp_guide_4_default_pay_logo));
        PayPages.draw(pay, "pay-success-default-guide");
        // The guide's action must end the pay as a success and leave JDP_BALANCE under
        // defaultPayTool in the stub settings; close() removes that entry again.
        click(guide.findViewById(R.id.jpp_guide_4_default_pay_action));
        String result = result(pay);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
        assertEquals("JDP_BALANCE", PayStubServer.store().settings().get("defaultPayTool"));
    }

    @Test
    public void aPayThatGaveTheRealNameShowsItsResultBeforeThePayResult() throws Exception {
        PayStubServer.setPaidForTest(true);
        // The crossBorder=1 parameter in the order query makes the real-name form come before the
        // cashier.
        JPPayActivity pay = cashier("s-success-rn", "orderId=P10&amount=5.00&crossBorder=1");
        View form = page(pay, JPPCrossBorderRealNameFragment.class).getView();
        ((TextView) form.findViewById(R.id.jpp_cbrn_owner).findViewById(R.id.jpp_std_input_edit)).setText("韩梅梅");
        ((TextView) form.findViewById(R.id.jpp_cbrn_identification).findViewById(R.id.jpp_std_input_edit)).setText("110105199003070017");
        click(form.findViewById(R.id.jpp_cbrn_action));
        // No channel is picked here, so the cashier's default credit channel pays; the coupon
        // figure in the comment below depends on that channel.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With a real name given on the way, the real-name success page comes first after the
        // animation, and only its next button leads on to the pay result.
        View realName = page(pay, JPPRealNameSuccessFragment.class).getView();
        assertEquals("实名认证成功", text(realName, R.id.jpp_real_name_success_status_desc));
        click(realName.findViewById(R.id.jpp_real_name_success_next));
        // paid with the default credit channel: 5.00 less its 0.01 coupon
        view(page(pay, JPPPaySuccessResultFragment.class).getView(), "4.99");
    }
}
