package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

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

    private static EditText edit(View page, int id) {
        return (EditText) CounterFlow.find(page.findViewById(id), EditText.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newCardIsCheckedThenBoundWithTheBanksSmsCode() {
        CounterActivity counter = CounterFlow.open("s-bind");
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "添加新卡");
        View page = await(counter, CardOptimizeFragment.class).getView();
        EditText number = edit(page, R.id.jdpay_input_counter_cardnum);
        // a number whose check digit is wrong is refused
        number.setText("4111111111111112");
        page.findViewById(R.id.card_optimize_check_card_btn_next).performClick();
        awaitShown("卡号无效");
        number.setText("4111111111111111");
        page.findViewById(R.id.card_optimize_check_card_btn_next).performClick();
        await(() -> "4111111111111111".equals(request("verifyCardBin").field("cardNo")) ? Boolean.TRUE : null);
        // the checked card: the holder's phone is asked next
        await(() -> page.findViewById(R.id.jdpay_input_mobile).isShown() && page.findViewById(R.id.btn_next).isShown() ? Boolean.TRUE : null);
        // the agreement boxes name the pay's and the bank's agreements
        CounterFlow.agreementsNamed(page);
        CounterFlow.draw(counter, "counter-new-card");
        edit(page, R.id.jdpay_input_mobile).setText("13800001234");
        ((CheckBox) page.findViewById(R.id.jdpay_bank_protocol_check)).setChecked(true);
        page.findViewById(R.id.btn_next).performClick();
        // the bank sends its code; the right code binds the card (the pay itself stays unpaid)
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        stubs.pay.PayRequest pay = request("pay");
        String sent = PayStubServer.store().smsSentTo(pay.has("sessionKey") ? pay.field("sessionKey") : pay.field("payChannelId"));
        ((CPSmsCheckCode) sms.getView().findViewById(R.id.cp_checkcode_sms)).setCheckCode(sent);
        sms.getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        JsonObject bound = await(() -> PayStubServer.store().boundCards().isEmpty() ? null
                : PayStubServer.store().boundCards().get(PayStubServer.store().boundCards().size() - 1));
        assertEquals("1111", bound.get("tail").getAsString());
        assertEquals("1234", bound.get("phoneEnd").getAsString());
    }

    @Test
    public void cardScannerOpensWithTheSessionsTokenAndItsNumberFillsTheForm() {
        CounterActivity counter = CounterFlow.open("s-scan");
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "添加新卡");
        View page = await(counter, CardOptimizeFragment.class).getView();
        page.findViewById(R.id.jdpay_input_counter_cardnum_ocr_content).performClick();
        assertEquals("s-scan", request("ocr/getToken").field("sessionKey"));
        Intent scanner = await(() -> shadowOf(counter).getNextStartedActivity());
        assertEquals("com.fenrelin.biz.CardScannerActivity", scanner.getComponent().getClassName());
        assertEquals("ocr-s-scan", scanner.getBundleExtra("config_extra").getBundle("scanner_extra").getString("token"));
        // the scanner read a card
        com.fenrelin.biz.client.BankCardInfo read = new com.fenrelin.biz.client.BankCardInfo();
        read.setCardNumber("6222020200112233445");
        com.fenrelin.biz.client.BankCardResult result = new com.fenrelin.biz.client.BankCardResult();
        result.setBankCardInfo(read);
        com.fenrelin.biz.client.BankCardTransfer.notifyTransferResult(result);
        CounterFlow.idle();
        assertEquals("6222020200112233445", edit(page, R.id.jdpay_input_counter_cardnum).getText().toString().replace(" ", ""));
    }
}
