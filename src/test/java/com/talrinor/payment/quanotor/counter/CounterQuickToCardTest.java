/*
 * Runs a quick bind of a new card through the bank's page and then pays with the newly bound card.
 * The test opens the counter, picks a bank and a card type, and catches the BrowserActivity that
 * the counter starts for a result. It builds that activity from the intent, then calls its
 * JavaScript bridge with a success JSON that carries the token taken from the page URL. Finally it
 * hands the browser's result back to the counter and checks the bound card count and the pay
 * request.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.quicktocard.QuickToCardFragment;
import com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype.QuickToCardSelectCardTypeFragment;
import com.talrinor.payment.quanotor.widget.web.PayJsFunction;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** Quick bind of a new card at the bank's own page: bank, card type, the bank's page, then the pay with the bound card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterQuickToCardTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void bankPageBindsTheCardAndTheQuickToCardPagePaysWithIt() {
        // The number of bound cards before the bind; the new card is expected at this index
        // afterwards.
        int before = PayStubServer.store().boundCards().size();
        CounterActivity counter = CounterFlow.open("s-quickcard", "&quickBind=1&payChannel=JDP_ADD_NEWCARD");
        ListView banks = await(counter, CardOptimizeFragment.class).getView().findViewById(R.id.jdpay_quick_to_card_support_bank_listview);
        CounterFlow.tapRow(banks, "快捷银行");
        await(counter, QuickToCardSelectCardTypeFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        // Choosing the card type must send an sdkBankSign request with bank code QKB.
        assertEquals("QKB", request("sdkBankSign").field("bankCode"));
        // the bank's page opens in the SDK's browser; its script hands the bind's token back
        ShadowActivity.IntentForResult bankPage = await(() -> {
            // getNextStartedActivityForResult removes each start it returns, so starts of other
            // activities are dropped while polling until the browser's start appears.
            ShadowActivity.IntentForResult started = shadowOf(counter).getNextStartedActivityForResult();
            return started != null && BrowserActivity.class.getName().equals(started.intent.getComponent().getClassName()) ? started : null;
        });
        // The token the counter put in the bank page URL is passed back unchanged through the
        // bridge.
        String token = Uri.parse(bankPage.intent.getStringExtra("url")).getQueryParameter("token");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, bankPage.intent).setup().get();
        WebView web = (WebView) CounterFlow.find(browser.getWindow().getDecorView(), WebView.class);
        ((PayJsFunction) shadowOf(web).getJavascriptInterface(BrowserActivity.JS_BRIDGE))
                .notifyQuickToCardResult("{\"code\":\"0\",\"oneKeyBindCardToken\":\"" + token + "\"}");
        // Delivers the browser's result code and intent to the counter, as if the browser had
        // returned.
        shadowOf(counter).receiveResult(bankPage.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // the order is prepared again with the token: the card is bound and the pay page shows it
        QuickToCardFragment pay = await(counter, QuickToCardFragment.class);
        assertEquals(before + 1, PayStubServer.store().boundCards().size());
        assertEquals("快捷银行卡绑定成功", CounterFlow.text(pay.getView().findViewById(R.id.jp_pay_quick_to_card_bind_success_tv)));
        // a card bound at the bank's page has no number tail to show
        assertEquals("快捷银行", CounterFlow.text(pay.getView().findViewById(R.id.jp_pay_quick_to_card_pay_paytool_info)));
        pay.getView().findViewById(R.id.jp_pay_quick_to_card_pay_sure_btn).performClick();
        // The pay channel id is "CARD_" followed by the new card's cardId.
        String card = "CARD_" + PayStubServer.store().boundCards().get(before).get("cardId").getAsString();
        PayWait.request("talrinor/service/pay", r -> card.equals(r.field("payChannelId")));
        await(() -> counter.isFinishing() ? Boolean.TRUE : null);
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        // Unlike the success tests, this test never calls setPaidForTest(true), and it expects
        // JDP_PAY_FAIL in the result.
        assertTrue(result, result.contains("JDP_PAY_FAIL"));
    }
}
