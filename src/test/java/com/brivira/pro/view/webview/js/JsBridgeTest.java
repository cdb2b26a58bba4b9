/*
 * Follows a face check requested by a page in WebActivity. The page's JsBridge is taken from the
 * platform WebView inside X5WebView, and its callFaceVerify starts the face activity. The face
 * flow is then fed through IdentityVerityEngineTest's helpers, and the result comes back as script
 * run in the page. FaceVerifyServer is started first so the face flow has a server to talk to.
 */
package com.brivira.pro.view.webview.js;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brivira.pro.R;
import com.brivira.pro.view.webview.WebActivity;
import com.brivira.pro.view.x5.X5WebView;
import com.selroza.risk.identity.verify.IdentityVerityEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.face.FaceVerifyServer;

/** A page in WebActivity calls the face check through the app's JS bridge: the result is handed to the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    @Test
    public void thePageGetsTheFaceCheckResultInItsCallback() throws Exception {
        FaceVerifyServer.start();
        Activity test = Robolectric.buildActivity(Activity.class).setup().get();
        // WebActivity.start only issues an intent; the test builds the activity from the intent it
        // records.
        WebActivity.start(test, "https://127.0.0.1/face", "face");
        Intent started = shadowOf(test).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        X5WebView page = activity.findViewById(R.id.web_view);
        android.webkit.WebView host = (android.webkit.WebView) page.getChildAt(0);
        // The bridge is read back from the shadow under the name WebActivity registers it with.
        JsBridge bridge = (JsBridge) shadowOf(host).getJavascriptInterface(WebActivity.JS_BRIDGE);

        // The second argument names the page callback. The answer script looks it up as
        // window["app"]["onFace"], one bracket per dotted part.
        bridge.callFaceVerify("{\"IdentityParams\":{\"businessId\":\"pay\",\"verifyToken\":\"tok-7\"}}", "app.onFace");

        Intent intent = IdentityVerityEngineTest.nextStarted(activity);
        // Feeds the face flow until some script has been evaluated in the page.
        IdentityVerityEngineTest.feedFace(intent, s -> shadowOf(host).getLastEvaluatedJavascript() != null);
        String script = shadowOf(host).getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script, script.startsWith("javaScript:window[\"app\"][\"onFace\"]({"));
        // The callback argument carries the verifyToken passed in, tok-7.
        assertTrue(script, script.contains("\"verifyToken\":\"tok-7\""));
    }
}
