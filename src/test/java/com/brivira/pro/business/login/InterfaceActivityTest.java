/*
 * Checks that InterfaceActivity turns a VIEW link into a broadcast for the login screen only when
 * the link is a login answer. Each test builds the activity with one link and reads the broadcasts
 * the application has recorded so far.
 */
package com.brivira.pro.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The other app's login answer comes back as a VIEW link and is handed on to the login screen as a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class InterfaceActivityTest {

    /**
     * Returns every broadcast the application has recorded, not only this activity's, so callers
     * pick the last one or expect none.
     */
    private List<Intent> loginBroadcasts(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Robolectric.buildActivity(InterfaceActivity.class, view).setup();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void loginTokenIsBroadcastToTheApp() {
        // LOGIN_SCHEME_URL with a token parameter appended; the token should come out as the
        // thirdToken extra.
        List<Intent> sent = loginBroadcasts(InterfaceActivity.LOGIN_SCHEME_URL + "&token=t-42");
        // The last recorded broadcast is the one this link caused.
        Intent login = sent.get(sent.size() - 1);
        assertEquals(InterfaceActivity.LOGIN_RECEIVER_ACTION, login.getAction());
        assertEquals("t-42", login.getStringExtra("thirdToken"));
    }

    @Test
    public void otherActionsAreNotBroadcast() {
        // The same token with action=share must produce no broadcast at all.
        assertTrue(loginBroadcasts("jdlogin.mxxq.jdmobile://virtual?action=share&token=t-42").isEmpty());
    }
}
