/*
 * Drives CounterActivity from the pay info page to the 添加新卡 page and binds a new card, typing
 * through the counter's own keypad with CounterFlow.typeOnPad. newCardPage is the shared entry: it
 * opens the channel list and taps the new-card row. The bank's SMS code is read from PayStubServer
 * by session key, or by channel id when the pay has none. A bind counts as done once bound finds a
 * stored card whose tail matches the number's last four digits. The two form tests run on a 360 by
 * 640 dp screen with native graphics so that CounterFlow.draw renders real pixels.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** Binding a new card inside the counter: the card number check, the holder's data, the bank's SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterBindCardTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    /**
     * The id names a container, and the first EditText found inside it is returned.
     */
    private static EditText edit(View page, int id) {
        return (EditText) CounterFlow.find(page.findViewById(id), EditText.class);
    }

    /** The counter's 添加新卡 page, picked from the channels of the pay info page. */
    private static View newCardPage(CounterActivity counter) {
        // layout_change_mode opens ChannelFragment, and the new-card row sits in its channel list.
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "添加新卡");
        return await(counter, CardOptimizeFragment.class).getView();
    }

    /** The card the stand-in bound with the number's last four digits, waited for. */
    private static JsonObject bound(String tail) {
        // Bound cards with no tail field are skipped; the supplier yields null until the card is
        // bound, so the call waits instead of failing at once.
        return await(() -> PayStubServer.store().boundCards().stream().filter(c -> c.has("tail") && tail.equals(c.get("tail").getAsString())).findFirst().orElse(null));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newCardIsCheckedThenBoundWithTheBanksSmsCode() {
        // The session s-bind keeps this test's pay and SMS code apart from those of the other
        // tests.
        CounterActivity counter = CounterFlow.open("s-bind");
        View page = newCardPage(counter);
        EditText number = edit(page, R.id.jdpay_input_counter_cardnum);
        CounterFlow.tap(number);
        // The tap must give the number field focus before any keys are typed on the pad.
        assertTrue(number.hasFocus());
        // a number whose check digit is wrong is refused
        CounterFlow.typeOnPad(counter, "6228480012345678904");
        CounterFlow.tap(page.findViewById(R.id.card_optimize_check_card_btn_next));
        awaitShown("卡号无效");
        // The coded delete char removes the final 4, and 3 is typed in its place:
        // 6228480012345678903 has a Luhn sum of 80, a multiple of 10, while the refused number
        // ending in 4 sums to 81.
        CounterFlow.typeOnPad(counter, (char) KeyboardUtil.CODED_DELETE + "3");
        CounterFlow.tap(page.findViewById(R.id.card_optimize_check_card_btn_next));
        // Waits until the verifyCardBin request carries the corrected number.
        await(() -> "6228480012345678903".equals(request("verifyCardBin").field("cardNo")) ? Boolean.TRUE : null);
        // the checked card: the holder's phone is asked next
        await(() -> page.findViewById(R.id.jdpay_input_mobile).isShown() && page.findViewById(R.id.btn_next).isShown() ? Boolean.TRUE : null);
        // the agreement boxes name the pay's and the bank's agreements
        CounterFlow.agreementsNamed(page);
        CounterFlow.tap(edit(page, R.id.jdpay_input_mobile));
        CounterFlow.typeOnPad(counter, "13800001234");
        CounterFlow.tap(page.findViewById(R.id.jdpay_bank_protocol_check));
        // The snapshot is drawn with the phone typed and the bank box ticked, just before 下一步 is
        // tapped.
        CounterFlow.draw(counter, "counter-new-card");
        CounterFlow.tap(page.findViewById(R.id.btn_next));
        // the bank sends its code; the right code binds the card (the pay itself stays unpaid)
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        stubs.pay.PayRequest pay = request("pay");
        // The SMS code is stored under the pay's session key when it has one, and otherwise under
        // its channel id; the credit test uses the same lookup.
        String sent = PayStubServer.store().smsSentTo(pay.has("sessionKey") ? pay.field("sessionKey") : pay.field("payChannelId"));
        CounterFlow.tap(CounterFlow.find(sms.getView().findViewById(R.id.cp_checkcode_sms), EditText.class));
        CounterFlow.typeOnPad(counter, sent);
        // Once the whole code is typed, the confirm button must be enabled.
        assertTrue(sms.getView().findViewById(R.id.jdpay_sms_sure_btn).isEnabled());
        CounterFlow.tap(sms.getView().findViewById(R.id.jdpay_sms_sure_btn));
        // 8903 is the last four digits of the accepted number, and the bound card keeps 1234, the
        // end of 13800001234.
        JsonObject bound = bound("8903");
        assertEquals("1234", bound.get("phoneEnd").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void creditCardIsBoundWithItsCvvAndValidity() {
        CounterActivity counter = CounterFlow.open("s-bindcredit");
        View page = newCardPage(counter);
        CounterFlow.tap(edit(page, R.id.jdpay_input_counter_cardnum));
        // This number is taken as a credit card, so the form adds the CVV and validity fields
        // awaited below.
        CounterFlow.typeOnPad(counter, "5522880012345677");
        CounterFlow.tap(page.findViewById(R.id.card_optimize_check_card_btn_next));
        // a credit card: its validity and CVV are asked with the phone; 下一步 stays grey until both are filled
        await(() -> page.findViewById(R.id.jdpay_input_cvv).isShown() && page.findViewById(R.id.jdpay_input_validdata).isShown() ? Boolean.TRUE : null);
        View next = page.findViewById(R.id.btn_next);
        // The validity picker is opened and cancelled first, so validity stays empty and 下一步 stays
        // disabled after the phone, box and CVV are filled.
        CounterFlow.pickValidity(page, R.id.jdpay_date_picker_btn_cancel);
        CounterFlow.tapTip(page.findViewById(R.id.valid_date_tip_img), "印在卡片正面的有效期");
        CounterFlow.tap(edit(page, R.id.jdpay_input_mobile));
        CounterFlow.typeOnPad(counter, "13800001234");
        CounterFlow.tap(page.findViewById(R.id.jdpay_bank_protocol_check));
        assertFalse(next.isEnabled());
        CounterFlow.tap(edit(page, R.id.jdpay_input_cvv));
        CounterFlow.typeOnPad(counter, "123");
        // With the CVV typed but validity still empty, the button stays disabled; the OK pick
        // below is what enables it.
        assertFalse(next.isEnabled());
        CounterFlow.draw(counter, "counter-credit-card-no-validity");
        CounterFlow.pickValidity(page, R.id.jdpay_date_picker_btn_ok);
        assertTrue(next.isEnabled());
        CounterFlow.tap(next);
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        stubs.pay.PayRequest pay = request("pay");
        // The typed CVV 123 reaches the pay request as bankCard.cvv2.
        assertEquals("123", pay.json.getAsJsonObject("bankCard").get("cvv2").getAsString());
        CounterFlow.typeOnPad(counter, PayStubServer.store().smsSentTo(pay.has("sessionKey") ? pay.field("sessionKey") : pay.field("payChannelId")));
        CounterFlow.tap(sms.getView().findViewById(R.id.jdpay_sms_sure_btn));
        // 5677 ends the credit number, and the bound card's type is CREDIT.
        assertEquals("CREDIT", bound("5677").get("bankCardType").getAsString());
    }

    @Test
    public void cardScannerOpensWithTheSessionsTokenAndItsNumberFillsTheForm() {
        CounterActivity counter = CounterFlow.open("s-scan");
        View page = newCardPage(counter);
        // The OCR tap sends ocr/getToken with the session key and starts the scanner activity.
        page.findViewById(R.id.jdpay_input_counter_cardnum_ocr_content).performClick();
        assertEquals("s-scan", request("ocr/getToken").field("sessionKey"));
        // Robolectric records a started activity instead of running it, so getNextStartedActivity
        // stays null until the intent is sent.
        Intent scanner = await(() -> shadowOf(counter).getNextStartedActivity());
        assertEquals("com.fenrelin.biz.CardScannerActivity", scanner.getComponent().getClassName());
        // The token reaches the scanner two bundles deep, config_extra then scanner_extra;
        // ocr-s-scan is the session key with an ocr- prefix.
        assertEquals("ocr-s-scan", scanner.getBundleExtra("config_extra").getBundle("scanner_extra").getString("token"));
        // the scanner read a card
        com.fenrelin.biz.client.BankCardInfo read = new com.fenrelin.biz.client.BankCardInfo();
        read.setCardNumber("6222020200112233445");
        com.fenrelin.biz.client.BankCardResult result = new com.fenrelin.biz.client.BankCardResult();
        result.setBankCardInfo(read);
        // notifyTransferResult hands the result back as the scanner would, and CounterFlow.idle
        // runs the work queued on the paused looper so that the field gets filled.
        com.fenrelin.biz.client.BankCardTransfer.notifyTransferResult(result);
        CounterFlow.idle();
        // Spaces are stripped because the field may show the number in groups.
        assertEquals("6222020200112233445", edit(page, R.id.jdpay_input_counter_cardnum).getText().toString().replace(" ", ""));
    }
}
