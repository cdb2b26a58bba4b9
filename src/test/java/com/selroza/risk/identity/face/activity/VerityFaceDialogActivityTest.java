/*
 * Drives the face liveness screen end to end. IdentityVerityEngine.checkIdentityVerity is called
 * from a plain host activity, nextStarted captures the intent it starts, and feedFace opens
 * VerityFaceDialogActivity on a front camera and pushes preview frames until the caller's callback
 * has run. FaceVerifyServer keeps a list of the verify requests it receives, so each test counts
 * against the size it reads before its own check. The cases cover a passed check reported with its
 * token, the policy's preview resize switched on through a temporary policy file, and a pause and
 * resume while a verify request is out.
 */
package com.selroza.risk.identity.face.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.brivira.pro.business.recommend.HomeMainFragmentTest;
import com.fenrelin.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.IdentityVerityEngineTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.face.FaceVerifyServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerityFaceDialogActivityTest {
    @Test
    public void passedLivenessIsVerifiedByTheServerAndReportedToTheCaller() throws Exception {
        FaceVerifyServer.start();
        // Requests from earlier tests may already be in verifies(), so this size is the baseline
        // for this test's counts and indexes.
        int verifiesBefore = FaceVerifyServer.verifies().size();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();
        IdentityVerityEngine.getInstance().checkIdentityVerity(caller, null,
                "{\"IdentityParams\":{\"businessId\":\"pay\",\"verifyToken\":\"tok-9\"}}",
                (code, msg, token, extras, detail) -> {
                    // The detail arrives as a JSON string; a parse failure is rethrown as
                    // AssertionError so a malformed detail fails the test as an assertion.
                    try {
                        results.add(new JSONObject(detail));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        Intent intent = IdentityVerityEngineTest.nextStarted(caller);
        // Frames stop as soon as the first result arrives, so a single entry in results shows the
        // check reported once within the frames fed.
        VerityFaceDialogActivity screen = IdentityVerityEngineTest.feedFace(intent, s -> !results.isEmpty());
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getInt("code"));
        assertEquals("tok-9", results.get(0).getString("verifyToken"));
        assertTrue(screen.isFinishing());
        // the first try's verify request and the screen's trace carry one session
        String session = FaceVerifyServer.verifies().get(verifiesBefore);
        assertFalse(session.isEmpty());
        Set<String> traced = new HashSet<>();
        for (ShadowLog.LogItem trace : ShadowLog.getLogsForTag("FaceTracker")) {
            // optString gives an empty string when a trace has no session field, and that would
            // make the collected set differ from the single expected session.
            traced.add(new JSONObject(trace.msg).optString("session"));
        }
        assertEquals(Collections.singleton(session), traced);
    }

    /** With the policy's preview resize on, a camera already at its largest preview size (640x480) still sends the verify request and ends. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizeOnACameraAtItsLargestSizeStillVerifies() throws Exception {
        File policy = File.createTempFile("face-policy", ".json");
        // The shared policy file is copied with resolutionImageFlag changed from "false" to
        // "true", and face.policyFile points the server at the copy. replace leaves the text
        // unchanged if that exact spacing is absent, and the flag assertion on the started intent
        // then fails.
        Files.write(policy.toPath(), new String(Files.readAllBytes(Paths.get("stubs/servers/stubs/face/face-policy.json")), StandardCharsets.UTF_8)
                .replace("\"resolutionImageFlag\": \"false\"", "\"resolutionImageFlag\": \"true\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("face.policyFile", policy.getPath());
        try {
            FaceVerifyServer.start();
            int verifiesBefore = FaceVerifyServer.verifies().size();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            List<Integer> codes = new ArrayList<>();
            IdentityVerityEngine.getInstance().checkIdentityVerity(caller, null,
                    "{\"IdentityParams\":{\"businessId\":\"pay\",\"verifyToken\":\"tok-7\"}}",
                    (code, msg, token, extras, detail) -> codes.add(code));
            Intent intent = IdentityVerityEngineTest.nextStarted(caller);
            // The flag arriving in the intent's PolicyConfigForServer shows the changed policy was
            // served to the engine.
            assertTrue(((PolicyConfigForServer) intent.getSerializableExtra("PolicyConfigForServer")).verificationSdk.config.resolutionImageFlag.equals("true"));
            VerityFaceDialogActivity screen = IdentityVerityEngineTest.feedFace(intent, s -> !codes.isEmpty());
            HomeMainFragmentTest.draw(screen, "target/face-check-largest-size.png");
            // Exactly one new request and a single result code 0 mean the resize step neither
            // blocked nor repeated verification.
            assertEquals(verifiesBefore + 1, FaceVerifyServer.verifies().size());
            assertEquals(Collections.singletonList(0), codes);
            assertTrue(screen.isFinishing());
        } finally {
            // Cleared in finally, so later tests read the default policy again, and the temporary
            // file is deleted whether or not the test passed.
            System.clearProperty("face.policyFile");
            policy.delete();
        }
    }

    /** The screen sent to the background while its verify request is out and brought back sends it once. */
    @Test
    public void aScreenBackFromTheBackgroundSendsItsVerifyRequestOnce() throws Exception {
        FaceVerifyServer.start();
        int verifiesBefore = FaceVerifyServer.verifies().size();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        IdentityVerityEngine.getInstance().checkIdentityVerity(caller, null,
                "{\"IdentityParams\":{\"businessId\":\"pay\",\"verifyToken\":\"tok-5\"}}",
                (code, msg, token, extras, detail) -> codes.add(code));
        // This test builds the screen itself instead of calling feedFace because it needs the
        // ActivityController to drive the lifecycle later. The front camera is registered at index
        // 0 the same way feedFace registers it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<VerityFaceDialogActivity> screen = Robolectric.buildActivity(VerityFaceDialogActivity.class,
                IdentityVerityEngineTest.nextStarted(caller)).setup();
        Camera camera = ((FsCameraTextureView) screen.get().findViewById(R.id.cameraTextureViewId)).getCameraProxy().getCamera();
        // Frames are fed only until the first verify request reaches the server, for at most 200
        // rounds, so the screen leaves the foreground while that request is out.
        for (int i = 0; i < 200 && FaceVerifyServer.verifies().size() == verifiesBefore; i++) {
            // 640 * 480 * 3 / 2 is 460800 bytes, the size of one 640x480 frame in the 4:2:0 NV21
            // layout that Camera preview callbacks use by default.
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Pause, stop, start and resume is the cycle of going to the background and coming back.
        // The ten rounds that follow, each a 100 ms sleep plus 500 ms of looper time, give any
        // repeated request time to reach the server before the counts are checked.
        screen.pause().stop().start().resume();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // One code 0 and one extra request mean the resumed screen neither resent its request nor
        // reported twice.
        assertEquals(Collections.singletonList(0), codes);
        assertEquals(verifiesBefore + 1, FaceVerifyServer.verifies().size());
    }
}
