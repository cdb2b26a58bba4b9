/*
 * Checks the settings X5WebView applies when built: JavaScript on, an app marker in the user
 * agent, and a "unpl" cookie that setCookie writes for the mall host. A second test checks
 * FirstLoadWebViewClient, which loads the first overridden link into the view and leaves later
 * links unloaded.
 */
package com.brivira.pro.view.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** The app's X5 page view: its JS, app user agent and the unpl cookie for the mall pages. */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {

    @Test
    public void pagesRunScriptUnderTheAppUserAgentAndGetTheUnplCookie() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView webView = new X5WebView(activity);

        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Only the app marker is checked, not what follows it in the user agent.
        assertTrue(webView.getSettings().getUserAgentString().contains("; MXXQAPP/"));

        webView.setCookie("https://wqs.jd.com/item");
        // The cookie is looked up for the host root, not for the item URL it was set for.
        assertTrue(CookieManager.getInstance().getCookie("https://wqs.jd.com").contains("unpl="));
    }

    /** Goods detail pages: the first link opens in the view, the links after it stay on the page. */
    @Test
    public void firstLoadClientOpensOnlyTheFirstLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView webView = new X5WebView(activity);
        webView.setWebViewClient(new FirstLoadWebViewClient());
        // The X5 view wraps a platform WebView as child 0; its shadow holds the client and the
        // last loaded URL.
        android.webkit.WebView page = (android.webkit.WebView) webView.getChildAt(0);
        ShadowWebView shadow = Shadows.shadowOf(page);

        // Both calls return true, taking over the navigation. Only the first also loads its URL,
        // so the last loaded URL stays at the first link.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://item.example/1"));
        assertEquals("https://item.example/1", shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://item.example/2"));
        assertEquals("https://item.example/1", shadow.getLastLoadedUrl());
    }
}
