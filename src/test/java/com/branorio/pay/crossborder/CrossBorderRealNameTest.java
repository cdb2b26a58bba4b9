/*
 * Checks the real-name form that a crossBorder=1 order shows before the cashier. The first test
 * follows the terms link into the browser page and makes a load fail, then reloads and returns to
 * the form. It then fills the form and ticks the terms. Its first submit saves no real name; a
 * second submit with the holder's own name opens the cashier and leaves REALNAME as "1". The
 * second test registers a handler that throws and waits until no loading dialog is showing; its
 * finally block registers the default handlers again.
 */
package com.branorio.pay.crossborder;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.tap;
import static com.branorio.pay.PayPages.typeIn;
import static com.branorio.pay.PayPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.browser.JPPBrowserFragment;
import com.branorio.pay.core.cashier.JPPCashierFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** A cross-border order asks the buyer's real name before the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrossBorderRealNameTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @After
    public void close() {
        // A successful submit saves REALNAME; removing it makes the next test meet the form again.
        PayStubServer.store().settings().remove("REALNAME");
    }

    @Test
    public void theAccountHoldersOwnNameOpensTheCashier() throws Exception {
        JPPayActivity pay = cashier("s-cbrn", "orderId=X1&amount=40.00&crossBorder=1");
        View start = page(pay, JPPCrossBorderRealNameFragment.class).getView();
        // the agreement beside the box, its terms a link
        TextView terms = start.findViewById(R.id.jpp_cbrn_protocol_text);
        Spanned agreement = (Spanned) terms.getText();
        // Collects the clickable spans across the whole text; the first of them is taken as the
        // terms link.
        ClickableSpan[] link = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals("实名认证条款", agreement.subSequence(agreement.getSpanStart(link[0]), agreement.getSpanEnd(link[0])).toString());
        assertTrue(agreement.toString(), agreement.toString().startsWith("我同意"));
        // a finger on the linked words opens the terms page; its close X comes back to the form
        android.text.Layout lines = terms.getLayout();
        // x is the middle of the linked words: the average of the horizontal positions of the
        // span's first and last characters, so a span from 40 to 120 px is touched at 80.
        float x = (lines.getPrimaryHorizontal(agreement.getSpanStart(link[0])) + lines.getPrimaryHorizontal(agreement.getSpanEnd(link[0]) - 1)) / 2;
        // Layout coordinates start inside the padding, so the total padding is added; y is the
        // middle of the first line, so the link must sit on line one.
        com.talrinor.payment.quanotor.counter.CounterFlow.touch(terms, terms.getTotalPaddingLeft() + x,
                terms.getTotalPaddingTop() + (lines.getLineTop(0) + lines.getLineBottom(0)) / 2f);
        View browser = page(pay, JPPBrowserFragment.class).getView();
        android.webkit.WebView web = browser.findViewById(R.id.jpp_web_view);
        assertEquals(PayStubServer.baseUrl() + "protocol/crossBorderRealName", PayPages.await(() -> {
            // the JS interfaces load first; the page comes once the jump URL is answered
            String url = shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith("http") ? url : null;
        }));
        PayPages.draw(pay, "cross-border-terms");
        // a load that fails shows the error sign; a tap on it loads the page again
        View error = browser.findViewById(R.id.jpp_web_error_view);
        assertFalse(error.isShown());
        // Drives the WebViewClient the browser page set: a connection error, then the page
        // finishing, which shows the error sign.
        shadowOf(web).getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_CONNECT, "unreachable", web.getUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        PayPages.draw(pay, "cross-border-terms-failed");
        tap(error);
        // Exactly one reload call shows that the tap on the error sign loaded the page again.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        tap(browser.findViewById(R.id.jpp_browser_titlebar_close));

        View form = page(pay, JPPCrossBorderRealNameFragment.class).getView();
        TextView owner = form.findViewById(R.id.jpp_cbrn_owner).findViewById(R.id.jpp_std_input_edit);
        TextView identity = form.findViewById(R.id.jpp_cbrn_identification).findViewById(R.id.jpp_std_input_edit);
        typeIn(owner, "Li Lei");
        typeIn(identity, "110105199003070017");
        // confirm only once the terms are ticked: drawn grey, then red
        View action = form.findViewById(R.id.jpp_cbrn_action);
        // Before the box is ticked the action is disabled, and its colour is kept to compare with
        // the ticked state.
        assertFalse(action.isEnabled());
        int untapable = color(action);
        PayPages.draw(pay, "cross-border-form");
        tap(form.findViewById(R.id.jpp_cbrn_protocol_checkbox));
        assertTrue(action.isEnabled());
        assertNotEquals(untapable, color(action));
        PayPages.draw(pay, "cross-border-form-ticked");
        tap(action);
        // Waits for the submit request and idles so its answer is handled before the store is
        // read.
        PayWait.request("service/crossBorderRealName");
        PayPages.idle();
        // This first name saves no real name.
        assertNull(PayStubServer.store().settings().get("REALNAME"));

        // Only the owner field changes; the identity number typed earlier stays.
        typeIn(owner, "韩梅梅");
        tap(action);
        page(pay, JPPCashierFragment.class);
        assertEquals("1", PayStubServer.store().settings().get("REALNAME"));
    }

    @Test
    public void aSubmitThatFailsOnTheWayTakesTheLoadingAway() throws Exception {
        JPPayActivity pay = cashier("s-cbrn-down", "orderId=X2&amount=40.00&crossBorder=1");
        View form = page(pay, JPPCrossBorderRealNameFragment.class).getView();
        typeIn(form.findViewById(R.id.jpp_cbrn_owner).findViewById(R.id.jpp_std_input_edit), "韩梅梅");
        typeIn(form.findViewById(R.id.jpp_cbrn_identification).findViewById(R.id.jpp_std_input_edit), "110105199003070017");
        tap(form.findViewById(R.id.jpp_cbrn_protocol_checkbox));
        // the server fails the request (HTTP 500): an error without a message of its own
        PayStubServer.register("service/crossBorderRealName", req -> {
            throw new IllegalStateException("down");
        });
        try {
            tap(form.findViewById(R.id.jpp_cbrn_action));
            PayWait.request("service/crossBorderRealName");
            // The lambda gives null while any loading dialog is showing, so await returns once the
            // loading has been taken away.
            PayPages.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d instanceof com.branorio.v2.widget.dialog.JPLoadingDialog && d.isShowing()) ? null : Boolean.TRUE);
            PayPages.draw(pay, "cross-border-failed");
        } finally {
            // The throwing handler would otherwise stay registered for later tests, so the
            // defaults are restored even when the wait fails.
            stubs.pay.BranorioPayHandlers.register();
        }
    }

    private static int color(View button) {
        // Reads the solid colour of the button's current background state, as keyColor does in the
        // password tests, so the ticked and unticked drawings can be compared.
        return ((android.graphics.drawable.GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
