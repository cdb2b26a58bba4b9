/*
 * Tests the checks a counter pay passes: the six-digit pay password typed on the app keypad, the
 * lock after three wrong tries, the long password, the SMS code, and the UP-SMS card that waits
 * for the user's own SMS. It also tests the forget-password and help links that open
 * BrowserActivity. Each test opens the counter by a session key through CounterFlow, taps the pay
 * button once payButton sees it enabled, and then checks the requests PayStubServer recorded, or
 * the toasts and dialogs shown. Some tests change the store's passwords, so the @After resets them
 * through PayWait after every test.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.pay.BranorioPayHandlers;
import stubs.pay.PayStubServer;

/** The checks a pay passes inside the counter: the pay password and the SMS code, both checked by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterVerifyTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @After
    public void passwordsOfTheDataAgain() {
        stubs.pay.PayWait.passwordsOfTheData();
    }

    /**
     * The button is awaited until it is enabled, so callers only tap it once the page has made it
     * active.
     */
    private static View payButton(PayInfoFragment info) {
        View sure = info.getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        return sure;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payPasswordTypedOnTheKeypadIsSentAtItsSixthKey() {
        CounterActivity counter = CounterFlow.open("s-wrongpwd");
        CounterFlow.tap(payButton(await(counter, PayInfoFragment.class)));
        CounterFlow.payPasswordsTyped(counter, "counter-password-wrong");
    }

    /**
     * Three wrong passwords in a row lock it: the lock's dialog, whose 换其他方式支付 opens the channels; a pay from
     * there is locked too (the right password no longer opens it), and 关闭 ends the pay.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeWrongPasswordsInARowLockItAndTheLocksButtonsAct() throws java.io.IOException {
        // The recorded list holds requests from the whole run, so its size is noted here and only
        // the requests after it are counted.
        java.util.List<stubs.pay.PayRequest> received = PayStubServer.store().receivedRequests();
        int before = received.size();
        CounterActivity counter = CounterFlow.open("s-pwdlock");
        CounterFlow.tap(payButton(await(counter, PayInfoFragment.class)));
        EditText cells = await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd);
        // Each of the two wrong passwords shows the error and clears the cells; the third, typed
        // after the loop, brings up the lock instead.
        for (String wrong : new String[] {"111111", "222222"}) {
            // Resetting the toasts first means awaitShown sees this try's error and not the one
            // from the previous try.
            org.robolectric.shadows.ShadowToast.reset();
            CounterFlow.typeOnPad(counter, wrong);
            awaitShown("支付密码错误");
            // The cells are emptied after an error, and tapping them focuses the input again for
            // the next try.
            await(() -> cells.length() == 0 ? Boolean.TRUE : null);
            CounterFlow.tap(cells);
        }
        CounterFlow.typeOnPad(counter, "333333");
        View other = dialogButton("换其他方式支付");
        com.branorio.pay.PayPages.draw(other.getRootView(), "counter-password-locked");
        CounterFlow.tap(other);
        View list = await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list);
        CounterFlow.tap(await(() -> CounterFlow.findText(list, "余额")));
        CounterFlow.tap(payButton(await(counter, PayInfoFragment.class)));
        await(counter, PayCheckPasswordFragment.class);
        // Even the stored right password now gets the lock dialog, and that dialog is what
        // dialogButton waits for before it returns 关闭.
        CounterFlow.typeOnPad(counter, PayStubServer.store().data().get("payPassword").getAsString());
        CounterFlow.tap(dialogButton("关闭"));
        await(() -> counter.isFinishing() ? Boolean.TRUE : null);
        // Four pay requests: 111111, 222222, 333333 and the right password sent from the locked
        // channel; tapping the dialog buttons adds none.
        assertEquals(4, received.stream().skip(before).filter(r -> r.path.equals("talrinor/service/pay")).count());
    }

    /** The button of these words on the showing dialog of the locked password. */
    private static View dialogButton(String words) {
        // Only a showing dialog that contains 支付密码已锁定 can supply the button, so an earlier dialog
        // cannot match; until one shows, null keeps await polling.
        return await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && CounterFlow.findText(d.getWindow().getDecorView(), "支付密码已锁定") != null
                    ? CounterFlow.findText(d.getWindow().getDecorView(), words) : null;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forgetPasswordLinkOpensTheStandInsPage() throws Exception {
        CounterActivity counter = CounterFlow.open("s-forgetpwd");
        CounterFlow.tap(payButton(await(counter, PayInfoFragment.class)));
        View forget = await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.jdpay_paycheck_forget_password);
        assertEquals("忘记密码？", CounterFlow.text(forget));
        // The link must be at least 44 dp tall in pixels, with one pixel allowed for rounding; at
        // density 2 the limit is 88 px, so a height of 87 px still passes.
        assertTrue(forget.getHeight() >= 44 * counter.getResources().getDisplayMetrics().density - 1);
        CounterFlow.draw(counter, "counter-forget-password");
        CounterFlow.tap(forget);
        // Robolectric records started activities without launching them, so the intent is taken
        // here and replayed through Robolectric.buildActivity.
        android.content.Intent started = await(() -> shadowOf(counter).getNextStartedActivityForResult()).intent;
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        String url = PayStubServer.baseUrl() + "talrinor/page/modifyPwd";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) CounterFlow.find(browser.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        // the page the browser loads is the stand-in's own
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>找回支付密码</title>"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userWithOnlyALongPasswordPaysOnTheLongPasswordPage() {
        // With the short password emptied and a long one set, the counter must offer the
        // long-password input.
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("pay2468ok");
        CounterActivity counter = CounterFlow.open("s-longpay");
        CounterFlow.tap(payButton(await(counter, PayInfoFragment.class)));
        View page = await(counter, PayCheckPasswordFragment.class).getView();
        // The EditText is nested inside the input layout, so CounterFlow.find looks for it among
        // that layout's children.
        EditText pwd = (EditText) CounterFlow.find(page.findViewById(R.id.jdpay_paycheck_input_paypwd), EditText.class);
        assertTrue(pwd.isShown());
        // its forget link opens the stand-in's page for the long password
        CounterFlow.tap(page.findViewById(R.id.jdpay_paycheck_forget_password));
        android.content.Intent started = await(() -> shadowOf(counter).getNextStartedActivityForResult()).intent;
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(PayStubServer.baseUrl() + "talrinor/page/modifyPcPwd",
                shadowOf((android.webkit.WebView) CounterFlow.find(browser.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        // Only the pay requests sent after this point are compared at the end.
        java.util.List<stubs.pay.PayRequest> received = PayStubServer.store().receivedRequests();
        int before = received.size();
        CounterFlow.typeOnPad(counter, "pay1357ok");
        CounterFlow.draw(counter, "counter-long-password");
        CounterFlow.tap(page.findViewById(R.id.btn_sure));
        awaitShown("支付密码错误");
        CounterFlow.tap(pwd);
        // The field is cleared with one CODED_DELETE per character it holds: for "pay1357ok" that
        // is 9 deletes, which empty it before "pay2468ok" is typed.
        CounterFlow.typeOnPad(counter, String.valueOf((char) KeyboardUtil.CODED_DELETE).repeat(pwd.length()) + "pay2468ok");
        CounterFlow.tap(page.findViewById(R.id.btn_sure));
        awaitShown("支付未完成");
        // The pcPwd field of each pay request carries the long password as typed, in order: first
        // the wrong one, then the right one.
        assertEquals(java.util.Arrays.asList("pay1357ok", "pay2468ok"), received.stream().skip(before)
                .filter(r -> r.path.equals("talrinor/service/pay")).map(r -> r.field("pcPwd")).collect(java.util.stream.Collectors.toList()));
    }

    /** The colour in the middle of a view's left edge, as it draws itself (the SMS page's confirm button beside its label). */
    private static int edgeColour(View v) {
        // The pixel is taken one eighth of the way across and halfway down; on a 320×48 px button
        // that is (40, 24), which lies left of the label so the text does not affect the colour.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b.getPixel(v.getWidth() / 8, v.getHeight() / 2);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smsPageChecksTheCodeTheServerSent() {
        CounterActivity counter = CounterFlow.open("s-sms");
        PayInfoFragment info = await(counter, PayInfoFragment.class);
        assertTrue(CounterFlow.onWhite(info.getView().findViewById(R.id.jdpay_payinfo_txt_mode)));
        info.getView().findViewById(R.id.layout_change_mode).performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "银行卡（短信验证）");
        CounterFlow.tap(payButton(await(counter, PayInfoFragment.class)));
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        // drawn on white, the confirm button with its words
        assertTrue(CounterFlow.onWhite(sms.getView().findViewById(R.id.jdpay_can_not_receive_sms_code)));
        assertEquals("确认付款", CounterFlow.text(sms.getView().findViewById(R.id.jdpay_cardinfo_txt_pay)));
        stubs.pay.PayRequest pay = request("pay");
        // The sent code is looked up by the session key when the pay request has one, and by its
        // channel id otherwise.
        String sent = PayStubServer.store().smsSentTo(pay.has("sessionKey") ? pay.field("sessionKey") : pay.field("payChannelId"));
        assertNotNull(sent);
        // 确认付款 is drawn grey until a code is typed, then red
        View sure = sms.getView().findViewById(R.id.jdpay_sms_sure_btn);
        assertFalse(sure.isEnabled());
        int idle = edgeColour(sure);
        CounterFlow.draw(counter, "counter-sms-idle");
        EditText code = (EditText) CounterFlow.find(sms.getView().findViewById(R.id.cp_checkcode_sms), EditText.class);
        CounterFlow.tap(code);
        // This picks a code sure to differ from the sent one (111111 when the sent code is 000000,
        // else 000000), so the first confirm has to fail.
        CounterFlow.typeOnPad(counter, sent.equals("000000") ? "111111" : "000000");
        assertTrue(sure.isEnabled());
        assertNotEquals(idle, edgeColour(sure));
        CounterFlow.draw(counter, "counter-sms-ready");
        CounterFlow.tap(sure);
        awaitShown("短信验证码错误");
        CounterFlow.tap(code);
        // Six deletes clear the wrong six-digit code before the real code is typed.
        CounterFlow.typeOnPad(counter, String.valueOf((char) KeyboardUtil.CODED_DELETE).repeat(6) + sent);
        CounterFlow.tap(sure);
        awaitShown("支付未完成");
    }
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void upSmsCardPaysOnceTheUsersSmsReachedTheServiceNumber() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-upsms");
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        // The row is found by the channel's desc text as PayStubServer's store defines it.
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list),
                PayStubServer.store().channel("JDP_UPSMS_CARD").get("desc").getAsString());
        payButton(await(counter, PayInfoFragment.class)).performClick();
        View up = await(counter, PayUPSMSFragment.class).getView();
        // the page tells the code to send and the number to send it to
        stubs.pay.PayRequest pay = request("pay");
        String code = PayStubServer.store().smsSentTo(pay.has("sessionKey") ? pay.field("sessionKey") : pay.field("payChannelId"));
        String tip = CounterFlow.text(up.findViewById(R.id.jdpay_up_sms_verify_info));
        assertTrue(tip, tip.contains(code) && tip.contains(BranorioPayHandlers.UP_SMS_NUMBER));
        assertEquals(counter.getString(R.string.jdpay_common_confirm_pay), CounterFlow.text(up.findViewById(R.id.jdpay_up_sms_restore_btn)));
        CounterFlow.draw(counter, "counter-up-sms");
        // confirmed before the SMS went out: refused, the page stays
        up.findViewById(R.id.jdpay_up_sms_restore_btn).performClick();
        // This waits for the pay request that carries upMsgConfirm=true, showing that the early
        // confirm reached the server.
        stubs.pay.PayWait.request("talrinor/service/pay", r -> "true".equals(r.field("upMsgConfirm")));
        CounterFlow.idle();
        // After the refusal the UP-SMS page is still the current page.
        assertNotNull(CounterFlow.page(counter, PayUPSMSFragment.class));
        // The code is sent from the stored user's mobile to UP_SMS_NUMBER, and this is what lets
        // the next confirm succeed.
        BranorioPayHandlers.smsToServiceNumber(PayStubServer.store().data().getAsJsonObject("user").get("mobile").getAsString(), code);
        up.findViewById(R.id.jdpay_up_sms_restore_btn).performClick();
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHelpSignOfThePayAndOfTheWithholdPageOpensTheStandInsHelpAndBackReturns() {
        // One helper covers both pages: the pay info page, and with tradeType=PAY_SIGN the
        // withhold page, each with its own help view id and picture name.
        helpOpensAndBackReturns(CounterFlow.open("s-help"), PayInfoFragment.class, R.id.img_right_title, "counter-payinfo-help");
        helpOpensAndBackReturns(CounterFlow.open("s-help-withhold", "&tradeType=PAY_SIGN"), PayWithHoldFragment.class, R.id.img_help, "counter-withhold-help");
    }

    private static void helpOpensAndBackReturns(CounterActivity counter, Class<? extends androidx.fragment.app.Fragment> page, int help, String picture) {
        View sign = await(counter, page).getView().findViewById(help);
        CounterFlow.fingerSized(sign);
        CounterFlow.draw(counter, picture);
        CounterFlow.tap(sign);
        android.content.Intent started = await(() -> shadowOf(counter).getNextStartedActivityForResult()).intent;
        // The intent's toString is the failure message, so a wrong or missing url extra shows the
        // whole intent.
        assertEquals(started.toString(), PayStubServer.baseUrl() + "help/pay", started.getStringExtra("url"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(PayStubServer.baseUrl() + "help/pay",
                shadowOf((android.webkit.WebView) CounterFlow.find(browser.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        browser.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(browser.isFinishing());
        // The browser's result is not routed back to the counter by itself, so it is handed over
        // by hand before checking that the counter stays open on the same page.
        shadowOf(counter).receiveResult(started, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        CounterFlow.idle();
        assertNotNull(CounterFlow.page(counter, page));
        assertFalse(counter.isFinishing());
    }
}
