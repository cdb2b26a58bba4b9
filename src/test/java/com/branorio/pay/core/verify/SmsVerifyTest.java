/*
 * Checks the SMS pages that a card channel reaches after the cashier's confirm. Each test picks a
 * channel by its label, confirms, and then reads the code the stub server holds for the session
 * through smsSentTo, polled with await. The first test uses the inline SMS page: it opens and
 * closes the help dialog, tries a wrong code and then the right one. The other two use the
 * full-page SMS page and its keypad. One of them pays with the code, and the other first touches
 * the keypad's blank key.
 */
package com.branorio.pay.core.verify;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.widget.EditText;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.widget.JPPSmsCodeView;
import com.talrinor.payment.quanotor.counter.CounterFlow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** The SMS page as the cashier reaches it: a card channel whose pay the server confirms by SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmsVerifyTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void smsCodeTheServerSentPaysAndAWrongOneIsRejected() throws Exception {
        JPPayActivity pay = cashier("s-sms", "orderId=S1&amount=3.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "银行卡（短信验证）"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        JPPSMSFragment sms = page(pay, JPPSMSFragment.class);
        // Polls until the store holds a code for this session.
        String sent = await(() -> PayStubServer.store().smsSentTo("s-sms"));
        EditText code = ((JPPSmsCodeView) sms.getView().findViewById(R.id.jpp_sms_code)).getSmsEdit();
        assertEquals(pay.getString(R.string.jpp_next), PayPages.text(sms.getView(), R.id.jpp_sms_next));
        // "收不到验证码？": its title, what to do, and a button that closes it
        click(sms.getView().findViewById(R.id.jpp_sms_not_receive));
        // The help dialog is taken as the latest Robolectric dialog once the tap has run.
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        PayPages.draw(help.getWindow().getDecorView(), "sms-not-received");
        assertEquals(pay.getString(R.string.jpp_sms_un_receive_dialog_title), PayPages.text(help.getWindow().getDecorView(), R.id.jpp_un_receive_dialog_title));
        click(help.findViewById(R.id.jpp_un_receive_dialog_btn));
        assertFalse(help.isShowing());

        // Picks a code sure to differ from the sent one: a sent 000000 gets 111111, and any other
        // sent code gets 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(sms.getView().findViewById(R.id.jpp_sms_next));
        // Waits for the pay request made with the wrong code before checking that the activity
        // stays open.
        PayWait.request("service/pay");
        assertFalse(pay.isFinishing());
        // A wrong try leaves the sent code in place, so the same code can still pay.
        assertEquals(sent, PayStubServer.store().smsSentTo("s-sms"));

        code.setText(sent);
        click(sms.getView().findViewById(R.id.jpp_sms_next));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // After the right code pays, the store no longer holds a code for this session.
        assertEquals(null, PayStubServer.store().smsSentTo("s-sms"));
    }

    @Test
    public void aChannelThatAsksTheFullSmsPagePaysWithTheCodeOnIt() throws Exception {
        JPPayActivity pay = cashier("s-sms-full", "orderId=S2&amount=4.00");
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(channel(pay, "银行卡（整页短信验证）"));
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        JPPSMSFullFragment sms = page(pay, JPPSMSFullFragment.class);
        // the server sent no words for its button: the page's own
        assertEquals(pay.getString(R.string.jpp_next), PayPages.text(sms.getView(), R.id.jpp_sms_full_action));
        // keys enters the awaited code on the page's keypad.
        PayPages.keys(pay, await(() -> PayStubServer.store().smsSentTo("s-sms-full")));
        PayPages.draw(pay, "sms-full");
        PayPages.tap(sms.getView().findViewById(R.id.jpp_sms_full_action));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
    }

    @Test
    public void theBlankKeyOfTheSmsKeypadTypesNothing() throws Exception {
        JPPayActivity pay = cashier("s-sms-blank", "orderId=S3&amount=4.00");
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(channel(pay, "银行卡（整页短信验证）"));
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        JPPSMSFullFragment sms = page(pay, JPPSMSFullFragment.class);
        String sent = await(() -> PayStubServer.store().smsSentTo("s-sms-blank"));
        // the key left of 0 on the number pad is blank
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Takes the first KeyboardView that is shown and has a visible area on screen, so a pad
        // that is still hidden is skipped.
        KeyboardView pad = (KeyboardView) CounterFlow.find(pay.getWindow().getDecorView(),
                v -> v instanceof KeyboardView && v.isShown() && v.getGlobalVisibleRect(new Rect()));
        // Key code -100 is the code this test looks for on the blank key; get() fails the test if
        // no key has it.
        Keyboard.Key blank = pad.getKeyboard().getKeys().stream().filter(k -> k.codes[0] == -100).findFirst().get();
        // Touches the centre of the blank key; key coordinates are measured inside the keyboard,
        // so the view's left and top padding are added.
        CounterFlow.touch(pad, pad.getPaddingLeft() + blank.x + blank.width / 2f, pad.getPaddingTop() + blank.y + blank.height / 2f);
        PayPages.keys(pay, sent);
        EditText code = ((JPPSmsCodeView) sms.getView().findViewById(R.id.jpp_sms_full_code)).getSmsEdit();
        // The field holds exactly the sent code, so the blank key typed nothing.
        assertEquals(sent, code.getText().toString());
    }
}
