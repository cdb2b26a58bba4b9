/*
 * Drives an order from an outside merchant through the counter for a user with no session, against
 * PayStubServer. The login page must come first, and only a registered number with the right SMS
 * code reaches the pay info page. The main looper is paused, so each step waits through
 * CounterFlow's await helpers and reads requests back from the server once they arrive. The code
 * is fetched first, then a wrong number and a wrong code are tried, and the right pair comes last.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.ui.login.LoginFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** An outside merchant's order (JDPay.openPay) of a user with no session: the login inside the counter comes first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterLoginTest {

    /**
     * Starts the stub servers for each test and, after it, resets the paid flag and the stored
     * password-error count, so no test sees another's state.
     */
    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void userWithoutSessionLogsInWithTheSmsCodeThenGetsThePayInfo() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        JDPOpenPayParam param = new JDPOpenPayParam();
        param.merchant = "shop-1";
        param.orderId = "O-login";
        param.source = "jdapp";
        JDPay.openPay(checkout, param);
        CounterActivity counter = CounterFlow.start(checkout, CounterActivity.class);
        View page = await(counter, LoginFragment.class).getView();
        assertEquals("O-login", request("visitControl").field("orderId"));
        View content = page.findViewById(R.id.jdpay_simple_content);
        // The simple content must hold the phone field first and the code field second; the casts
        // fail if that layout changes.
        EditText phone = (EditText) ((android.view.ViewGroup) content).getChildAt(0);
        EditText code = (EditText) ((android.view.ViewGroup) content).getChildAt(1);
        phone.setText("13800000000");
        page.findViewById(R.id.jdpay_simple_second_button).performClick();
        assertEquals("13800000000", request("repeatActiveCode").field("phone"));
        String sent = await(() -> PayStubServer.store().smsSentTo("13800000000"));
        phone.setText("13900000000");
        page.findViewById(R.id.jdpay_simple_button).performClick();
        awaitShown("该手机号未注册账户");
        phone.setText("13800000000");
        // Picks a code that surely differs from the sent one: if 000000 was sent, 111111 is typed,
        // otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.jdpay_simple_button).performClick();
        awaitShown("短信验证码错误");
        code.setText(sent);
        page.findViewById(R.id.jdpay_simple_button).performClick();
        await(counter, PayInfoFragment.class);
        assertEquals("13800000000", request("login").field("phoneNum"));
    }
}
