/*
 * Robolectric tests cover quick bind through a bank page: cashier, add a card, the quick bank on
 * the card-number page, its card type, then the SDK's browser fragment. A shadow WebView
 * registered in @Config records every address loaded, so a test can read the bank page's address
 * apart from the bridge's javascript: loads. Instead of running the bank page's script, each test
 * calls the WebChromeClient's onJsPrompt with "native:" followed by a JSON object naming obj, func
 * and args, as the injected bridge would send it. The three cases are a token result that binds
 * and pays, a function the bridge does not offer, and a close without a type.
 */
package com.branorio.pay.core.browser;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.bindcard.JPPQuickBindChoseCardTypeFragment;
import com.branorio.pay.core.bindcard.JPPVerifyBankNumberFragment;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/**
 * Quick bind through the bank's page: the bank picked on the card-number page, its card type,
 * the bank page in the SDK's browser, whose script hands the bind token back over the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = QuickBindBrowserTest.RecordingWebView.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickBindBrowserTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void theBankPagesTokenBindsTheCardAndPays() throws Exception {
        // Read before the bind so the quick-bound card is found at index before afterwards.
        int before = PayStubServer.store().boundCards().size();
        JPPayActivity pay = cashier("s-quickbind", "orderId=QB1&amount=9.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "添加新卡"));
        // The quick bank is reached by its label on the card-number page, without any number keyed
        // in.
        click(view(page(pay, JPPVerifyBankNumberFragment.class).getView(), "快捷银行"));

        JPPQuickBindChoseCardTypeFragment type = page(pay, JPPQuickBindChoseCardTypeFragment.class);
        // the bank's logo beside its name
        PayPages.picture(type.getView().findViewById(R.id.jpp_qb_bank_chose_type_logo));
        PayPages.draw(pay, "quick-bind-card-type");
        click(view(type.getView(), "储蓄卡"));
        click(type.getView().findViewById(R.id.jpp_qb_bank_chose_type_next));

        JPPBrowserFragment browser = page(pay, JPPBrowserFragment.class);
        // Polls until the browser fragment's view tree holds a WebView; findWebView returns null
        // until then.
        WebView web = await(() -> findWebView(browser.getView()));
        // the bank page the browser loaded (the bridge's javascript: loads may have followed it)
        String url = await(() -> ((RecordingWebView) Shadow.extract(web)).lastPage());
        assertTrue(url, url.contains("/bank/sign?bank=QKB&token="));
        // what the bank page's script does: QuanoTor.notifyQuickToCardResult(...) reaches the
        // page's bridge as the prompt the injected "QuanoTor" object sends
        JSONObject call = new JSONObject().put("obj", "QuanoTor").put("func", "notifyQuickToCardResult")
                .put("args", new JSONArray().put(new JSONObject().put("code", "0")
                        .put("oneKeyBindCardToken", Uri.parse(url).getQueryParameter("token")).toString()));
        // The receiver ignores the result; this test only follows what the activity does after the
        // bridge handles the call.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "native:" + call, "", new JsPromptResult(r -> { }));

        // the bound card pays the cashier's channel, which asks the password
        page(pay, JPPPasswordFragment.class);
        type(pay, "246810");
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals(before + 1, PayStubServer.store().boundCards().size());
        // The bank name stored matches the bank=QKB parameter of the page that was loaded.
        assertEquals("QKB", PayStubServer.store().boundCards().get(before).get("bankName").getAsString());
    }

    @Test
    public void theBridgeAnswersNoMethodItDoesNotOfferThePage() throws Exception {
        JPPayActivity pay = cashier("s-quickbind-offer", "orderId=QB2&amount=9.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "添加新卡"));
        click(view(page(pay, JPPVerifyBankNumberFragment.class).getView(), "快捷银行"));
        JPPQuickBindChoseCardTypeFragment type = page(pay, JPPQuickBindChoseCardTypeFragment.class);
        click(view(type.getView(), "储蓄卡"));
        click(type.getView().findViewById(R.id.jpp_qb_bank_chose_type_next));
        JPPBrowserFragment browser = page(pay, JPPBrowserFragment.class);
        WebView web = await(() -> findWebView(browser.getView()));
        // Waited on only so the call below is made after the bank page has loaded, with its
        // address as the prompt's url.
        String url = await(() -> ((RecordingWebView) Shadow.extract(web)).lastPage());
        // getJsCallback is public on the bridge object but not one of the page's QuanoTor methods
        JSONObject call = new JSONObject().put("obj", "QuanoTor").put("func", "getJsCallback").put("args", new JSONArray());
        // the prompt is cancelled, not answered (Robolectric's JsResult hands only a confirm to its receiver)
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        // Every result handed to the receiver is collected, so any confirm, whatever its value,
        // would show in the failure message.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "native:" + call, "", new JsPromptResult(r -> answers.add(r.getResult())));
        assertTrue(answers.toString(), answers.isEmpty());
    }

    @Test
    public void aPageClosingWithoutATypeLeavesTheBrowser() throws Exception {
        JPPayActivity pay = cashier("s-quickbind-close", "orderId=QB3&amount=9.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "添加新卡"));
        click(view(page(pay, JPPVerifyBankNumberFragment.class).getView(), "快捷银行"));
        JPPQuickBindChoseCardTypeFragment type = page(pay, JPPQuickBindChoseCardTypeFragment.class);
        click(view(type.getView(), "储蓄卡"));
        click(type.getView().findViewById(R.id.jpp_qb_bank_chose_type_next));
        JPPBrowserFragment browser = page(pay, JPPBrowserFragment.class);
        WebView web = await(() -> findWebView(browser.getView()));
        String url = await(() -> ((RecordingWebView) Shadow.extract(web)).lastPage());
        // the page's script calls QuanoTor.close() without a type, which its prompt sends as null
        JSONObject call = new JSONObject().put("obj", "QuanoTor").put("func", "close").put("args", new JSONArray().put(JSONObject.NULL));
        // args is an array holding JSON null, the form a call without a type takes.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "native:" + call, "", new JsPromptResult(r -> { }));
        // Leaving the browser takes its fragment out of the resumed state; the wait ends once
        // isResumed is false.
        await(() -> browser.isResumed() ? null : true);
    }

    /** The shadow WebView that keeps every address loaded, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        private final List<String> loaded = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // Recorded before the real load runs, so the address is in the list even if that load
            // does nothing more.
            loaded.add(url);
            super.loadUrl(url, headers);
        }

        /** The last address loaded that is a page, not a javascript: call; null before one. */
        String lastPage() {
            for (int i = loaded.size() - 1; i >= 0; i--) {
                if (!loaded.get(i).startsWith("javascript:")) {
                    return loaded.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Depth-first search in child order; the first WebView found is returned, and null when the
     * tree has none, which await treats as not ready.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
