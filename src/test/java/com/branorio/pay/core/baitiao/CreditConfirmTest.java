/*
 * Tests credit opening from the cashier against the stub servers. Each test starts the cashier for
 * its own session and order, opens the channel list, picks the 开通白条 row and presses the action,
 * which leads to the confirm page. One test checks the checkbox gate, the refusal of a changed
 * identity and of a wrong SMS code, and the final result. Another taps the agreement's link and
 * checks the address the browser loads. The third picks another card and checks where the SMS
 * goes. Refusals are read from the latest toast, and the stub store tells which code it sent for a
 * session.
 */
package com.branorio.pay.core.baitiao;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.verify.JPPSMSFragment;
import com.branorio.pay.widget.JPPSmsCodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import stubs.pay.PayStubServer;

/** Credit quick pay: the cashier's credit-opening channel, the confirm page, the credit SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreditConfirmTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void creditOpensWithTheAccountsMaskedIdentityAndARefusedCodeSaysSo() throws Exception {
        // The session name is also the key the stub files the sent SMS code under, which
        // smsSentTo("s-credit") reads below.
        JPPayActivity pay = cashier("s-credit", "orderId=C1&amount=99.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "开通白条"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        // the page holds the account's masked name, identity and mobile as the pay server issued them
        View confirm = page(pay, JPPBTConfirmFragment.class).getView();
        PayPages.draw(pay, "credit-confirm");
        View protocol = confirm.findViewById(R.id.jpp_bt_confirm_protocol);
        // confirm only once the agreement is ticked
        assertFalse(confirm.findViewById(R.id.jpp_bt_confirm_action).isEnabled());
        // The checkbox is clicked directly, with no clock advance, and the very next line finds
        // the action enabled, so the enabling happens within that click.
        confirm.findViewById(R.id.jpp_bt_confirm_checkbox).performClick();
        assertTrue(confirm.findViewById(R.id.jpp_bt_confirm_action).isEnabled());
        // The agreement's bottom must fit inside its parent on the 360×640 dp screen the class's
        // qualifiers set, or its words would be cut off.
        assertTrue("the agreement shows whole", protocol.getBottom() <= ((View) protocol.getParent()).getHeight());
        // another person's identity is refused with the server's message and the page stays
        TextView identity = confirm.findViewById(R.id.jpp_bt_confirm_identity);
        // The masked text is kept so it can be put back after the refused attempt.
        CharSequence masked = identity.getText();
        assertTrue(masked.toString(), masked.toString().contains("****"));
        identity.setText("11010519491231002X");
        // After the reset the latest toast is null until a new one shows, and await runs until it
        // is not null.
        ShadowToast.reset();
        click(confirm.findViewById(R.id.jpp_bt_confirm_action));
        String refusedIdentity = await(ShadowToast::getTextOfLatestToast);
        // The refusal must be the server's own message, not the page's generic error string.
        assertFalse(refusedIdentity, refusedIdentity.equals(pay.getString(R.string.jpp_err)));
        // No code was sent for the session, so the identity was refused before the SMS step.
        assertNull(PayStubServer.store().smsSentTo("s-credit"));
        assertFalse(pay.isFinishing());

        // With the identity as the server issued it, the same confirm goes on to the SMS page.
        identity.setText(masked);
        click(confirm.findViewById(R.id.jpp_bt_confirm_action));

        JPPSMSFragment sms = page(pay, JPPSMSFragment.class);
        String code = await(() -> PayStubServer.store().smsSentTo("s-credit"));
        // a wrong code is refused with the server's message and the SMS page stays
        ShadowToast.reset();
        EditText edit = ((JPPSmsCodeView) sms.getView().findViewById(R.id.jpp_sms_code)).getSmsEdit();
        // A code sure to differ from the sent one: "111111" when "000000" was sent, else "000000".
        edit.setText(code.equals("000000") ? "111111" : "000000");
        click(sms.getView().findViewById(R.id.jpp_sms_next));
        String refused = await(ShadowToast::getTextOfLatestToast);
        // A blank toast counts as no message, so trim().isEmpty() fails the test as well.
        assertFalse(refused, refused.trim().isEmpty() || refused.equals(pay.getString(R.string.jpp_err)));
        PayPages.draw(pay, "credit-sms-refused");
        assertFalse(pay.isFinishing());

        // The correct code now takes the same button; result then waits for the host to finish.
        edit.setText(code);
        click(sms.getView().findViewById(R.id.jpp_sms_next));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
    }

    @Test
    public void theAgreementsWordsOpenTheCreditTerms() throws Exception {
        JPPayActivity pay = cashier("s-credit-terms", "orderId=C3&amount=99.00");
        // tap sends a real touch through the window, and first asserts the view is shown and
        // enabled.
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        PayPages.tap(channel(pay, "开通白条"));
        PayPages.tap(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        // tapLink finds the first ClickableSpan's middle on its line and touches that spot.
        PayPages.tapLink(page(pay, JPPBTConfirmFragment.class).getView().findViewById(R.id.jpp_bt_confirm_protocol));
        // browsed waits for the last loaded address that starts with http, skipping the loads that
        // come first.
        assertEquals(PayStubServer.baseUrl() + "protocol/baitiao", PayPages.browsed(pay));
        PayPages.draw(pay, "credit-terms");
    }

    @Test
    public void creditShowsTheAccountsCardAndTheSmsGoesToTheCardPicked() throws Exception {
        JPPayActivity pay = cashier("s-credit-card", "orderId=C2&amount=99.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "开通白条"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        // the first card is picked; its row opens the account's cards
        View confirm = page(pay, JPPBTConfirmFragment.class).getView();
        // Before any pick, the first of the account's cards is shown.
        assertEquals("模拟银行 (3445)", PayPages.text(confirm, R.id.jpp_bt_confirm_card_number));
        PayPages.draw(pay, "credit-confirm-card");
        click(confirm.findViewById(R.id.jpp_bt_confirm_card_container));
        View cards = page(pay, JPPBTBankcardFragment.class).getView();
        PayPages.draw(pay, "credit-cards");
        // view waits for the row's text, and click walks up to the first clickable parent, which
        // is the card row.
        click(PayPages.view(cards, "模拟银行 (0002)"));

        // The confirm view is read again after the card list closes, and the checkbox is ticked on
        // that view.
        View picked = page(pay, JPPBTConfirmFragment.class).getView();
        assertEquals("模拟银行 (0002)", PayPages.text(picked, R.id.jpp_bt_confirm_card_number));
        picked.findViewById(R.id.jpp_bt_confirm_checkbox).performClick();
        click(picked.findViewById(R.id.jpp_bt_confirm_action));
        // the code goes to the phone the picked card's bank keeps
        PayPages.view(page(pay, JPPSMSFragment.class).getView(), "验证码已发送至 139****0009");
        PayPages.draw(pay, "credit-sms-card");
        // The stub's last send request to this path must carry the picked card's channel id, not
        // the first card's.
        assertEquals("JDP_NEWPHONE_CARD", PayStubServer.store().last("service/btQuickPaySendSMS").field("payChannelId"));
    }
}
