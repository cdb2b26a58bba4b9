/*
 * Drives the payment counter activity under Robolectric through the pages that follow a completed
 * payment, with the stub server set to report the order as paid before each test opens the
 * counter. A test opens the counter through CounterFlow with an order query, then steps through
 * the pay info, channel, SMS or password pages by clicking views and typing. It then waits for the
 * page that follows success and checks its texts and the requests the counter sent. The helpers
 * share one polling pattern: await retries a supplier until it returns non-null, and afterSuccess
 * and awaitClosedWithSuccess advance the paused main looper and draw frames on each try so
 * animations can finish.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort.CheckLongPasswordBeforeSetShortFragment;
import com.talrinor.payment.quanotor.counter.ui.continuetopay.ContinueToPayFragment;
import com.talrinor.payment.quanotor.counter.ui.continuetopay.FenQiCombinFragment;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderFragment;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePaySetFragment;
import com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords.GuidToSetMobilePasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paysuccesscombinationparts.PaySuccessCombinationPartFragment;
import com.talrinor.payment.quanotor.counter.ui.paysuccessset.PaySuccessSetFragment;
import com.talrinor.payment.quanotor.counter.ui.realname.CardRealNameSuccessFragment;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/**
 * The pages after a made payment (only a test sets the stand-in to paid): the success page, the offer to set a pay
 * password (after the long one), the default pay tool and credit upgrade guides, the verified real name of a cross-border order, a
 * combined pay paid in part (the rest paid with another channel, in installments).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterPaySuccessTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    /**
     * Runs after every test, passed or failed; several tests change the store's passwords with
     * setPassword or setLongPassword before opening the counter.
     */
    @After
    public void unpaidAgain() {
        stubs.pay.PayWait.passwordsOfTheData();
    }

    /**
     * Types the fixed six-digit password straight into the password page's input field.
     * passwordTyped instead reads the password from the store's data and taps it on the keypad.
     */
    private static void payWithPassword(CounterActivity counter) {
        payButton(counter).performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
    }

    private static View payButton(CounterActivity counter) {
        // Waits for the pay info page before looking up its sure button, because the page's view
        // exists only once the fragment is shown.
        View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        // The button is returned only once it reports enabled, so callers click it in its ready
        // state.
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        return sure;
    }

    /** A page that opens after the pay's success animation (the clock moves on, the SMS page's tick is drawn). */
    private static <T extends androidx.fragment.app.Fragment> T afterSuccess(CounterActivity counter, Class<T> type) {
        // On each try the clock moves on and a frame is drawn before the fragment is looked up, so
        // a page that appears only after the success animation is eventually found; until then the
        // supplier returns null and await keeps polling.
        return await(() -> {
            frame(counter);
            return CounterFlow.page(counter, type);
        });
    }

    /** The clock moves on and the screen draws a frame (the success ticks animate in their draws). */
    private static void frame(CounterActivity counter) {
        // In PAUSED looper mode, posted and delayed tasks run only when the test idles the looper,
        // so each call moves the main looper's clock on by 300 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        draw(counter.findViewById(R.id.jdpay_cardinfo_img_pay));
        // A success tick may live in a dialog's window rather than in the activity's views, so the
        // latest dialog is drawn as well, but only while it is showing.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            draw(d.getWindow().getDecorView());
        }
    }

    private static void draw(View v) {
        // Views not yet laid out have a zero width or height, and Bitmap.createBitmap rejects zero
        // sizes, so those are skipped. Drawing onto an offscreen ARGB_8888 canvas runs the view's
        // draw code, which is where the success ticks move their animation on.
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    private static void awaitClosedWithSuccess(CounterActivity counter) {
        // Frames keep being drawn while waiting, because the activity finishes only after its
        // success animation has played.
        await(() -> {
            frame(counter);
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        // The counter must have set result code 1024, and the result intent's JDPAY_RESULT text
        // must contain JDP_PAY_SUCCESS; on failure, assertTrue reports the whole result string.
        assertEquals(1024, shadowOf(counter).getResultCode());
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }

    @Test
    public void orderWithASuccessPageShowsItAfterThePay() {
        PayStubServer.setPaidForTest(true);
        // The extra query "&successPage=1" is what makes this order show PaySuccessSetFragment
        // after the pay.
        CounterActivity counter = CounterFlow.open("s-sucpage", "&successPage=1");
        payButton(counter).performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
        PaySuccessSetFragment page = afterSuccess(counter, PaySuccessSetFragment.class);
        // The amount text can be filled after the page appears, so it is polled rather than
        // asserted once.
        await(() -> CounterFlow.text(page.getView().findViewById(R.id.jdpay_pay_success_amount)).contains("8.80") ? Boolean.TRUE : null);
        // a user with a pay password is offered no set-password button (it shows only with its text)
        assertEquals(View.GONE, page.getView().findViewById(R.id.jdpay_paysuccess_setpwd_btn).getVisibility());
        // The test also requires a prizeAfterPayQuery request that can be read back through
        // request().
        request("prizeAfterPayQuery");
    }

    @Test
    public void orderWithAChannelThatNeedsNoCheckPaysAtOnceAndTellsSo() {
        PayStubServer.setPaidForTest(true);
        // No button is clicked. With the JDP_PAY_AT_ONCE channel the counter pays without a
        // password or SMS step and goes straight to the tip page.
        CounterActivity counter = CounterFlow.open("s-once", "&payChannel=JDP_PAY_AT_ONCE");
        afterSuccess(counter, com.talrinor.payment.quanotor.counter.ui.paysuccesstip.PaySuccessTipFragment.class);
        assertEquals("JDP_PAY_AT_ONCE", request("pay").field("payChannelId"));
        awaitClosedWithSuccess(counter);
    }

    /**
     * The fixed 360x640dp screen and native graphics apply to the tests that capture named screens
     * with CounterFlow.draw.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userWithoutPayPasswordIsOfferedToSetOneAfterThePay() {
        PayStubServer.setPaidForTest(true);
        // An empty password makes this user one without a pay password, which is what leads to the
        // set-password guide after the pay.
        PayStubServer.store().setPassword("");
        CounterActivity counter = CounterFlow.open("s-setpwd");
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        // The bank card row with SMS verification is picked by its visible label, so the pay goes
        // through PaySMSFragment instead of the password page.
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "银行卡（短信验证）");
        payButton(counter).performClick();
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        // The SMS code is taken from the store under a key from the pay request: sessionKey when
        // that field is present, otherwise payChannelId.
        stubs.pay.PayRequest pay = request("pay");
        ((CPSmsCheckCode) sms.getView().findViewById(R.id.cp_checkcode_sms))
                .setCheckCode(PayStubServer.store().smsSentTo(pay.has("sessionKey") ? pay.field("sessionKey") : pay.field("payChannelId")));
        sms.getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        GuidToSetMobilePasswordFragment guide = afterSuccess(counter, GuidToSetMobilePasswordFragment.class);
        assertEquals("暂不设置", CounterFlow.text(guide.getView().findViewById(R.id.jdpay_simple_second_button)));
        CounterFlow.draw(counter, "counter-set-pwd-guide");
        guide.getView().findViewById(R.id.jdpay_simple_button).performClick();
        View set = await(counter, SetMobilePayPasswordFragment.class).getView();
        assertEquals("设置6位支付密码，以后付款时使用", CounterFlow.text(set.findViewById(R.id.txt_tip)));
        EditText input = set.findViewById(R.id.jdpay_set_mobile_paypwd);
        // a second entry that differs: the page says so and asks the password again
        input.setText("135791");
        CounterFlow.idle();
        input.setText("135790");
        CounterFlow.idle();
        View error = set.findViewById(R.id.txt_tip_hidden_bottom_error);
        assertTrue(error.isShown());
        assertEquals(counter.getString(R.string.jdpay_counter_set_mobilepwd_confirm_error), CounterFlow.text(error));
        CounterFlow.draw(counter, "counter-set-pwd-mismatch");
        // Typing 135791 again starts a fresh first entry, which hides the mismatch error.
        input.setText("135791");
        CounterFlow.idle();
        assertTrue(!error.isShown());
        // A matching confirmation sets the password. The test then polls until the store accepts
        // 135791 through checkPassword.
        input.setText("135791");
        await(() -> PayStubServer.store().checkPassword("135791", null) ? Boolean.TRUE : null);
        awaitClosedWithSuccess(counter);
    }

    @Test
    public void orderOfferingTheDefaultPayToolReportsThePaidChannelWhenTheUserTakesIt() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-paytool", "&paySet=defaultPayTool");
        payWithPassword(counter);
        View guide = afterSuccess(counter, GuidePaySetFragment.class).getView();
        assertEquals("立即开通", CounterFlow.text(guide.findViewById(R.id.jdpay_simple_button)));
        guide.findViewById(R.id.jdpay_simple_button).performClick();
        // Waits for a defaultPayTool report whose payChannelId is JDP_BAITIAO, the channel this
        // order was paid with.
        stubs.pay.PayWait.request("talrinor/service/defaultPayTool/report", r -> "JDP_BAITIAO".equals(r.field("payChannelId")));
        awaitClosedWithSuccess(counter);
    }

    /** The rest of a part paid order paid on with 余额 (not the 白条 the counter opened on): the guide reports 余额. */
    @Test
    public void theRestPaidOnWithAnotherChannelIsTheDefaultPayToolReported() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-paytool-rest", "&partPaid=1&paySet=defaultPayTool");
        View combine = CounterFlow.combinedPage(counter);
        // This check is the reverse of the usual pattern: it returns null while the button text is
        // still empty, so the tap below happens only once the button has been filled in.
        await(() -> CounterFlow.text(combine.findViewById(R.id.jdpay_combination_pay_btn)).isEmpty() ? null : Boolean.TRUE);
        CounterFlow.tap(combine.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        CounterFlow.tap(afterSuccess(counter, PaySuccessCombinationPartFragment.class).getView().findViewById(R.id.jdpay_combin_continu_pay_btn));
        View page = await(counter, ContinueToPayFragment.class).getView();
        // Picks the 余额 row, so the second pay goes through a different channel from the first.
        CounterFlow.tap(CounterFlow.findText(page.findViewById(R.id.jdpay_combination_listview), "余额"));
        CounterFlow.tap(page.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        afterSuccess(counter, GuidePaySetFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        // The report must name JDP_BALANCE, the channel of the last pay, not the 白条 channel the
        // counter opened on.
        assertEquals("JDP_BALANCE", request("defaultPayTool/report").field("payChannelId"));
    }

    @Test
    public void orderOfferingACreditUpgradeSendsItsAccountWhenTheUserTakesIt() {
        PayStubServer.setPaidForTest(true);
        // With paySet=tasteBaiTiao, the guide after the pay offers the credit upgrade. Taking it
        // sends a baitiaoAccount/upgrade request, whose accountParam must be bt-user-1.
        CounterActivity counter = CounterFlow.open("s-btupgrade", "&paySet=tasteBaiTiao");
        payWithPassword(counter);
        afterSuccess(counter, GuidePaySetFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        assertEquals("bt-user-1", request("baitiaoAccount/upgrade").field("accountParam"));
        awaitClosedWithSuccess(counter);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void crossBorderPayShowsTheRealNameItVerified() {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-realname", "&crossBorder=1");
        View real = await(counter, CrossBorderFragment.class).getView();
        // the agreement box names its agreement
        View protocol = real.findViewById(R.id.jdpay_cross_border_real_name_protocol);
        assertTrue(protocol.isShown());
        assertEquals(counter.getString(R.string.jdpay_cross_border_real_name_protocol), CounterFlow.text(protocol));
        CounterFlow.draw(counter, "counter-cross-border");
        ((CheckBox) real.findViewById(R.id.jdpay_cross_border_real_name_check_protocol)).setChecked(true);
        ((EditText) CounterFlow.find(real.findViewById(R.id.jdpay_cross_border_input_name), EditText.class)).setText("Li Lei");
        ((EditText) CounterFlow.find(real.findViewById(R.id.jdpay_cross_border_input_cert), EditText.class)).setText("11010519491231002X");
        real.findViewById(R.id.jdpay_cross_border_real_name_next).performClick();
        payWithPassword(counter);
        View page = afterSuccess(counter, CardRealNameSuccessFragment.class).getView();
        // The success page repeats the name entered on the cross-border page.
        assertEquals("Li Lei", CounterFlow.text(page.findViewById(R.id.jdpay_simple_main)));
        page.findViewById(R.id.jdpay_simple_button).performClick();
        awaitClosedWithSuccess(counter);
    }

    @Test
    public void userWithALongPasswordGivesItBeforeSettingTheShortOne() {
        PayStubServer.setPaidForTest(true);
        PayStubServer.store().setPassword("");
        // The short password is cleared and a long one is set, so the guide to set a short
        // password first asks for the long one.
        PayStubServer.store().setLongPassword("pc-pass-8");
        // JDP_PAY_AT_ONCE pays without a password page, so the first page the test meets is the
        // guide after success.
        CounterActivity counter = CounterFlow.open("s-longpwd", "&payChannel=JDP_PAY_AT_ONCE");
        afterSuccess(counter, GuidToSetMobilePasswordFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        View check = await(counter, CheckLongPasswordBeforeSetShortFragment.class).getView();
        EditText pwd = (EditText) CounterFlow.find(check.findViewById(R.id.jdpay_simple_content), EditText.class);
        // A wrong long password keeps the page open with an error containing 支付密码错误. The correct
        // one moves on to SetMobilePayPasswordFragment.
        pwd.setText("pc-wrong-1");
        check.findViewById(R.id.jdpay_simple_button).performClick();
        await(() -> CounterFlow.text(check.findViewById(R.id.jdpay_simple_error)).contains("支付密码错误") ? Boolean.TRUE : null);
        pwd.setText("pc-pass-8");
        check.findViewById(R.id.jdpay_simple_button).performClick();
        await(counter, SetMobilePayPasswordFragment.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void combinedPayPaidInPartOffersToPayTheRestWithAnotherChannel() throws InterruptedException {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-partpaid", "&partPaid=1");
        View combine = CounterFlow.combinedPage(counter);
        // Waits until the combined page names 银行卡（有限额） as its channel before paying the first
        // part.
        await(() -> CounterFlow.text(combine.findViewById(R.id.jdpay_text_combination_payment_channel_name)).contains("银行卡（有限额）") ? Boolean.TRUE : null);
        CounterFlow.tap(combine.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        View part = afterSuccess(counter, PaySuccessCombinationPartFragment.class).getView();
        // The part-paid page marks the top row as paid and the bottom row as the unpaid rest.
        assertEquals("已支付", CounterFlow.text(part.findViewById(R.id.jdpay_combin_result_top_remark)));
        assertEquals("未支付，请重新支付剩余金额", CounterFlow.text(part.findViewById(R.id.jdpay_combin_result_bottom_remark)));
        // the unpaid row shows its own channel's logo
        assertEquals("白条", CounterFlow.text(part.findViewById(R.id.jdpay_combin_result_bottom_info)));
        // The logo view's tag must be the URL the stub server gives for logo_JDP_BAITIAO, which
        // ties the image to the unpaid row's own channel.
        assertEquals(PayStubServer.picture("logo_JDP_BAITIAO"), part.findViewById(R.id.jdpay_combin_result_bottom_logo).getTag());
        com.branorio.pay.PayPages.picture(part.findViewById(R.id.jdpay_combin_result_bottom_logo));
        CounterFlow.draw(counter, "counter-part-paid");
        part.findViewById(R.id.jdpay_combin_continu_pay_btn).performClick();
        // the rest goes with the commended channel; its installments are chosen on their page
        ListView channels = await(counter, ContinueToPayFragment.class).getView().findViewById(R.id.jdpay_combination_listview);
        // getView(0, null, channels) builds a fresh view for the first row outside the list, and
        // clicking its installment layout triggers whatever listener the adapter set on that row.
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.jdpay_pay_combination_by_installment_text_layout).performClick();
        ListView plans = await(counter, FenQiCombinFragment.class).getView().findViewById(R.id.jdpay_pay_fenqi_listview);
        // Scans every plan row and clicks the one whose text contains 分3期; rows without that text
        // are left alone.
        for (int i = 0; i < plans.getAdapter().getCount(); i++) {
            View row = plans.getAdapter().getView(i, null, plans);
            if (CounterFlow.text(row).contains("分3期")) {
                row.findViewById(R.id.jdpay_pay_fenqi_layout_common_item).performClick();
            }
        }
        // The continue page is awaited again after returning from the plan page, and its list is
        // looked up anew rather than reusing the earlier reference.
        View pay = await(counter, ContinueToPayFragment.class).getView().findViewById(R.id.jdpay_combination_pay_btn);
        // its plan: the rest of the 8.80 order less the 0.01 coupon, in 3
        channels = await(counter, ContinueToPayFragment.class).getView().findViewById(R.id.jdpay_combination_listview);
        assertTrue(CounterFlow.text(channels.getAdapter().getView(0, null, channels)).contains("3 x 2.26"));
        assertEquals("使用白条支付 6.79", CounterFlow.text(pay));
        CounterFlow.tap(pay);
        passwordTyped(counter);
        // String.valueOf turns a missing extraInfo into the text "null", so the predicate is false
        // and the wait goes on instead of throwing.
        stubs.pay.PayWait.request("talrinor/service/pay", r -> String.valueOf(r.field("extraInfo")).contains("\"planId\":\"3\""));
        awaitClosedWithSuccess(counter);
    }

    /** The rest paid with 余额 (更换 on the combined page): the unpaid row is 余额's, and 继续付款 pays on with 余额 behind its password. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRestPickedAsBalanceIsTheUnpaidRowAndPaysOnBehindItsPassword() throws InterruptedException {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-partpaid-balance", "&partPaid=1");
        // CounterFlow.restPicked chooses 余额 for the rest on the combined page and returns the view
        // that is tapped to pay.
        CounterFlow.tap(CounterFlow.restPicked(counter, "余额"));
        passwordTyped(counter);
        View part = afterSuccess(counter, PaySuccessCombinationPartFragment.class).getView();
        assertEquals("余额", CounterFlow.text(part.findViewById(R.id.jdpay_combin_result_bottom_info)));
        assertEquals(PayStubServer.picture("logo_JDP_BALANCE"), part.findViewById(R.id.jdpay_combin_result_bottom_logo).getTag());
        CounterFlow.draw(counter, "counter-part-paid-balance");
        CounterFlow.tap(part.findViewById(R.id.jdpay_combin_continu_pay_btn));
        View page = await(counter, ContinueToPayFragment.class).getView();
        ListView channels = page.findViewById(R.id.jdpay_combination_listview);
        // The first row of the continue list must be the 余额 row that was chosen for the rest.
        assertTrue(CounterFlow.text(channels.getAdapter().getView(0, null, channels)).contains("余额"));
        View pay = page.findViewById(R.id.jdpay_combination_pay_btn);
        assertTrue(CounterFlow.text(pay), CounterFlow.text(pay).startsWith("使用余额支付"));
        // the tick follows the row tapped, and the button with it
        for (String picked : new String[] {"白条", "余额"}) {
            CounterFlow.tap(CounterFlow.findText(channels, picked));
            assertTrue(CounterFlow.text(pay), CounterFlow.text(pay).startsWith("使用" + picked + "支付"));
            // getChildAt walks only the rows the list has actually laid out, which are the ones
            // whose tip icons the user sees.
            for (int i = 0; i < channels.getChildCount(); i++) {
                View row = channels.getChildAt(i);
                boolean isPicked = picked.equals(CounterFlow.text(row.findViewById(R.id.jdpay_pay_combination_by_txt_main)));
                assertEquals(CounterFlow.text(row), isPicked ? R.drawable.jp_pay_select_right_icon : R.drawable.jp_pay_select_item_enable,
                        shadowOf(((android.widget.ImageView) row.findViewById(R.id.jdpay_pay_combination_by_img_tip)).getDrawable()).getCreatedFromResId());
            }
            CounterFlow.draw(counter, "counter-continue-" + (picked.equals("余额") ? "balance" : "credit"));
        }
        CounterFlow.tap(pay);
        // a wrong password is refused and its cells clear; the right one pays the rest
        EditText cells = await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd);
        // 135791 is not the store's pay password here, so the page shows 支付密码错误 and the test waits
        // for the cells to empty.
        CounterFlow.typeOnPad(counter, "135791");
        CounterFlow.awaitShown("支付密码错误");
        await(() -> cells.length() == 0 ? Boolean.TRUE : null);
        // The cells are tapped again before the right password is typed.
        CounterFlow.tap(cells);
        passwordTyped(counter);
        // The last pay request must name JDP_BALANCE as its payChannelId.
        assertEquals("JDP_BALANCE", request("pay").field("payChannelId"));
        awaitClosedWithSuccess(counter);
    }

    /** A 3期 order paid in part: 继续付款 shows the rest at 3期 and pays it so. */
    @Test
    public void aPartPaidOrdersRestGoesOnAtItsPlan() throws InterruptedException {
        PayStubServer.setPaidForTest(true);
        CounterActivity counter = CounterFlow.open("s-partpaid-plan", "&partPaid=1&planId=3");
        View combine = CounterFlow.combinedPage(counter);
        await(() -> CounterFlow.text(combine.findViewById(R.id.jdpay_combination_pay_btn)).isEmpty() ? null : Boolean.TRUE);
        CounterFlow.tap(combine.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        CounterFlow.tap(afterSuccess(counter, PaySuccessCombinationPartFragment.class).getView().findViewById(R.id.jdpay_combin_continu_pay_btn));
        View page = await(counter, ContinueToPayFragment.class).getView();
        ListView channels = page.findViewById(R.id.jdpay_combination_listview);
        // the rest of the 8.80 order less the 0.01 coupon, in 3
        assertTrue(CounterFlow.text(channels.getChildAt(0)), CounterFlow.text(channels.getChildAt(0)).contains("3 x 2.26"));
        // The number of requests received so far marks where the continued pay's requests start.
        int sent = PayStubServer.store().receivedRequests().size();
        CounterFlow.tap(page.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        // Only a pay request received after the mark counts. Without that check, the first part's
        // pay request, which also carries planId 3, would satisfy the wait.
        stubs.pay.PayWait.request("talrinor/service/pay", r -> PayStubServer.store().receivedRequests().indexOf(r) >= sent && r.field("extraInfo").contains("\"planId\":\"3\""));
        awaitClosedWithSuccess(counter);
    }

    /** An order above 白条's credit paid in part with 白条 on top: the pages after read what 白条 paid, and the rest goes on without 白条's plan or coupon, on a channel that can pay it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaidCreditTopLeavesTheRestWithoutItsPlanOrCoupon() throws InterruptedException {
        PayStubServer.setPaidForTest(true);
        // The order is for 1299.00. The combined page offers 999.99 with 白条, and the test waits
        // for that price before paying.
        CounterActivity counter = CounterFlow.open("s-partpaid-credit", "&amount=1299.00&partPaid=1&planId=3");
        View combine = await(counter, com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment.class).getView();
        await(() -> CounterFlow.text(combine.findViewById(R.id.jdpay_text_combination_payment_price)).equals("999.99") ? Boolean.TRUE : null);
        CounterFlow.tap(combine.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        View part = afterSuccess(counter, PaySuccessCombinationPartFragment.class).getView();
        // The top row must show that 白条 paid 999.99.
        assertEquals("白条 999.99", CounterFlow.text(part.findViewById(R.id.jdpay_combin_result_top_info)));
        CounterFlow.tap(part.findViewById(R.id.jdpay_combin_continu_pay_btn));
        View page = await(counter, ContinueToPayFragment.class).getView();
        assertEquals("999.99", CounterFlow.text(page.findViewById(R.id.jdpay_text_combination_payment_price)));
        ListView channels = page.findViewById(R.id.jdpay_combination_listview);
        StringBuilder offered = new StringBuilder();
        // Joins the text of every adapter row, not only the visible ones, so the check covers
        // every channel offered for the rest.
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            offered.append(CounterFlow.text(channels.getAdapter().getView(i, null, channels)));
        }
        // The offered channels must include 余额 and must not include 银行卡（有限额）.
        assertTrue(offered.toString(), offered.toString().contains("余额") && !offered.toString().contains("银行卡（有限额）"));
        CounterFlow.draw(counter, "counter-continue-after-credit");
        int sent = PayStubServer.store().receivedRequests().size();
        CounterFlow.tap(page.findViewById(R.id.jdpay_combination_pay_btn));
        passwordTyped(counter);
        // The received-request mark picks the continued pay out from the first one.
        String extra = stubs.pay.PayWait.request("talrinor/service/pay", r -> PayStubServer.store().receivedRequests().indexOf(r) >= sent).field("extraInfo");
        // The continued pay must use JDP_BALANCE, must send couponId JDPCOUPONDISUSE, and must
        // carry no planId at all.
        assertTrue(extra, extra.contains("\"combinId\":\"JDP_BALANCE\"") && extra.contains("\"couponId\":\"JDPCOUPONDISUSE\"") && !extra.contains("planId"));
        awaitClosedWithSuccess(counter);
    }

    /** The stand-in's pay password typed on the password page's keypad. */
    private static void passwordTyped(CounterActivity counter) {
        // Waits for the password page first, so the keypad exists before the digits are tapped.
        await(counter, PayCheckPasswordFragment.class);
        // Reads the payPassword string from the store's JSON data, so the test follows whatever
        // password the store holds.
        CounterFlow.typeOnPad(counter, PayStubServer.store().data().get("payPassword").getAsString());
    }
}
