/*
 * Checks that a page load in the web view is timed twice. It is timed first from the page start
 * and finish events, then replaced by the figure the page's own navigation timing reports. The
 * test drives the renderer's WebViewClient directly and answers the timing script through the
 * shadow's stored callback.
 */
package com.jd.jrapp.library.sgm.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.brivira.pro.view.x5.X5WebView;
import com.jd.jrapp.library.sgm.watch.ApmTimeWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ApmX5WebViewClientTest {

    @Test
    public void aPageLoadIsTimedByTheBrowsersNavigationTiming() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView page = new X5WebView(activity);
        // The client must be set before the renderer's client is read below, since the events are
        // fired on whatever client the renderer holds.
        page.setWebViewClient(new ApmX5WebViewClient());

        // the renderer under the X5 view reports the page as it loads
        android.webkit.WebView renderer = (android.webkit.WebView) page.getChildAt(0);
        ShadowWebView shadow = shadowOf(renderer);
        WebViewClient events = shadow.getWebViewClient();
        String url = "https://h5.shop.example/act/index.html";
        events.onPageStarted(renderer, url, null);
        events.onPageFinished(renderer, url);
        // Start then finish gives a first duration stored under "h5:" plus the URL's host.
        assertTrue(ApmTimeWatcher.getDuration("h5:h5.shop.example") >= 0);

        // the page answers the timing script: load time = loadEventEnd - navigationStart
        assertTrue(shadow.getLastEvaluatedJavascript().contains("performance.timing"));
        // evaluateJavascript hands its callback a JSON-encoded result, so the object arrives as a
        // quoted string with escaped quotes; the expected 850 is 1850 - 1000, and responseEnd
        // takes no part.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"{\\\"navigationStart\\\":1000,\\\"responseEnd\\\":1300,\\\"loadEventEnd\\\":1850}\"");
        assertEquals(850, ApmTimeWatcher.getDuration("h5:h5.shop.example"));
    }
}
