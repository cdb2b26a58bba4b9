/*
 * Robolectric tests drive the pay activity through the cashier's add-card path and check both the
 * pages shown and what the stub pay server's store recorded. Every test opens a cashier with its
 * own session and order, then reaches the card-number page through numberPage; the form tests go
 * on to the card form through cardForm, where fillHolder supplies the holder details that enable
 * its next button. The bound-card count is read before paying, so the card a test binds is looked
 * up at that index afterwards, which assumes the store appends new cards in order.
 */
package com.branorio.pay.core.bindcard;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.keys;
import static com.branorio.pay.PayPages.tap;
import static com.branorio.pay.PayPages.typeIn;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.talrinor.payment.quanotor.counter.CounterFlow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** Binding a card from the cashier's "add a card" channel: the number page, the card form, pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindCardTest {

    /**
     * Each test runs inside the rule PayPages.servers() returns; the cashier's requests are
     * expected to be answered by the stub server whose store the tests read.
     */
    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void aCardBoundOnTheWayToPayIsKeptAndListedNextTime() throws Exception {
        // Taken before any paying, so the new card sits at index before even when earlier tests
        // have already added cards to the store.
        int before = PayStubServer.store().boundCards().size();
        JPPayActivity pay = cashier("s-bind", "orderId=B1&amount=8.00");
        // The phone asserted next is the account's, not anything typed, since only the card number
        // has been keyed in at this point.
        View form = cardForm(pay, "6222020000112233");
        // the account's phone on its row; a real-named user is not asked about age; no 有效期 for a debit card
        assertEquals("13800000000", text(form, R.id.jpp_bind_card_info_phone_input));
        assertFalse(form.findViewById(R.id.jpp_bind_card_info_un_real_name_tips).isShown());
        assertFalse(form.findViewById(R.id.jpp_bind_card_info_term).isShown());
        View next = form.findViewById(R.id.jpp_bind_card_info_next);
        // Next stays disabled until the holder's name and credential number are filled in.
        assertFalse(next.isEnabled());
        PayPages.draw(pay, "bind-card-form");
        fillHolder(pay, form);
        assertTrue(next.isEnabled());
        // The keypad is still open from the credential number fillHolder typed, so its confirm key
        // submits the form; next is never tapped in this test.
        keys(pay, "确定");

        // The flow counts as finished when the activity's result text is available; here it
        // carries UNPAID.
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals(before + 1, PayStubServer.store().boundCards().size());
        // The store keeps the card's last four digits: 6222020000112233 gives 2233.
        assertEquals("2233", PayStubServer.store().boundCards().get(before).get("tail").getAsString());
        assertEquals("Li Lei", PayStubServer.store().boundCards().get(before).get("holder").getAsString());
        // Only the phone's last four digits are stored: 13800000000 gives 0000.
        assertEquals("0000", PayStubServer.store().boundCards().get(before).get("phoneEnd").getAsString());

        // A second cashier with a new session and order; no assertion follows, so the test relies
        // on the channel lookup for the entry containing "(2233)" succeeding on the new list.
        JPPayActivity next2 = cashier("s-bind-2", "orderId=B2&amount=1.00");
        tap(page(next2, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        channel(next2, "(2233)");
    }

    @Test
    public void aCreditCardIsBoundWithTheValidityPickedOnItsRow() throws Exception {
        // Read before paying so the credit card bound here is found at index before.
        int before = PayStubServer.store().boundCards().size();
        JPPayActivity pay = cashier("s-bind-credit", "orderId=B3&amount=8.00");
        View form = cardForm(pay, "4367420011223344");
        View next = form.findViewById(R.id.jpp_bind_card_info_next);
        // a credit card asks its 有效期 too: the row says so, and its "?" tells where to find it
        TextView term = form.findViewById(R.id.jpp_bind_card_info_term_input);
        assertTrue(term.isShown() && term.getText().length() == 0);
        assertEquals("有效期（月/年）", String.valueOf(term.getHint()));
        PayPages.draw(pay, "bind-card-credit-form");
        tap(form.findViewById(R.id.jpp_bind_card_info_term_tips));
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.jpp_dialog_term_desc), text(tip.getWindow().getDecorView(), R.id.jpp_image_dialog_content));
        tap(tip.findViewById(R.id.jpp_image_dialog_positive));
        assertFalse(tip.isShowing());
        fillHolder(pay, form);
        // With the holder filled in but no validity picked, next is still disabled; the validity
        // row is required for a credit card.
        assertFalse(next.isEnabled());
        tap(form.findViewById(R.id.jpp_bind_card_info_term_input));
        // the picker opens on this month; the card's year picked from its year list
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(today.get(java.util.Calendar.MONTH), picker.getDatePicker().getMonth());
        // The year three ahead of the current one, as a four-digit string; its last two digits,
        // substring(2), are what the row is expected to show.
        String year = String.valueOf(today.get(java.util.Calendar.YEAR) + 3);
        View dialog = picker.getWindow().getDecorView();
        // The system date picker's year header is found by its resource name in the android
        // package; tapping it switches the dialog to its year list.
        tap(dialog.findViewById(android.content.res.Resources.getSystem().getIdentifier("date_picker_header_year", "id", "android")));
        // On the year list, CounterFlow.findText locates the entry whose text is that year.
        tap(CounterFlow.findText(dialog, year));
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The row must end in "/" and the two-digit year; the message argument prints the row's
        // text when the check fails.
        assertTrue(text(form, R.id.jpp_bind_card_info_term_input), text(form, R.id.jpp_bind_card_info_term_input).endsWith("/" + year.substring(2)));
        tap(form);
        tap(next);

        assertTrue(result(pay).contains("UNPAID"));
        // Binding this number records the card type as CREDIT in the store.
        assertEquals("CREDIT", PayStubServer.store().boundCards().get(before).get("bankCardType").getAsString());
    }

    @Test
    public void aNumberTheCheckCannotPlaceIsToldWhyAndBackLeavesTheNumberPage() throws Exception {
        JPPayActivity pay = cashier("s-bind-unknown", "orderId=B4&amount=8.00");
        // An eleven-digit number, which the stub's card check does not place; the page itself is
        // kept so its identity can be compared later.
        View numberPage = numberPage(pay, "62220200001");
        // The supplier returns null until a dialog is showing, which keeps PayPages.await polling;
        // the dialog's decor view is then searched by text.
        View dialog = PayPages.await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
        });
        PayPages.view(dialog, "请核对卡号后重新输入");
        PayPages.draw(dialog, "bind-card-number-unknown");
        tap(PayPages.view(dialog, "我知道了"));
        assertFalse(dialog.isShown());
        // Comparing views by identity shows the number page was neither replaced nor rebuilt after
        // the dialog closed.
        assertTrue(page(pay, JPPVerifyBankNumberFragment.class).getView() == numberPage);
        // the title bar's back chevron leaves the page
        PayPages.draw(pay, "bind-card-number-page");
        assertTrue(((android.widget.ImageView) numberPage.findViewById(R.id.jpp_verify_bank_num_camera)).getDrawable() != null);
        tap(numberPage.findViewById(R.id.jpp_verify_bank_num_titlebar_back));
        // Polls until the number page is no longer shown; Boolean.TRUE ends the wait.
        PayPages.await(() -> numberPage.isShown() ? null : Boolean.TRUE);
    }

    /** From the cashier's channel list: 添加新卡, the card number keyed in and confirmed: the card form. */
    private static View cardForm(JPPayActivity pay, String number) throws Exception {
        numberPage(pay, number);
        return page(pay, JPPBindCardInfoFragment.class).getView();
    }

    /** From the cashier's channel list: 添加新卡, the card number keyed in and confirmed on its page. */
    private static View numberPage(JPPayActivity pay, String number) throws Exception {
        tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        tap(channel(pay, "添加新卡"));
        View numberPage = page(pay, JPPVerifyBankNumberFragment.class).getView();
        tap(numberPage.findViewById(R.id.jpp_verify_bank_num_input));
        keys(pay, number);
        keys(pay, "确定");
        return numberPage;
    }

    /** The holder's name (system keyboard) and 证件号码 (the keypad) typed; 身份证 is the type given. */
    private static void fillHolder(JPPayActivity pay, View form) {
        assertEquals("身份证", text(form, R.id.jpp_bind_card_info_credentials_type_input));
        typeIn(form.findViewById(R.id.jpp_bind_card_info_name_input), "Li Lei");
        tap(form.findViewById(R.id.jpp_bind_card_info_credentials_code_input));
        keys(pay, "110101199001011234");
    }
}
