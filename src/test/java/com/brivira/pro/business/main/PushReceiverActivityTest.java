/*
 * Robolectric tests that hand PushReceiverActivity the VIEW intent a notification tap delivers,
 * then check which screen it starts and whether it finishes. freshStart resets the servers, both
 * preference stores and the login state, so each push meets a signed-out user. pushClick puts
 * jumpType and jumpUrl in the query string. A home jump leads to MainActivity and the receiver
 * closes. A balance jump from a guest leads to the login screen and the receiver stays open.
 */
package com.brivira.pro.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brivira.pro.business.login.JDPhoneNumLoginActivity;

import org.junit.Before;
import com.blankj.utilcode.util.SPUtils;
import stubs.StubServers;
import com.brivira.pro.utils.LoginUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test, nobody signed in. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        // Both the default store and the named "mxxqApp" store are cleared, so a value left in
        // either by an earlier test cannot change the routing.
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
        // The balance push's expectation of the login screen depends on this sign-out; a session
        // left by another test would break it.
        LoginUtils.getLoginHelper().exitLogin();
    }


    private static Intent pushClick(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("jddpush://push?" + query));
    }

    @Test
    public void aPushWithNoPageOpensTheHome() {
        // setup() runs create, start and resume, so whatever the activity starts on launch is
        // already recorded by the next line.
        ActivityController<PushReceiverActivity> c = Robolectric.buildActivity(PushReceiverActivity.class,
                pushClick("id=7&jumpType=1&jumpUrl=home")).setup();
        // The application's shadow records starts made from any context, and
        // getNextStartedActivity removes the intent it returns.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void theBalancePushAsksASignedOutUserToLogInFirst() {
        ActivityController<PushReceiverActivity> c = Robolectric.buildActivity(PushReceiverActivity.class,
                pushClick("id=8&jumpType=5&jumpUrl=mybalance")).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JDPhoneNumLoginActivity.class.getName(), next.getComponent().getClassName());
        // 5 equals the push's jumpType; getIntExtra returns the default 0 when the extra is
        // absent, so this also proves the extra was set.
        assertEquals(5, next.getIntExtra("extra_login_action", 0));
        // Unlike the home jump, the receiver stays open while the login screen is shown.
        assertTrue(!c.get().isFinishing());
    }
}
