package com.brivira.pro.view.webview.js;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brivira.pro.view.x5.X5WebView;
import com.selroza.risk.identity.verify.IdentityVerityEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.face.FaceVerifyServer;

/** A page's face check through the app's JS bridge: the result is handed to the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    @Test
    public void thePageGetsTheFaceCheckResultInItsCallback() throws Exception {
        FaceVerifyServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView page = new X5WebView(activity);
        JsBridge bridge = new JsBridge(activity, page);

        bridge.callFaceVerify("{\"IdentityParams\":{\"businessId\":\"pay\",\"verifyToken\":\"tok-7\"}}", "app.onFace");

        Intent intent = IdentityVerityEngineTest.nextStarted(activity);
        android.webkit.WebView host = (android.webkit.WebView) page.getChildAt(0);
        IdentityVerityEngineTest.feedFace(intent, s -> shadowOf(host).getLastEvaluatedJavascript() != null);
        String script = shadowOf(host).getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script, script.startsWith("javaScript:window[\"app\"][\"onFace\"]({"));
        assertTrue(script, script.contains("\"verifyToken\":\"tok-7\""));
    }
}
