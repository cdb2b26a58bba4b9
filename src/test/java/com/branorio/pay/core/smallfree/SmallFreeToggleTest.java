package com.branorio.pay.core.smallfree;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.browsed;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.keyIn;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.tap;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.core.verify.JPPFullLongPasswordFragment;
import com.branorio.pay.core.verify.JPPFullPasswordFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import stubs.pay.PayStubServer;

/** Pay settings: small amounts without a password, opened with an amount and the pay password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmallFreeToggleTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @After
    public void close() {
        stubs.pay.PayWait.passwordsOfTheData();
        PayStubServer.store().settings().remove("pwdErrors");
        PayStubServer.store().settings().put("smallfree", "0");
    }

    /** From the settings' start: 小额免密支付 → 开通 → 500 → 确认, by finger, up to the password page. */
    private static JPPayActivity openTo500(String session) throws Exception {
        PayStubServer.store().settings().put("smallfree", "0"); // other tests may have opened it in the shared stand-in
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = host(new JPPay().startSetting(mine, session, "native", "fenQiApp_cps"));
        tap(view(page(pay, JPPPaySettingFragment.class).getView(), "小额免密支付"));
        View toggle = page(pay, JPPSmallFreeToggleFragment.class).getView();
        // the page acts once its status has arrived: its title (from the status reply) shows then
        await(() -> text(toggle, R.id.jpp_small_free_toggle_title_text).isEmpty() ? null : Boolean.TRUE);
        PayPages.picture(toggle.findViewById(R.id.jpp_small_free_toggle_icon));
        PayPages.draw(pay, "small-free-toggle");
        tap(toggle.findViewById(R.id.jpp_small_free_toggle_action));
        JPPSmallFreeOptionFragment options = page(pay, JPPSmallFreeOptionFragment.class);
        tap(view(options.getView(), "500"));
        tap(options.getView().findViewById(R.id.jpp_small_free_option_action));
        return pay;
    }

    @Test
    public void smallFreeOpensWithTheChosenAmountAfterThePassword() throws Exception {
        JPPayActivity pay = openTo500("s-smallfree");
        // 忘记密码？ opens the page to get the six-digit password back; back returns to the password
        tap(page(pay, JPPFullPasswordFragment.class).getView().findViewById(R.id.jpp_full_pwd_forget));
        assertEquals(PayStubServer.baseUrl() + "help/modifyPwd", browsed(pay));
        pay.onBackPressed();

        page(pay, JPPFullPasswordFragment.class);
        type(pay, "246810");
        await(() -> "1".equals(PayStubServer.store().settings().get("smallfree")) ? Boolean.TRUE : null);
        assertEquals("sf500", PayStubServer.store().last("service/unifiedSwitch").field("openSmallFreeId"));
        page(pay, JPPPaySettingFragment.class);

        // 小额免密付款 within the 500 chosen pays with no password; above it the password is asked
        String result = PayPages.result(paidOnSmallFree("s-smallfree-pay", "orderId=SF1&amount=129.00"));
        org.junit.Assert.assertTrue(result, result.contains("UNPAID"));
        page(paidOnSmallFree("s-smallfree-big", "orderId=SF2&amount=600.00"), com.branorio.pay.core.verify.JPPPasswordFragment.class);
    }

    /** The cashier of an order, 小额免密付款 picked in its channel list, and its pay button tapped. */
    private static JPPayActivity paidOnSmallFree(String session, String order) throws Exception {
        JPPayActivity pay = PayPages.cashier(session, order);
        tap(page(pay, com.branorio.pay.core.cashier.JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        tap(PayPages.channel(pay, "小额免密付款"));
        tap(page(pay, com.branorio.pay.core.cashier.JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        return pay;
    }

    @Test
    public void anAccountWithOnlyALongPasswordOpensItOnTheLongPage() throws Exception {
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("abc12345");
        JPPayActivity pay = openTo500("s-smallfree-long");
        // the long page: its 忘记密码？ opens the long password's page, a wrong one is refused, the right one opens it
        View longPage = page(pay, JPPFullLongPasswordFragment.class).getView();
        PayPages.draw(pay, "small-free-long-password");
        tap(longPage.findViewById(R.id.jpp_full_long_pwd_forget_pwd));
        assertEquals(PayStubServer.baseUrl() + "help/modifyPcPwd", browsed(pay));
        pay.onBackPressed();
        longPage = page(pay, JPPFullLongPasswordFragment.class).getView();
        TextView input = longPage.findViewById(R.id.jpp_full_long_pwd_input);
        keyIn(input, "abc12346");
        tap(longPage.findViewById(R.id.jpp_full_long_pwd_confirm));
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);
        assertEquals("0", PayStubServer.store().settings().get("smallfree"));
        keyIn(input, "abc12345");
        tap(longPage.findViewById(R.id.jpp_full_long_pwd_confirm));
        await(() -> "1".equals(PayStubServer.store().settings().get("smallfree")) ? Boolean.TRUE : null);
        page(pay, JPPPaySettingFragment.class);
    }
}
