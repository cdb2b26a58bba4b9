package com.brivira.pro.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.brivira.pro.business.recommend.GoodsDetailActivity;

import org.junit.Before;
import stubs.StubServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        // Clearing these stores also drops FIRST_USE_KEY, which puts SchemeActivity on the
        // first-use path unless a test writes the key.
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    /**
     * Uri.Builder percent-encodes the query values, so the JSON body's quotes and braces survive
     * the URI and decode back to the same text when read as a parameter.
     */
    private static Intent deepLink(String body) {
        Uri uri = new Uri.Builder().scheme("mxxqpro").authority("open").path("/page")
                .appendQueryParameter("source", "h5_share")
                .appendQueryParameter("body", body).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Test
    public void deepLinkToAGoodsOpensItsDetail() {
        // false marks the app as used before, so the link is routed at once instead of waiting for
        // the portal.
        SPUtils.getInstance().put(PortalActivity.FIRST_USE_KEY, false);
        ActivityController<SchemeActivity> c = Robolectric.buildActivity(SchemeActivity.class,
                deepLink("{\"targetType\":\"1\",\"targetUrl\":\"GoodsDetailActivity\",\"sku\":\"100012\"}")).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100012", next.getStringExtra("extra_goods_sku"));
        // getBooleanExtra defaults to false, so this fails if the extra is missing as well as if
        // it is false.
        assertTrue(next.getBooleanExtra("extra_from_web", false));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aLinkWithoutASourceClosesTheScreen() {
        SPUtils.getInstance().put(PortalActivity.FIRST_USE_KEY, false);
        // Built by hand rather than through deepLink so the source parameter is left out.
        Uri uri = new Uri.Builder().scheme("mxxqpro").authority("open").path("/page")
                .appendQueryParameter("body", "{\"targetType\":\"1\",\"targetUrl\":\"MainActivity\"}").build();
        ActivityController<SchemeActivity> c = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        // Only finishing is asserted here; no started screen is checked.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void onFirstUseTheLinkWaitsForTheConsentOfThePortal() {
        // targetUrlIndex travels inside the body, which the portal must receive unchanged, as the
        // BODY assertion checks.
        String body = "{\"targetType\":\"1\",\"targetUrl\":\"MainActivity\",\"targetUrlIndex\":2}";
        // FIRST_USE_KEY is not written here, so after freshStart's clear the app counts as on
        // first use.
        Robolectric.buildActivity(SchemeActivity.class, deepLink(body)).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), next.getComponent().getClassName());
        // The portal gets the origin as TARGET_TAG "scheme" and the raw JSON as BODY.
        assertEquals("scheme", next.getStringExtra("TARGET_TAG"));
        assertEquals(body, next.getStringExtra("BODY"));
    }
}
