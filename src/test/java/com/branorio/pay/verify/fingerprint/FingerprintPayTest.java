/*
 * Covers fingerprint pay in the cashier and the fingerprint toggle in the settings. The stub
 * server's "fingerprint" setting holds "1" or "0" for the account's state. Tests either set it or
 * await its change, and close() puts it back to "0" after each test. payWithFingerprintCard leads
 * the cashier to the verify step of the fingerprint channel. toggleAction opens a fresh settings
 * host on each call, so the button's text follows the server's current state. An enrolled device
 * pays with payWayType fingerprint, and one with nothing registered pays by password with
 * mobilePwd.
 */
package com.branorio.pay.verify.fingerprint;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.core.verify.JPPFullLongPasswordFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;
import com.fenrelin.fido.sdk.FidoService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;

/** A channel the cashier offers with fingerprint: the device's check pays, an unenrolled device falls back to the password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FingerprintPayTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @After
    public void close() {
        // Tests leave the setting at "1" or "0", so it is reset here for the next test;
        // PayWait.passwordsOfTheData is called after it.
        PayStubServer.store().settings().put("fingerprint", "0");
        stubs.pay.PayWait.passwordsOfTheData();
    }

    private static JPPayActivity payWithFingerprintCard(String session) throws InterruptedException {
        // The order id is made from the session: for example, s-finger gives
        // orderId=s-finger&amount=4.00.
        JPPayActivity pay = cashier(session, "orderId=" + session + "&amount=4.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "银行卡（指纹验证）"));
        // After the action tap, the activity is returned at whatever verify step the channel
        // chose, either fingerprint or password.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        return pay;
    }

    @Test
    public void anEnrolledDevicePaysWithItsSignedSession() throws Exception {
        // the user opened fingerprint pay: on the server and on this device
        PayStubServer.store().settings().put("fingerprint", "1");
        // The registration bundle carries the session under key "A2", the same session the pay
        // below uses.
        Bundle enrol = new Bundle();
        enrol.putString("A2", "s-finger");
        // The registration callback is empty; the test needs only the registration to have been
        // made before the pay starts.
        new FidoService().regist(RuntimeEnvironment.getApplication(), enrol, (code, data) -> { });

        String result = result(payWithFingerprintCard("s-finger"));
        assertTrue(result, result.contains("UNPAID"));
        PayRequest paid = PayStubServer.store().last("service/pay");
        assertEquals("fingerprint", paid.field("payWayType"));
        // Only the presence of signResult is checked, not its value.
        assertTrue(paid.has("signResult"));
    }

    @Test
    public void theSettingsRowOpensTheFingerprintToggle() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = PayPages.host(new JPPay().startSetting(mine, "s-finger-set", "native", "fenQiApp_cps"));
        // The settings row is found by its label text.
        click(view(page(pay, JPPPaySettingFragment.class).getView(), "指纹支付"));
        View toggle = page(pay, JPPFingerprintToggleFragment.class).getView();
        // The lambda gives null while the title is empty and TRUE once it is set, and a set title
        // is taken as the page having loaded its status.
        await(() -> PayPages.text(toggle, R.id.jpp_title_text).isEmpty() ? null : Boolean.TRUE);
        PayPages.picture(toggle.findViewById(R.id.jpp_fingerprint_icon));
        PayPages.draw(pay, "fingerprint-toggle");
        // the settings open it full height: the panel takes the whole height its code's percentage gives
        View panel = toggle.findViewById(R.id.jpp_fingerprint_toggle_panel);
        // Equal heights mean the panel fills its parent when opened from the settings.
        assertEquals(((View) panel.getParent()).getHeight(), panel.getHeight());
    }

    /** The action button of the settings' fingerprint page on a new visit, once its status shows. */
    private static View toggleAction(String session) throws InterruptedException {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = PayPages.host(new JPPay().startSetting(mine, session, "native", "fenQiApp_cps"));
        click(view(page(pay, JPPPaySettingFragment.class).getView(), "指纹支付"));
        View toggle = page(pay, JPPFingerprintToggleFragment.class).getView();
        await(() -> PayPages.text(toggle, R.id.jpp_title_text).isEmpty() ? null : Boolean.TRUE);
        // The action button's text shows whether the next tap opens or closes fingerprint pay.
        return toggle.findViewById(R.id.jpp_fingerprint_toggle_action);
    }

    @Test
    public void openingTakesTheRightPasswordAfterAWrongOneAndClosingReachesTheServer() throws Exception {
        View open = toggleAction("s-finger-open");
        click(open);
        // A wrong password is typed first, and the await below expects the wrong-password toast.
        type(PayPages.activity(open), "111111");
        await(() -> "支付密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);
        // The right password is typed on the same page after the error, and the server setting
        // must then turn to "1".
        type(PayPages.activity(open), "246810");
        await(() -> "1".equals(PayStubServer.store().settings().get("fingerprint")) ? Boolean.TRUE : null);

        // A new visit is needed so the button reads the state the server now holds; after opening,
        // it must say close.
        View close = toggleAction("s-finger-close");
        assertEquals("关闭", ((TextView) close).getText().toString());
        PayPages.draw(PayPages.activity(close), "fingerprint-close");
        click(close);
        await(() -> "0".equals(PayStubServer.store().settings().get("fingerprint")) ? Boolean.TRUE : null);
        // A third visit after closing must show the open label again.
        assertEquals("开通", ((TextView) toggleAction("s-finger-reopen")).getText().toString());
    }

    @Test
    public void anAccountWithOnlyALongPasswordOpensItWithThatOnTheLongPage() throws Exception {
        PayStubServer.store().setPassword("");
        // The account keeps only the long password here, so opening must go through the full
        // long-password page instead of the short keypad.
        PayStubServer.store().setLongPassword("abc12345");
        View open = toggleAction("s-finger-long");
        PayPages.tap(open);
        // The long-password fragment is looked up on the activity that holds the toggle button.
        View longPage = page((JPPayActivity) PayPages.activity(open), JPPFullLongPasswordFragment.class).getView();
        PayPages.keyIn(longPage.findViewById(R.id.jpp_full_long_pwd_input), "abc12345");
        PayPages.tap(longPage.findViewById(R.id.jpp_full_long_pwd_confirm));
        await(() -> "1".equals(PayStubServer.store().settings().get("fingerprint")) ? Boolean.TRUE : null);
    }

    @Test
    public void aDeviceWithoutFingerprintAsksThePassword() throws Exception {
        // Nothing is registered with FidoService in this test, so the fingerprint channel's verify
        // step is the password page.
        JPPayActivity pay = payWithFingerprintCard("s-finger-pwd");
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // The recorded pay must use mobilePwd as its way, not fingerprint.
        assertEquals("mobilePwd", PayStubServer.store().last("service/pay").field("payWayType"));
    }
}
