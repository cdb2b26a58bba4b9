/*
 * Provides the two helpers that the face tests share and checks IdentityVerityEngine's own
 * contract. nextStarted polls the host activity for the next started intent, and feedFace builds
 * VerityFaceDialogActivity from that intent on a front camera and feeds blank frames until a
 * predicate holds. The test checks four things: unparsable parameters fail at once with code 1,
 * good ones start the face screen carrying the caller's token and the server's policy, a second
 * VerityFaceEngine finish for the same check is dropped, and release stops delivery.
 */
package com.selroza.risk.identity.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.fenrelin.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.face.FaceVerifyServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdentityVerityEngineTest {
    /** Opens the face screen of the started intent on a front camera and feeds it frames until done says so. */
    public static VerityFaceDialogActivity feedFace(Intent intent, Predicate<VerityFaceDialogActivity> done) throws InterruptedException {
        // A front-facing camera must be registered at index 0 before the activity is created so
        // the screen finds one during setup.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        VerityFaceDialogActivity screen = Robolectric.buildActivity(VerityFaceDialogActivity.class, intent).setup().get();
        Camera camera = ((FsCameraTextureView) screen.findViewById(com.selroza.risk.identity.face.R.id.cameraTextureViewId)).getCameraProxy().getCamera();
        // One zeroed 460800-byte buffer, a 640x480 frame in 4:2:0 layout, is reused for every
        // frame, and its contents never change.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // At most 200 rounds. Each round invokes the preview callback, sleeps 20 ms so background
        // threads can run, then advances the paused main looper by 500 ms. If done never becomes
        // true, the screen is returned anyway and the caller's assertions fail.
        for (int i = 0; i < 200 && !done.test(screen); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return screen;
    }

    /**
     * The intent may be started only after work off the main thread, so this idles the main looper
     * and checks up to 250 times with 20 ms sleeps, about 5 seconds, before failing with "nothing
     * started". getNextStartedActivity removes the intent it returns, so each started intent is
     * handed out once.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void opensTheFaceScreenWithTheServersPolicyAndHandsTheResultBackOnce() throws Exception {
        FaceVerifyServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        IdentityVerityCallback callback = (code, msg, token, extras, detail) -> results.add(code + " " + token + " " + detail);

        // Input that is not JSON fails synchronously: the callback has already run once when
        // checkIdentityVerity returns, with code 1 and a null token.
        IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, "not json", callback);
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("1 null"));

        String params = "{\"IdentityParams\":{\"businessId\":\"pay\",\"appName\":\"app\",\"appAuthorityKey\":\"k\",\"verifyToken\":\"tok-1\"}}";
        IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, params, callback);
        Intent started = nextStarted(activity);
        assertEquals("com.selroza.risk.identity.face.activity.VerityFaceDialogActivity", started.getComponent().getClassName());
        assertEquals("tok-1", ((IdentitySdkParams) started.getSerializableExtra("IdentitySdkParams")).getVerifyToken());
        assertEquals("1", ((PolicyConfigForServer) started.getSerializableExtra("PolicyConfigForServer")).verificationSdk.config.sdk_face_identify_strategy);

        // Two finishes for the same check add one result, bringing the list to two. The detail
        // after the "0 tok-1 " prefix is parsed as JSON and must carry code 0.
        VerityFaceEngine.getInstance().callbackFinishSDK(0, "verity Success", "tok-1", null);
        VerityFaceEngine.getInstance().callbackFinishSDK(0, "again", "tok-1", null);
        assertEquals(2, results.size());
        JSONObject detail = new JSONObject(results.get(1).substring("0 tok-1 ".length()));
        assertEquals(0, detail.getInt("code"));

        // A new check is started and then released before any finish; the later finish with code 3
        // must not reach the callback.
        IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, params, callback);
        nextStarted(activity);
        IdentityVerityEngine.getInstance().release();
        VerityFaceEngine.getInstance().callbackFinishSDK(3, "user cancel", "tok-1", null);
        assertEquals("a released check reports to nobody", 2, results.size());
    }
}
