/*
 * Drives GeneralFlowActivity through its flows the way a host starts them: real-name confirmation,
 * payment-order priority, card update, add-card with its SMS step, the exit broadcast and the
 * splash cancel. Two tests first bind cards through the pay SDK's cashier and the counter's own
 * add-card page, then check what the real-name list shows for them. Each test builds the activity
 * with start(), then uses waitFor to poll the main looper until the wanted fragment is the visible
 * one. It then acts on that fragment's views and checks the result code, the JSON result extra or
 * the pay store's recorded requests. Static JDPayGeneral flags pick the flow, so clearFlags resets
 * them after every test, and the servers are started once for the class.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.core.bindcard.JPPBindCardInfoFragment;
import com.branorio.pay.core.bindcard.JPPVerifyBankNumberFragment;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.quanotor.payment.generalflow.JDPayGeneral;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.counter.entity.PayChannelExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.module.addcard.AddCardFragment;
import com.quanotor.payment.generalflow.counter.module.paymentorder.PaymentOrderFragment;
import com.quanotor.payment.generalflow.counter.module.realname.RealNameFragment;
import com.quanotor.payment.generalflow.counter.module.smsvalidate.SmsValidateFragment;
import com.quanotor.payment.generalflow.counter.module.verifyuser.VerifyUserFragment;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.util.text.TextFormatter;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;
import com.talrinor.payment.quanotor.counter.CounterFlow;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

import stubs.StubServers;
import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/**
 * The general flow started as a host starts it: the processor as extra "jdpay_Processer" and a
 * JDPayGeneral flag, against the stand-in pay server (payments stay unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralFlowActivityTest {

    /**
     * Runs once before any test in the class, and every test here talks to these servers.
     */
    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    @After
    public void clearFlags() {
        // Closes any pay SDK pages a test left open so they do not carry into the next test.
        PayPages.closeAll();
        // These flags are static and pick which flow the activity starts, so a flag left true
        // would send the next test into the wrong flow.
        JDPayGeneral.isCertification = false;
        JDPayGeneral.isPaymentPriorityOrder = false;
    }

    /**
     * Returns the controller rather than the activity so a test can drive lifecycle steps such as
     * pause and resume itself.
     */
    private static ActivityController<GeneralFlowActivity> start(CounterProcessor processor) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GeneralFlowActivity.class);
        // The activity reads the processor from this extra key, spelled exactly as here; under any
        // other key the processor would not be found.
        intent.putExtra("jdpay_Processer", processor);
        // setup() runs create, start and resume before the controller is passed on.
        return com.brivira.pro.Screens.open(Robolectric.buildActivity(GeneralFlowActivity.class, intent).setup());
    }

    /**
     * Builds the smallest order a flow accepts, with only appId and payParam set. The query params
     * stay null until a test fills the one its flow needs.
     */
    private static CounterProcessor order() {
        CounterProcessor processor = new CounterProcessor();
        processor.cpOrderPayParam = new CPOrderPayParam();
        processor.cpOrderPayParam.appId = "host-app";
        processor.cpOrderPayParam.payParam = "orderId=G1&amount=0.01";
        return processor;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private static void waitFor(Supplier<Boolean> condition) {
        // A false condition maps to null so that until keeps waiting, and TRUE stops it.
        PayWait.until(() -> condition.get() ? Boolean.TRUE : null);
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible, for
     * example mid-transition. An instanceof check is false on null, so waitFor simply keeps
     * polling.
     */
    private static Fragment shown(GeneralFlowActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static EditText edit(android.view.View page, int inputId) {
        // Throws ClassCastException if the id belongs to a view that is not a CPXInput.
        return ((CPXInput) page.findViewById(inputId)).getEdit();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject result(GeneralFlowActivity activity) {
        // Parses the JSON string the activity put under JDPAY_ACCOUNT_RESULT. Call it only after
        // the activity has set a result intent, or the lookup fails.
        return JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("JDPAY_ACCOUNT_RESULT")).getAsJsonObject();
    }

    @Test
    public void realNameFlowConfirmsAnIdentityOnFile() throws Exception {
        // Binds a card first so the account has an identity for the real-name page to show.
        PayStubServer.store().bindCard("6222020000000000018", "模拟银行", "Li Lei", "13800000000");
        CounterProcessor processor = order();
        processor.queryUserInfoParam = new CPQueryUserInfoParam();
        processor.queryUserInfoParam.sessionKey = "s-real";
        processor.queryUserInfoParam.appSource = "host";
        // Turning this flag on sends the activity into the real-name flow instead of paying.
        JDPayGeneral.isCertification = true;
        GeneralFlowActivity activity = start(processor).get();

        waitFor(() -> shown(activity) instanceof VerifyUserFragment);
        // The flow clears the flag once it has read it, so it cannot leak into a later start.
        assertEquals(false, JDPayGeneral.isCertification);
        shown(activity).getView().findViewById(R.id.jdpay_certification_btn).performClick();
        waitFor(activity::isFinishing);

        // The real-name flow finishes with result code 6000, unlike the 1024 of the pay flows
        // below.
        assertEquals(6000, shadowOf(activity).getResultCode());
        assertEquals("REAL_NAME_SUCCESS", result(activity).get("realNameStatus").getAsString());
        assertTrue(PayStubServer.store().last("quanotor/realName/authVerify").opened());
    }

    /** The real-name list's rows by name: each identity's type in words, its number and its card's phone (drawn into the picture named). */
    private static java.util.Map<String, String> identities(String picture) throws Exception {
        CounterProcessor processor = order();
        processor.queryUserInfoParam = new CPQueryUserInfoParam();
        // queryUserInfoParam is left with no session key or source, and the flag selects the
        // real-name page.
        JDPayGeneral.isCertification = true;
        GeneralFlowActivity activity = start(processor).get();
        waitFor(() -> shown(activity) instanceof VerifyUserFragment);
        // Idling lets the ListView lay out its rows; getChildCount counts only laid-out children,
        // so rows below the visible area would be missing.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shown(activity).getView().findViewById(R.id.jdpay_certification_listview);
        // Keyed by holder name, so if two rows share a name only the later one is kept.
        java.util.Map<String, String> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            rows.put(text(row, R.id.jdpay_pay_certification_item_name), text(row, R.id.jdpay_pay_certification_item_cert_type) + " "
                    + text(row, R.id.jdpay_pay_certification_item_cert_number) + " " + text(row, R.id.jdpay_pay_certification_item_telephone_number));
        }
        // A null picture skips the drawing, as the counter-bound test does.
        if (picture != null) {
            com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, picture);
        }
        return rows;
    }

    /** The real-name list at 360x640 holds a card bound in the pay's 添加新卡 form with the holder and number typed there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameListReadsEachIdentitysTypePhoneAndNumber() throws Exception {
        // Opens the pay SDK's cashier for its own session and order, separate from the activity
        // under test.
        JPPayActivity pay = PayPages.cashier("s-ident", "orderId=I1&amount=1.00");
        PayPages.click(PayPages.page(pay, JPPCashierFragment.class).getView().findViewById(com.branorio.pay.R.id.jpp_cashier_paychannel));
        // Choosing 添加新卡 leads to the bank-number page and then the bind form.
        PayPages.click(PayPages.channel(pay, "添加新卡"));
        android.view.View number = PayPages.page(pay, JPPVerifyBankNumberFragment.class).getView();
        ((TextView) number.findViewById(com.branorio.pay.R.id.jpp_verify_bank_num_input)).setText("6222 0200 0000 0026");
        PayPages.click(number.findViewById(com.branorio.pay.R.id.jpp_verify_bank_num_verify));
        android.view.View form = PayPages.page(pay, JPPBindCardInfoFragment.class).getView();
        ((TextView) form.findViewById(com.branorio.pay.R.id.jpp_bind_card_info_name_input)).setText("陈思远");
        TextView certNum = form.findViewById(com.branorio.pay.R.id.jpp_bind_card_info_credentials_code_input);
        // The certificate number field has to be on screen for this card, or typing into it would
        // prove nothing.
        assertTrue(certNum.isShown());
        certNum.setText("110101199001011234");
        ((TextView) form.findViewById(com.branorio.pay.R.id.jpp_bind_card_info_phone_input)).setText("13912345678");
        PayPages.click(form.findViewById(com.branorio.pay.R.id.jpp_bind_card_info_next));
        // Lets the pay page finish before the real-name list is read.
        PayPages.result(pay);

        // The row masks both numbers to their first three and last four characters:
        // "110101199001011234" becomes "110****1234" and "13912345678" becomes "139****5678", with
        // the type in words in front.
        assertEquals("身份证 110****1234 139****5678", identities("target/quanotor-identity-list.png").get("陈思远"));
    }

    /** A card the real-named account binds in the counter's 添加新卡 (no name asked) is listed with the account's name and number. */
    @Test
    public void realNameListHoldsTheAccountsOwnCardBoundInTheCounter() throws Exception {
        // Counts the bound cards beforehand so the wait below can tell when this test's card has
        // been added.
        int before = PayStubServer.store().boundCards().size();
        CounterActivity counter = CounterFlow.open("s-ident-counter");
        // Switches the pay method from the pay info page, which opens the channel list.
        CounterFlow.await(counter, PayInfoFragment.class).getView().findViewById(com.jd.lib.quanotor.R.id.layout_change_mode).performClick();
        CounterFlow.tapRow(CounterFlow.await(counter, ChannelFragment.class).getView().findViewById(com.jd.lib.quanotor.R.id.jdpay_channel_list), "添加新卡");
        android.view.View page = CounterFlow.await(counter, CardOptimizeFragment.class).getView();
        ((EditText) CounterFlow.find(page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_counter_cardnum), EditText.class)).setText("6217001234567890015");
        page.findViewById(com.jd.lib.quanotor.R.id.card_optimize_check_card_btn_next).performClick();
        // The phone row appears only after the card number has been checked.
        waitFor(() -> page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_mobile).isShown());
        ((EditText) CounterFlow.find(page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_mobile), EditText.class)).setText("13698765432");
        ((CheckBox) page.findViewById(com.jd.lib.quanotor.R.id.jdpay_bank_protocol_check)).setChecked(true);
        page.findViewById(com.jd.lib.quanotor.R.id.btn_next).performClick();
        PaySMSFragment sms = CounterFlow.await(counter, PaySMSFragment.class);
        PayRequest sent = PayStubServer.store().last("talrinor/service/pay");
        ((CPSmsCheckCode) sms.getView().findViewById(com.jd.lib.quanotor.R.id.cp_checkcode_sms))
                .setCheckCode(PayStubServer.store().smsSentTo(sent.has("sessionKey") ? sent.field("sessionKey") : sent.field("payChannelId")));
        sms.getView().findViewById(com.jd.lib.quanotor.R.id.jdpay_sms_sure_btn).performClick();
        waitFor(() -> PayStubServer.store().boundCards().size() > before);

        // the account's first card gives the row its phone
        String row = identities(null).get("韩梅梅");
        // The phone part is matched by pattern, a leading 1, two digits, four stars, four digits,
        // rather than by a fixed number.
        assertTrue(row, row.matches("身份证 110\\*{4}0017 1\\d{2}\\*{4}\\d{4}"));
    }

    @Test
    public void paymentPriorityFlowSavesTheChosenOrder() throws Exception {
        CounterProcessor processor = order();
        // Only the payment-order query param is filled, and the flag below selects that flow.
        processor.queryPaymentOrderInfoParam = new JDPQueryPaymentOrderParam();
        processor.queryPaymentOrderInfoParam.sessionKey = "s-order";
        JDPayGeneral.isPaymentPriorityOrder = true;
        GeneralFlowActivity activity = start(processor).get();

        waitFor(() -> shown(activity) instanceof PaymentOrderFragment);
        ListView list = shown(activity).getView().findViewById(R.id.list_show);
        // Clicks the row at position 1, the second row, before confirming.
        list.performItemClick(null, 1, 1);
        shown(activity).getView().findViewById(R.id.btn_sure).performClick();
        waitFor(activity::isFinishing);

        // The payment-order flow finishes with code 7000 and reports success in
        // paymentOrderStatus.
        assertEquals(7000, shadowOf(activity).getResultCode());
        assertEquals("PAYMENT_ORDER_SUCCESS", result(activity).get("paymentOrderStatus").getAsString());
        // The saved GENERAL_PAYWAY_ORDER setting is checked only for its first two entries.
        assertTrue(PayStubServer.store().settings().get("GENERAL_PAYWAY_ORDER").startsWith("JDP_BALANCE,JDP_BAITIAO"));
    }

    /** The 更新银行卡信息 page, also left once from its SMS step with back, and drawn then at 360x640. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardUpdateGoesThroughCardInfoAndSmsAndFinishesUnpaid() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        PayChannelInfo channel = new PayChannelInfo();
        channel.payChannel = new PayChannel("JDP_SMS_CARD", "t-card");
        channel.extraInfo = new PayChannelExtraInfo();
        channel.extraInfo.fullName = "Han Mei";
        // Selecting an SMS-card channel that carries the holder's fullName opens the card update
        // page, with no list pick needed.
        activity.onPayChannelSelected(channel, true);

        waitFor(() -> shown(activity) instanceof RealNameFragment);
        android.view.View page = shown(activity).getView();
        edit(page, R.id.jdpay_input_mobile).setText("13800000000");
        page.findViewById(R.id.btn_next).performClick();

        // Also waits until the server has sent a code for the flow's token, so back is pressed
        // only after the SMS step has started.
        waitFor(() -> shown(activity) instanceof SmsValidateFragment && PayStubServer.store().smsSentTo(activity.uiData.token) != null);
        pressBack(activity);
        waitFor(() -> shown(activity) instanceof RealNameFragment);
        // The helper corrects the phone and confirms the new SMS code; the flow then finishes.
        backAtCardPageGoesOnWithACorrectedPhone(activity, "更新银行卡信息", "quanotor-card-update-back");
        waitFor(activity::isFinishing);

        // 1024 is the result code for both the unpaid and the cancelled pay outcomes in these
        // tests.
        assertEquals(1024, shadowOf(activity).getResultCode());
        JsonObject result = result(activity);
        assertEquals("JDP_PAY_FAIL", result.get("payStatus").getAsString());
        assertEquals("UNPAID", result.get("errorCode").getAsString());
        // The expected name goes through TextFormatter itself, so the masking rule is taken from
        // the formatter rather than written out here.
        assertEquals(TextFormatter.format("Han Mei", ""), result.get("authName").getAsString());
    }

    @Test
    public void addCardChecksTheNumberThenBindsTheCard() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        // Opens the add-card page directly, without going through a channel list.
        activity.showAddBankCard(true);
        waitFor(() -> shown(activity) instanceof AddCardFragment);
        android.view.View page = shown(activity).getView();
        // 4111111111111111 is treated as a credit card, so the first 下一步 opens the validity-date
        // and CVV rows instead of moving on.
        edit(page, R.id.jdpay_cardinfo_cardnum).setText("4111111111111111");
        edit(page, R.id.jdpay_input_mobile).setText("13900000000");
        page.findViewById(R.id.btn_next).performClick();
        waitFor(() -> page.findViewById(R.id.jdpay_valid_date_layout).getVisibility() == android.view.View.VISIBLE);

        edit(page, R.id.jdpay_input_validdata).setText("12/30");
        edit(page, R.id.jdpay_input_cvv).setText("123");
        // The second 下一步, with date and CVV filled, goes on to the SMS page.
        page.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shown(activity) instanceof SmsValidateFragment);

        // the card is bound once its SMS code is checked
        android.view.View sms = shown(activity).getView();
        // Waits for the code the server sent to the flow's token, then types it into the SMS box.
        PayPages.typeIn(sms.findViewById(R.id.edit_sms_checkcode), PayWait.until(() -> PayStubServer.store().smsSentTo(activity.uiData.token)));
        CounterFlow.tap(sms.findViewById(R.id.jdpay_sms_sure_btn));
        // Finds the new card by "1111", the last four digits of the typed number, waiting until
        // the binding has been stored.
        JsonObject card = PayWait.until(() -> PayStubServer.store().boundCards().stream().filter(c -> "1111".equals(c.get("tail").getAsString())).findFirst().orElse(null));
        assertEquals("CREDIT", card.get("bankCardType").getAsString());
    }

    private static void pressBack(GeneralFlowActivity activity) {
        // Sends a press and then a release, as a real key would; the activity acts on back when a
        // tracked back press is released.
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            activity.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        }
    }

    /** Taps the keys on the page's own keyboard. */
    private static void keys(android.view.View page, String keys) {
        // Typing goes through the page's own security keyboard, so the input receives the same
        // events as from a user.
        android.view.View keyboard = page.findViewById(R.id.jdpay_security_keyboard);
        for (char c : keys.toCharArray()) {
            // Matches a shown Button whose label is exactly the character, so every character in
            // keys must have its own key on the keyboard.
            android.view.View key = CounterFlow.find(keyboard, k -> k instanceof android.widget.Button && k.isShown()
                    && ((TextView) k).getText().toString().equals(String.valueOf(c)));
            CounterFlow.tap(key);
        }
    }

    /** A number corrected on the add-card page from a credit card to a debit one hides 有效期 and 安全码 again: 下一步 goes on to the SMS step. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addCardNumberCorrectedFromCreditToDebitGoesOnToSms() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        activity.showAddBankCard(true);
        waitFor(() -> shown(activity) instanceof AddCardFragment);
        android.view.View page = shown(activity).getView();
        android.view.View next = page.findViewById(R.id.btn_next);
        // Tapping the field focuses it so the keyboard's keys type into it.
        CounterFlow.tap(edit(page, R.id.jdpay_input_mobile));
        keys(page, "13900000000");
        CounterFlow.tap(edit(page, R.id.jdpay_cardinfo_cardnum));
        // This credit number brings up the validity-date and CVV rows.
        keys(page, "4012888888881881");
        waitFor(() -> page.findViewById(R.id.jdpay_input_validdata).isShown() && page.findViewById(R.id.jdpay_input_cvv).isShown());
        // 下一步 stays disabled while the shown date and CVV rows are empty.
        assertFalse(next.isEnabled());
        // One delete for each of the 16 digits, so the field ends up empty, as the next line
        // checks.
        keys(page, "\u232b".repeat(16));
        assertEquals("", edit(page, R.id.jdpay_cardinfo_cardnum).getText().toString());
        keys(page, "6222020000000000109");
        // After the 19-digit debit number, both credit-only rows are hidden again.
        waitFor(() -> !page.findViewById(R.id.jdpay_valid_date_layout).isShown() && !page.findViewById(R.id.jdpay_cvv).isShown());

        assertTrue(next.isShown() && next.isEnabled());
        // Counts the bound cards so the back step below can prove no card was added.
        int bound = PayStubServer.store().boundCards().size();
        CounterFlow.tap(next);
        waitFor(() -> shown(activity) instanceof SmsValidateFragment);
        // The bind request reports the corrected card as DEBIT.
        assertEquals("DEBIT", PayWait.request("quanotor/realName/authBindCard").field("bankCardType"));
        // left at the SMS step with the back key: the card is not bound
        pressBack(activity);
        waitFor(() -> !(shown(activity) instanceof SmsValidateFragment));
        // Leaving the SMS step by back must not bind the card.
        assertEquals(bound, PayStubServer.store().boundCards().size());
        backAtCardPageGoesOnWithACorrectedPhone(activity, "添加银行卡", "quanotor-add-card-back");
        // The card counts as bound only with the "0109" tail of the debit number and the "2222"
        // end of the corrected phone 13711112222.
        PayWait.until(() -> PayStubServer.store().boundCards().stream().filter(c -> "0109".equals(c.get("tail").getAsString())
                && "2222".equals(c.get("phoneEnd").getAsString())).findFirst().orElse(null));
        waitFor(activity::isFinishing);
    }

    /** The card page left from its SMS step with back (a debit card): its title, bank and rows again; 下一步 with a corrected phone goes on to a new SMS step, whose code is sent. */
    private static void backAtCardPageGoesOnWithACorrectedPhone(GeneralFlowActivity activity, String title, String picture) {
        android.view.View page = shown(activity).getView();
        // Draws the page as it comes back, before any field is changed.
        CounterFlow.draw(activity, picture);
        assertEquals(title, ((CPTitleBar) page.findViewById(R.id.jdpay_verify_cardinfo_bin_title)).getTitleTxt().getText().toString());
        // The bank name from the earlier number check is still shown on the returned page.
        assertEquals("模拟银行", text(page, R.id.jdpay_cardtype_txt_view));
        assertTrue(page.findViewById(R.id.jdpay_cardtype_txt_view).isShown());
        // Neither of the credit-only rows may come back for a debit card.
        assertFalse(page.findViewById(R.id.jdpay_valid_date_layout).isShown() || page.findViewById(R.id.jdpay_cvv).isShown());
        EditText phone = edit(page, R.id.jdpay_input_mobile);
        // Placing the caret after the last digit lets the 11 deletes below remove the whole
        // 11-digit phone before the new one is typed.
        CounterFlow.touch(phone, phone.getWidth() - 4, phone.getHeight() / 2f); // after the number's end
        keys(page, "\u232b".repeat(11) + "13711112222");
        CounterFlow.tap(page.findViewById(R.id.btn_next));
        waitFor(() -> shown(activity) instanceof SmsValidateFragment);
        // The new bind request carries the corrected phone, not the one typed before back.
        assertEquals("13711112222", PayWait.request("quanotor/realName/authBindCard").field("telephone"));
        android.view.View sms = shown(activity).getView();
        // Confirms the new code; each caller then waits for what follows, either the activity
        // finishing or the card appearing.
        PayPages.typeIn(sms.findViewById(R.id.edit_sms_checkcode), PayWait.until(() -> PayStubServer.store().smsSentTo(activity.uiData.token)));
        CounterFlow.tap(sms.findViewById(R.id.jdpay_sms_sure_btn));
    }

    /** The add-card page at 360x640: the phone row has its label and hint. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addCardPageLabelsThePhoneRow() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        activity.showAddBankCard(true);
        waitFor(() -> shown(activity) instanceof AddCardFragment);
        CPXInput phone = shown(activity).getView().findViewById(R.id.jdpay_input_mobile);
        // The row's label and its empty-field hint are both 手机号.
        assertEquals("手机号", phone.getKeyText());
        assertEquals("手机号", phone.getEdit().getHint().toString());
        // Only draws the page to a file; the checks above are all this test asserts about the row.
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/quanotor-card-page.png");
    }

    @Test
    public void exitBroadcastClosesTheFlow() {
        GeneralFlowActivity activity = start(order()).get();
        // Any exit broadcast with this action closes the flow, whatever page is showing.
        activity.sendBroadcast(new Intent("com.weltetia.payment.exit_app"));
        // The receiver runs on the main looper, so the looper has to idle before the activity
        // reacts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashScreenReturnsCancelWhenTheUserComesBack() {
        ActivityController<GeneralFlowActivity> controller = start(order());
        GeneralFlowActivity activity = controller.get();
        // Shows the splash page as the first page, replacing whatever the start showed.
        activity.startFirstFragment(new SplashFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and then resuming stands for the user leaving the app and coming back while the
        // splash is up.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1024, shadowOf(activity).getResultCode());
        assertNotNull(result(activity));
        // Coming back to the splash finishes the flow as a cancel, with code 1024 and payStatus
        // JDP_PAY_CANCEL.
        assertEquals("JDP_PAY_CANCEL", result(activity).get("payStatus").getAsString());
    }
}
