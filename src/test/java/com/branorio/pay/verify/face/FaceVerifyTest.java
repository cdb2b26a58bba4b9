/*
 * Pays with a bank card channel that asks for a face check. The test picks the channel in the
 * cashier and catches the identity SDK intent. It checks that intent's verify token against the
 * stub's "face:" plus session setting, then feeds a face. It then checks that the result reads
 * UNPAID and that the recorded pay request carried the same token as signResult and "face" as
 * payWayType.
 */
package com.branorio.pay.verify.face;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.channel;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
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

/** The face check a face-checked channel's pay asks for, with the token the pay server issued. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FaceVerifyTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void theFaceCheckOfTheIssuedTokenPays() throws Exception {
        JPPayActivity pay = cashier("s-face", "orderId=F1&amount=3.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        // The face-checked card is picked by its label in the channel list.
        click(channel(pay, "银行卡（刷脸验证）"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        // the face screen opens with the token of the server's FaceDetect answer
        Intent intent = IdentityVerityEngineTest.nextStarted(pay);
        // The stub stores the token it issued under "face:s-face", so the same value can be
        // checked both in the SDK intent and in the later pay request.
        String issued = PayStubServer.store().settings().get("face:s-face");
        assertEquals(issued, ((IdentitySdkParams) intent.getSerializableExtra("IdentitySdkParams")).getVerifyToken());
        IdentityVerityEngineTest.feedFace(intent, VerityFaceDialogActivity::isFinishing);

        // result waits for the pay to finish, so the service/pay request read below is the one
        // this pay made.
        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        // The issued token must come back unchanged as signResult, which ties the pay to that face
        // check.
        assertEquals(issued, PayStubServer.store().last("service/pay").field("signResult"));
        assertEquals("face", PayStubServer.store().last("service/pay").field("payWayType"));
    }
}
