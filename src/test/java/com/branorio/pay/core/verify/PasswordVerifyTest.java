/*
 * Checks the password pages that a balance pay reaches: the six-digit page with its secure pad,
 * the long-password page, wrong tries and the lock after three, the back chevron, and the forget
 * links. Most tests begin with payWithBalance, then type or tap and read either the activity's
 * result or the stub store's last service/pay request. typeAndWait and lockedDialog poll with
 * await, because a refusal toast or the lock dialog appears only after the pay request is
 * answered. Tests change the stub account's passwords, the error count and the keyboard mode, and
 * the after hook restores all of them.
 */
package com.branorio.pay.core.verify;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.verify.fingerprint.JPPFingerprintToggleFragment;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.databinding.SecurityBaseNumberPureNoFinishBinding;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

import java.time.Duration;

/** The password pages as a pay that the server asks a password for reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordVerifyTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @After
    public void close() {
        // Some tests clear the six-digit password and set a long one to reach the long page. This
        // puts back 246810 and clears the long password, so the next test again gets the six-digit
        // page.
        PayStubServer.store().setPassword("246810");
        PayStubServer.store().setLongPassword("");
        // pwdErrors holds the count of wrong tries behind the lock; if it were left set, a later
        // test would lock after fewer tries.
        PayStubServer.store().settings().remove("pwdErrors");
        // The pad test switches the keyboard to dark mode, so it is returned to normal here for
        // the drawings and colour checks that follow.
        KeyboardUiMode.dynamicToNormalMode();
    }

    /**
     * The session id doubles as the order id, and the amount is 6.00. The method returns right
     * after the confirm tap without waiting for the password page; callers look that page up
     * themselves.
     */
    private static JPPayActivity payWithBalance(String session) throws InterruptedException {
        JPPayActivity pay = cashier(session, "orderId=" + session + "&amount=6.00");
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(channel(pay, "余额"));
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        return pay;
    }

    /** Types a wrong password and waits for its refusal on screen. */
    private static void typeAndWait(JPPayActivity pay, String password) throws InterruptedException {
        // The reset makes the await below match a toast from this try, not one left with the same
        // text by an earlier try.
        org.robolectric.shadows.ShadowToast.reset();
        type(pay, password);
        // The lambda gives null while the refusal toast is missing and TRUE once it is the latest
        // toast.
        await(() -> "支付密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);
    }

    /** Three wrong passwords in a row: the dialog of the locked password. */
    private static View threeWrongPasswords(JPPayActivity pay) throws InterruptedException {
        // The first two tries each wait for their refusal so each is counted before the next is
        // typed; the third is expected to bring the lock dialog instead of a toast.
        typeAndWait(pay, "135790");
        typeAndWait(pay, "135791");
        type(pay, "135792");
        return lockedDialog();
    }

    /** The showing dialog of the locked password, waited for. */
    private static View lockedDialog() throws InterruptedException {
        // Returns the latest dialog's decor view only when that dialog is showing and holds the
        // locked-password text; no dialog or any other dialog gives null, so await keeps waiting.
        return await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            if (d != null && d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(found, "支付密码已锁定", View.FIND_VIEWS_WITH_TEXT);
            }
            return found.isEmpty() ? null : d.getWindow().getDecorView();
        });
    }

    /**
     * The pad as a finger uses it: the keyboard module's six-digit layout, drawn light; a digit deleted, the pad
     * hidden by its key and brought back by a tap on the field, drawn dark once the keyboard mode is dark (as the
     * talrinor password pages set it); the sixth digit sends the password.
     */
    @Test
    public void theSecurePadTypesDeletesHidesAndComesBackDark() throws Exception {
        // Starting from normal mode keeps the first drawing and the light-colour check independent
        // of any mode another test left behind.
        KeyboardUiMode.dynamicToNormalMode();
        JPPayActivity pay = payWithBalance("s-pwd-pad");
        View field = page(pay, JPPPasswordFragment.class).getView().findViewById(R.id.jpp_pwd_input);
        View decor = pay.getWindow().getDecorView();
        TextView one = (TextView) PayPages.view(decor, "按键1");
        View layout = one;
        // Walks up from the key to the nearest ancestor that has a data binding, stopping at the
        // root; the assert then checks that the pad is the keyboard module's pure number layout
        // with no finish key.
        while (DataBindingUtil.getBinding(layout) == null && layout.getParent() instanceof View) {
            layout = (View) layout.getParent();
        }
        assertTrue(DataBindingUtil.getBinding(layout) instanceof SecurityBaseNumberPureNoFinishBinding);
        PayPages.draw(pay, "password-pad");
        // Light mode means light keys (luminance above 0.5) with dark digits (below 0.5); the
        // dark-mode check later reverses both.
        assertTrue(Color.luminance(keyColor(one)) > 0.5f && Color.luminance(one.getCurrentTextColor()) < 0.5f);

        // Five digits leave the field one short, so nothing is sent yet; the delete key then
        // removes the 9, leaving 2468.
        type(pay, "24689");
        PayPages.tap(PayPages.view(decor, "删除键"));
        PayPages.tap(PayPages.view(decor, "收起键盘"));
        assertFalse(one.isShown());
        KeyboardUiMode.dynamicToDarkMode();
        // Lets queued main-looper work run after the mode change before the field is tapped, so
        // the pad comes back in the new mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PayPages.tap(field);
        PayPages.draw(pay, "password-pad-dark");
        assertTrue(Color.luminance(keyColor(one)) < 0.5f && Color.luminance(one.getCurrentTextColor()) > 0.5f);

        // 2468 plus 10 makes 246810, the account's password, so the sixth digit sends the pay.
        type(pay, "10");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // The digits reached the server as typed, with the deleted 9 gone.
        assertEquals("246810", PayStubServer.store().last("service/pay").field("mobilePayPwd"));
    }

    private static int keyColor(View key) {
        // Reads the solid colour of the background's current state, which assumes that state is a
        // GradientDrawable.
        return ((GradientDrawable) key.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** The back chevron leaves the password page; 确认付款 again asks the password anew, with no wrong try counted, and the right one pays. */
    @Test
    public void thePasswordPagesBackChevronLeavesItAndTheNextPayAsksAgain() throws Exception {
        // Cleared first so the pwdErrors check below reflects this test alone.
        PayStubServer.store().settings().remove("pwdErrors");
        JPPayActivity pay = payWithBalance("s-pwd-back");
        View page = page(pay, JPPPasswordFragment.class).getView();
        ImageView back = page.findViewById(R.id.jpp_pwd_titlebar_back);
        assertEquals(R.mipmap.jpp_ic_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        PayPages.draw(pay, "password-back");
        PayPages.tap(back);
        // Waits until the first page's view is no longer shown.
        await(() -> page.isShown() ? null : Boolean.TRUE);
        PayPages.draw(pay, "password-back-after");
        org.robolectric.shadows.ShadowToast.reset();
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        // Waits for a visible password fragment whose view differs from the first page's, so the
        // second confirm must have opened a fresh page.
        View again = await(() -> {
            JPPPasswordFragment shown = pay.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof JPPPasswordFragment && f.isVisible())
                    .map(f -> (JPPPasswordFragment) f).findFirst().orElse(null);
            return shown == null || shown.getView() == page ? null : shown.getView();
        });
        PayPages.draw(pay, "password-back-again");
        assertTrue(again.isShown());
        // a plain pay's amount line: its channel's amount (the 6.00 less 余额's coupon)
        assertEquals("5.00", PayPages.text(again, R.id.jpp_password_tip));
        // No toast since the reset means no refusal came from leaving the page.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No pwdErrors entry means leaving the page counted no wrong try.
        assertEquals(null, PayStubServer.store().settings().get("pwdErrors"));
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheEmptyFieldTakesTheNextTry() throws Exception {
        PayStubServer.store().settings().remove("pwdErrors");
        JPPayActivity pay = payWithBalance("s-pwd-wrong");
        page(pay, JPPPasswordFragment.class);
        // 135790 differs from the account's 246810, so the server refuses it.
        typeAndWait(pay, "135790");
        // The wrong password was sent to the server, not stopped on the device.
        assertEquals("135790", PayStubServer.store().last("service/pay").field("mobilePayPwd"));
        // The refusal leaves the pay open on the password page.
        assertFalse(pay.isFinishing());
        PayPages.draw(pay, "password-wrong");
        // the six new digits are the next try
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals("246810", PayStubServer.store().last("service/pay").field("mobilePayPwd"));
    }

    @Test
    public void aPasswordWrongThreeTimesIsLockedAndItsDialogLeadsToOtherWaysOrCloses() throws Exception {
        PayStubServer.store().settings().remove("pwdErrors");
        JPPayActivity pay = payWithBalance("s-pwd-lock");
        page(pay, JPPPasswordFragment.class);
        // The three wrong tries lock the password and return the dialog's view.
        View dialog = threeWrongPasswords(pay);
        PayPages.draw(dialog, "password-locked");
        click(PayPages.view(dialog, "换其他方式支付"));
        // back on the cashier; the locked password locks the balance again, and 关闭 ends the pay
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "余额"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        page(pay, JPPPasswordFragment.class);
        // The right 246810 now brings the lock dialog again instead of paying, and that dialog's
        // close button is what ends the pay.
        type(pay, "246810");
        click(PayPages.view(lockedDialog(), "关闭"));
        String result = result(pay);
        assertTrue(result, result.contains("JDP_PAY_CANCEL"));
    }

    @Test
    public void thePasswordLockedInPaySettingsClosesItsDialogOnThePasswordPage() throws Exception {
        PayStubServer.store().settings().remove("pwdErrors");
        // Opens the pay-settings flow from a bare Robolectric activity instead of a cashier; host
        // gives the JPPayActivity that the flow runs in.
        JPPayActivity pay = PayPages.host(new JPPay().startSetting(
                Robolectric.buildActivity(android.app.Activity.class).setup().get(), "s-pwd-set-lock", "native", "fenQiApp_cps"));
        click(PayPages.view(page(pay, JPPPaySettingFragment.class).getView(), "指纹支付"));
        View toggle = page(pay, JPPFingerprintToggleFragment.class).getView();
        // The toggle page's title is empty until its data arrives, so the action is tapped only
        // after the title is filled.
        await(() -> PayPages.text(toggle, R.id.jpp_title_text).isEmpty() ? null : Boolean.TRUE);
        click(toggle.findViewById(R.id.jpp_fingerprint_toggle_action));
        View dialog = threeWrongPasswords(pay);
        PayPages.draw(dialog, "password-locked-settings");
        // In settings the lock dialog offers only this dismiss button, with no other pay ways.
        click(PayPages.view(dialog, "我知道了"));
        // the password page stays, and back leads to the fingerprint page: no blank page
        assertTrue(page(pay, JPPFullPasswordFragment.class).isVisible());
        PayPages.draw(pay, "password-locked-settings-after");
        // Back from the password page must land on the fingerprint toggle.
        pay.onBackPressed();
        assertTrue(page(pay, JPPFingerprintToggleFragment.class).isVisible());
    }

    @Test
    public void forgetPasswordOnTheSixDigitAndTheLongPageOpensThePageToGetItBack() throws Exception {
        JPPayActivity pay = payWithBalance("s-pwd-forget");
        PayPages.tap(page(pay, JPPPasswordFragment.class).getView().findViewById(R.id.jpp_pwd_forget));
        // The six-digit page's forget link browses to help/modifyPwd under the stub server's base
        // URL.
        assertEquals(PayStubServer.baseUrl() + "help/modifyPwd", PayPages.browsed(pay));
        PayPages.draw(pay, "password-forget");
        // With only a long password set, the next pay shows the long page, whose forget link must
        // lead to help/modifyPcPwd instead.
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("Abc12345");
        JPPayActivity longPay = payWithBalance("s-pwd-forget-long");
        PayPages.tap(page(longPay, JPPLongPasswordFragment.class).getView().findViewById(R.id.jpp_long_pwd_forget_pwd));
        assertEquals(PayStubServer.baseUrl() + "help/modifyPcPwd", PayPages.browsed(longPay));
    }

    @Test
    public void anAccountWithOnlyALongPasswordGetsTheLongPasswordPage() throws Exception {
        // With the six-digit password empty and a long one set, the pay must open the
        // long-password page.
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("Abc12345");
        JPPayActivity pay = payWithBalance("s-pwd-long");
        View page = page(pay, JPPLongPasswordFragment.class).getView();
        TextView input = page.findViewById(R.id.jpp_long_pwd_input);
        ImageView eye = page.findViewById(R.id.jpp_long_pwd_eye);
        // the closed eye of the hidden password before the first tap; the clear sign stays hidden
        assertEquals(R.mipmap.jpp_ic_close_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        // The clear sign stays hidden while the field is still empty.
        assertFalse(page.findViewById(R.id.jpp_long_pwd_edit_delete).isShown());
        PayPages.draw(pay, "long-password");
        PayPages.typeIn(input, "Abc12345");
        // One tap on the eye shows the password: the open-eye icon appears and a
        // HideReturnsTransformationMethod shows the characters as typed.
        PayPages.tap(eye);
        assertEquals(R.mipmap.jpp_ic_open_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertTrue(input.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        PayPages.draw(pay, "long-password-shown");
        PayPages.tap(page.findViewById(R.id.jpp_long_pwd_confirm));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // The long password travels in pcPwd, not in mobilePayPwd.
        assertEquals("Abc12345", PayStubServer.store().last("service/pay").field("pcPwd"));
    }

    @Test
    public void theLongPasswordIsTypedOnTheSecureKeyboardThePayAsksFor() throws Exception {
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("abcdefgh");
        JPPayActivity pay = payWithBalance("s-pwd-long-secure");
        page(pay, JPPLongPasswordFragment.class);
        // This time the long password is typed on the secure keyboard, and the keyboard's confirm
        // key, not the page's button, sends it.
        type(pay, "abcdefgh");
        PayPages.tap(PayPages.view(pay.getWindow().getDecorView(), "确定键"));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals("abcdefgh", PayStubServer.store().last("service/pay").field("pcPwd"));
    }
}
