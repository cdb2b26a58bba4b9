package com.branorio.pay.verify.face;

import static com.branorio.pay.PayPages.cashier;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.result;
import static com.branorio.pay.PayPages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.channel.JPPPayChannelFragment;
import com.fenrelin.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.verify.IdentityVerityEngineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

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
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        JPPayActivity pay = cashier("s-face", "orderId=F1&amount=3.00");
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_cashier_paychannel));
        click(view(page(pay, JPPPayChannelFragment.class).getView(), "Card with face check"));
        click(page(pay, JPPCashierFragment.class).getView().findViewById(R.id.jpp_action));

        // the face screen opens with the token of the server's FaceDetect answer
        Intent intent = IdentityVerityEngineTest.nextStarted(pay);
        String issued = PayStubServer.store().settings().get("face:s-face");
        assertEquals(issued, ((IdentitySdkParams) intent.getSerializableExtra("IdentitySdkParams")).getVerifyToken());
        VerityFaceDialogActivity face = Robolectric.buildActivity(VerityFaceDialogActivity.class, intent).setup().get();
        Camera camera = ((FsCameraTextureView) face.findViewById(com.selroza.risk.identity.face.R.id.cameraTextureViewId)).getCameraProxy().getCamera();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 200 && !face.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        String result = result(pay);
        assertTrue(result, result.contains("UNPAID"));
        assertEquals(issued, PayStubServer.store().last("service/pay").field("signResult"));
        assertEquals("face", PayStubServer.store().last("service/pay").field("payWayType"));
    }
}
