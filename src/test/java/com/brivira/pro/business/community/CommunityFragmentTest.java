/*
 * Checks CommunityFragment inside a plain AppCompatActivity and the CommunityJs bridge it exposes.
 * The bridge's hideWebviewLoading hides the fragment's loading view. toNativeView(2) starts the
 * order manager screen, which is checked through the application's started-activity queue.
 */
package com.brivira.pro.business.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivira.pro.R;
import com.brivira.pro.business.order.activity.OrderManagerActivity;

import org.junit.Before;
import com.blankj.utilcode.util.SPUtils;
import stubs.StubServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        // The servers start before any screen is built, and both preference files are cleared, so
        // one test's stored values cannot steer the next.
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    @Test
    public void thePageEndsTheLoadingViewAndOpensNativeScreensThroughTheBridge() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommunityFragment community = CommunityFragment.newInstance("社区");
        // commitNow adds the fragment at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        View loading = community.requireView().findViewById(R.id.community_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The bridge is built directly with the host and a fresh transaction, and called the way
        // the page's script would call it.
        CommunityJs bridge = new CommunityJs(host, host.getSupportFragmentManager().beginTransaction());
        bridge.hideWebviewLoading();
        // Idles the main looper so any work the bridge queued there runs before the visibility
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());

        bridge.toNativeView(2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the oldest started intent off the queue; here it must be
        // the one toNativeView(2) sent.
        assertEquals(OrderManagerActivity.class.getName(), next.getComponent().getClassName());
    }
}
