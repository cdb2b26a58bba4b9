package com.branorio.pay.core.baitiao;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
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

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** Credit quick pay: the cashier's credit-opening channel, the confirm page, the credit SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreditConfirmTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void creditOpensWithTheAccountsOwnIdentityOnly() throws Exception {
        JPPayActivity pay = cashier("s-credit", "orderId=C1&amount=99.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "开通白条"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        View confirm = page(pay, JPPBTConfirmFragment.class).getView();
        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_name)).setText("韩梅梅");
        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_identity)).setText("11010519491231002X");
        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_mobile)).setText("13800000000");
        PayPages.draw(pay, "credit-confirm");
        View protocol = confirm.findViewById(R.id.jpp_bt_confirm_protocol);
        // confirm only once the agreement is ticked
        assertFalse(confirm.findViewById(R.id.jpp_bt_confirm_action).isEnabled());
        confirm.findViewById(R.id.jpp_bt_confirm_checkbox).performClick();
        assertTrue(confirm.findViewById(R.id.jpp_bt_confirm_action).isEnabled());
        assertTrue("the agreement shows whole", protocol.getBottom() <= ((View) protocol.getParent()).getHeight());
        click(confirm.findViewById(R.id.jpp_bt_confirm_action));
        PayWait.request("service/btQuickPaySendSMS");
        assertNull(PayStubServer.store().smsSentTo("s-credit"));
        assertFalse(pay.isFinishing());

        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_identity)).setText("110105199003070017");
        click(confirm.findViewById(R.id.jpp_bt_confirm_action));
        JPPSMSFragment sms = page(pay, JPPSMSFragment.class);
        ((JPPSmsCodeView) sms.getView().findViewById(R.id.jpp_sms_code)).getSmsEdit()
                .setText(await(() -> PayStubServer.store().smsSentTo("s-credit")));
        click(sms.getView().findViewById(R.id.jpp_sms_next));
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
    }
}
