/*
 * Opens an order whose payParam already names the JDP_BAITIAOQUICK channel and follows its quick
 * pay path: the shortcut page, the user's bank card list, back to the shortcut with the chosen
 * card, then the SMS page. A wrong code must be refused before the code the store recorded for the
 * SMS request's token is accepted.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.usercardchannel.UserBankCardChannelFragment;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/**
 * The credit quick pay an order that comes with its channel chosen ("payChannel" in its payParam)
 * opens: the user's bank cards, the card list, the SMS code the stand-in sends and checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterCreditQuickTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void creditQuickPayChoosesACardAndChecksTheSmsCode() {
        // The payParam's payChannel takes the counter straight to ReceiptLoanShortCutFragment.
        CounterActivity counter = CounterFlow.open("s-btquick", "&payChannel=JDP_BAITIAOQUICK");
        View page = await(counter, ReceiptLoanShortCutFragment.class).getView();
        // The shortcut page's first request must carry the token t-btq.
        assertEquals("t-btq", request("btQuickEncryptData").field("token"));
        // the card row opens the user's bank cards; the second one is chosen
        View card = await(() -> CounterFlow.findText(page, "3445"));
        card.performClick();
        View cardsPage = await(counter, UserBankCardChannelFragment.class).getView();
        assertEquals("选择银行卡", CounterFlow.text(((com.talrinor.payment.quanotor.widget.title.CPTitleBar)
                cardsPage.findViewById(R.id.jdpay_user_bank_channel_title)).getTitleTxt()));
        ListView cards = cardsPage.findViewById(R.id.user_bank_channel_list_view);
        CounterFlow.tapRow(cards, "0001");
        // Waiting for "0001" on the returned page confirms the card choice was carried back.
        View chosen = await(counter, ReceiptLoanShortCutFragment.class).getView();
        await(() -> CounterFlow.findText(chosen, "0001"));
        chosen.findViewById(R.id.jdpay_simple_button).performClick();
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        // The store keeps the code sent for each SMS token, so the test can type the very code
        // that was issued.
        String sent = PayStubServer.store().smsSentTo(request("btQuickPaySendSMS").field("token"));
        CPSmsCheckCode code = sms.getView().findViewById(R.id.cp_checkcode_sms);
        // Picks a code sure to differ from the sent one: 111111 if 000000 was sent, else 000000.
        code.setCheckCode(sent.equals("000000") ? "111111" : "000000");
        sms.getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        awaitShown("短信验证码错误");
        // The same SMS page stays open after the refusal, so the right code is typed into it.
        code.setCheckCode(sent);
        sms.getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        awaitShown("支付未完成");
    }
}
