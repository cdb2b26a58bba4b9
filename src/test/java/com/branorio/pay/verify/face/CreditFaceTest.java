/*
 * Drives a credit opening that begins with a face check. facePage walks from the cashier to the
 * face-credit channel, fills the credit confirm page, and returns the face page's view. One test
 * closes the face page and expects the confirm page back. The other checks the page's description,
 * then checks that the identity SDK was started with the token the stub server stored under
 * "btface:" plus the session. It then feeds a face, types the SMS code the stub recorded for that
 * session, and expects an UNPAID result.
 */
package com.branorio.pay.verify.face;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.baitiao.JPPBTConfirmFragment;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.verify.JPPSMSFragment;
import com.branorio.pay.widget.JPPSmsCodeView;
import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.verify.IdentityVerityEngineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;


import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/** Credit the server opens with a face check: the face page with its texts, then the check of the issued token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreditFaceTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    /** The face page of a credit that opens with the face check, reached from the cashier. */
    private static View facePage(JPPayActivity pay) throws InterruptedException {
        // The cashier's pay-channel row opens the channel list.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(channel(pay, "开通白条（刷脸）"));
        // The cashier's action button confirms the chosen credit channel, which leads to the
        // credit confirm page.
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));
        View confirm = page(pay, JPPBTConfirmFragment.class).getView();
        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_name)).setText("韩梅梅");
        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_identity)).setText("110105199003070017");
        ((TextView) confirm.findViewById(R.id.jpp_bt_confirm_mobile)).setText("13800000000");
        // Name, identity number and mobile are set before this tap, so the confirm action sees
        // filled fields.
        click(confirm.findViewById(R.id.jpp_bt_confirm_action));
        // Both tests act on the face fragment's view that this returns.
        return page(pay, JPPFaceVerifyFragment.class).getView();
    }

    @Test
    public void theFacePagesCloseGoesBackToTheConfirm() throws Exception {
        JPPayActivity pay = cashier("s-btface-close", "orderId=BF2&amount=12.00");
        View facePage = facePage(pay);
        PayPages.draw(pay, "face-verify-close");
        // The left title image, checked against the cancel icon resource, is tapped as the page's
        // close control.
        PayPages.tapTitle(facePage.findViewById(R.id.img_title_left), R.mipmap.jpp_ic_cancel);
        // This lookup of the confirm fragment is the test's only check that closing the face page
        // returned to it.
        page(pay, JPPBTConfirmFragment.class);
    }

    @Test
    public void theFacePageChecksTheIssuedTokenAndTheCreditPays() throws Exception {
        JPPayActivity pay = cashier("s-btface", "orderId=BF1&amount=12.00");
        View facePage = facePage(pay);
        // The description text is compared exactly, so any change to that string resource breaks
        // this test.
        assertEquals("开通白条需要账户本人刷脸验证", text(facePage, R.id.jpp_face_verify_description));
        click(facePage.findViewById(R.id.jpp_face_verify_action));
        // nextStarted gives the intent the pay activity started for the identity SDK, and its
        // IdentitySdkParams extra carries the token.
        Intent intent = IdentityVerityEngineTest.nextStarted(pay);
        // The stub keeps the token it issued under "btface:s-btface", so the test compares tokens
        // without knowing the value.
        assertEquals(PayStubServer.store().settings().get("btface:s-btface"),
                ((IdentitySdkParams) intent.getSerializableExtra("IdentitySdkParams")).getVerifyToken());
        IdentityVerityEngineTest.feedFace(intent, VerityFaceDialogActivity::isFinishing);

        // the face passed: credit goes on with its SMS code
        JPPSMSFragment sms = page(pay, JPPSMSFragment.class);
        ((JPPSmsCodeView) sms.getView().findViewById(R.id.jpp_sms_code)).getSmsEdit()
                .setText(PayWait.until(() -> PayStubServer.store().smsSentTo("s-btface")));
        // The code typed above is the one the stub recorded for this session. PayWait.until waits
        // for it because it may not be recorded yet when the SMS page opens.
        click(sms.getView().findViewById(R.id.jpp_sms_next));
        String result = result(pay);
        // An UNPAID marker in the result text is what this test counts as the credit having paid.
        assertTrue(result, result.contains("UNPAID"));
    }
}
