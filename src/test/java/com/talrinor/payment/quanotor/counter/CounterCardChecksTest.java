/*
 * Pays with cards from the data's bankCards that need a check first, each test under its own
 * session. payWith opens the channel list from the pay info page, taps the named channel, and taps
 * pay once the sure button is enabled; which check page then appears depends on the card. For a
 * card without a phone, or with a changed phone, an error dialog comes first. tapDialogButton
 * finds that dialog's button by its text through the recursive find over the dialog's views.
 * cardWithoutPhoneIsCompletedOnTheCardInfoPage writes a phone into the shared data and removes it
 * at the end, so later tests see the card as the data file has it.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhoneFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber.PayCheckPhoneNumberFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checks of a card the bank knows before it pays (the data file's bankCards): its whole number
 * and phone, a phone it lacks (the card info page), a phone the bank changed (the phone page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterCardChecksTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    /** Chooses the channel on the pay info page and taps pay. */
    private static void payWith(CounterActivity counter, String channel) {
        await(counter, PayInfoFragment.class).getView().findViewById(R.id.layout_change_mode).performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), channel);
        View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        // Waits for the sure button to become enabled after the channel change before tapping it.
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        sure.performClick();
    }

    /** Taps the button of the shown error dialog. */
    private static void tapDialogButton(String text) {
        View button = await(() -> {
            // getLatestDialog may still return an older dialog that has closed, so null is
            // returned unless the dialog is showing.
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        });
        button.performClick();
        CounterFlow.idle();
    }

    /**
     * Searches the view tree depth first for a Button whose text equals the given text; the first
     * match in child order wins, and null means none was found.
     */
    private static View find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The id names a container, and the first EditText inside it is returned.
     */
    private static EditText edit(View page, int id) {
        return (EditText) CounterFlow.find(page.findViewById(id), EditText.class);
    }

    @Test
    public void cardToConfirmNeedsItsWholeNumberAndPhone() {
        CounterActivity counter = CounterFlow.open("s-tied");
        payWith(counter, "银行卡（需确认卡号）");
        View page = await(counter, PayCheckCardAndPhoneFragment.class).getView();
        assertEquals("下一步", CounterFlow.text(page.findViewById(R.id.btn_sure)));
        ((EditText) page.findViewById(R.id.jdpay_check_card_edit_text)).setText("6222020200112230000");
        ((EditText) page.findViewById(R.id.jdpay_check_phone_edit_text)).setText("13800000000");
        // A whole number that does not match the card is refused with 与该卡不符, and the page stays
        // open for a retry.
        page.findViewById(R.id.btn_sure).performClick();
        awaitShown("与该卡不符");
        ((EditText) page.findViewById(R.id.jdpay_check_card_edit_text)).setText("6222020200112233445");
        // Only the number is corrected; the phone 13800000000 typed before is kept.
        page.findViewById(R.id.btn_sure).performClick();
        await(counter, PaySMSFragment.class);
        // The pay request carries the whole confirmed number in bankCard.bankCardNum.
        assertEquals("6222020200112233445", request("pay").json.getAsJsonObject("bankCard").get("bankCardNum").getAsString());
    }

    @Test
    public void cardTheBankTiesSilentlyPaysWithoutTheCheckPage() {
        CounterActivity counter = CounterFlow.open("s-silent");
        payWith(counter, "银行卡（静默绑定）");
        await(counter, PaySMSFragment.class);
        // The silent channel goes straight to SMS: the pay uses JDP_SILENT_CARD, and no
        // PayCheckCardAndPhoneFragment is present.
        assertEquals("JDP_SILENT_CARD", request("pay").field("payChannelId"));
        assertEquals(null, CounterFlow.page(counter, PayCheckCardAndPhoneFragment.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardWithoutPhoneIsCompletedOnTheCardInfoPage() {
        CounterActivity counter = CounterFlow.open("s-nophone");
        payWith(counter, "银行卡（无手机号）");
        // The dialog for a card without a phone offers 去完善, which leads to the card info page.
        tapDialogButton("去完善");
        View page = await(counter, CardInfoFragment.class).getView();
        // Reaching the card info page sends modifyBankCardInfo with the no-phone channel's id.
        assertEquals("JDP_NOPHONE_CARD", request("modifyBankCardInfo").field("payChannelId"));
        CounterFlow.agreementsNamed(page);
        CounterFlow.draw(counter, "counter-card-info");
        // the page's one field is labelled, on a white page
        assertEquals("手机号", ((com.quanotor.payment.generalflow.widget.input.CPXInput) page.findViewById(R.id.jdpay_input_mobile)).getKeyText());
        assertTrue(CounterFlow.onWhite(page.findViewById(R.id.jdpay_cardtype_txt_view)));
        // Done is a centred button whose look while it cannot be tapped differs from its tappable one
        android.widget.TextView done = page.findViewById(R.id.btn_next);
        assertEquals(android.view.Gravity.CENTER, done.getGravity());
        // While disabled, the button's current color must differ from the color its color list
        // gives the enabled state.
        assertTrue(!done.isEnabled() && done.getCurrentTextColor() != done.getTextColors().getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        // the holder's identity is the real-named account's, shown masked
        assertEquals("110****0017", edit(page, R.id.jdpay_input_cert).getText().toString());
        // a credit card: its validity is asked, its sign tells what it is
        CounterFlow.pickValidity(page, R.id.jdpay_date_picker_btn_ok);
        CounterFlow.tapTip(page.findViewById(R.id.valid_date_tip_img), "有效期");
        CounterFlow.tap(edit(page, R.id.jdpay_input_mobile));
        CounterFlow.typeOnPad(counter, "13800005678");
        CounterFlow.tap(page.findViewById(R.id.jdpay_bank_protocol_check));
        // With the validity, the phone and the bank box all set, Done becomes enabled.
        assertTrue(done.isEnabled());
        CounterFlow.tap(done);
        // the bank keeps the phone and sends its code to it
        await(counter, PaySMSFragment.class);
        // Index 1 of bankCards is the card without a phone, and the bank stored the typed phone on
        // it.
        com.google.gson.JsonObject card = stubs.pay.PayStubServer.store().data().getAsJsonArray("bankCards").get(1).getAsJsonObject();
        assertEquals("13800005678", card.get("phone").getAsString());
        card.remove("phone");   // the data file's card again, without a phone, for the tests after this one
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cardInfoPagesCardSignOpensTheNewCardPage() {
        CounterActivity counter = CounterFlow.open("s-nophone-change");
        payWith(counter, "银行卡（无手机号）");
        tapDialogButton("去完善");
        View sign = await(counter, CardInfoFragment.class).getView().findViewById(R.id.jdpay_input_counter_cardnum_tip_img);
        // The sign must be at least 43 dp wide, converted to pixels by multiplying by the display
        // density; at a density of 2, for example, it needs 86 px.
        assertTrue(sign.getWidth() >= 43 * counter.getResources().getDisplayMetrics().density);
        CounterFlow.tap(sign);
        // Tapping the sign leaves the card info page for CardOptimizeFragment.
        await(counter, CardOptimizeFragment.class);
    }

    @Test
    public void changedPhoneIsAskedOnThePhonePage() {
        CounterActivity counter = CounterFlow.open("s-newphone");
        payWith(counter, "银行卡（已换手机号）");
        tapDialogButton("去完善");
        View page = await(counter, PayCheckPhoneNumberFragment.class).getView();
        edit(page, R.id.edit_phone).setText("13800000000");
        page.findViewById(R.id.btn_sure).performClick();
        awaitShown("与银行预留手机号不符");
        // 13800000000 was refused as not matching the bank's phone; 13900000009 is accepted and
        // leads on to SMS.
        edit(page, R.id.edit_phone).setText("13900000009");
        page.findViewById(R.id.btn_sure).performClick();
        await(counter, PaySMSFragment.class);
    }
}
