/*
 * Checks that BaseInfo answers device and package queries only while its privacy check returns
 * true, and gives empty or false results before that.
 */
package com.weltetia.sdk.baseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseInfoTest {
    @Test
    public void refusesBeforeConsentAndAnswersAfter() {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] agreed = {false};
        BaseInfo.init(app);
        // The check reads the array on each call, so flipping agreed[0] later changes the answers
        // without registering again.
        BaseInfo.setPrivacyCheckUtil(() -> agreed[0]);

        // Before consent, the version is an empty string, even the app's own package reads as not
        // installed, and the installed list is empty.
        assertEquals("", BaseInfo.getAndroidVersion());
        assertFalse(BaseInfo.isPkgInstalled(app, app.getPackageName()));
        assertTrue(BaseInfo.getInstalledPkgs(app, 0).isEmpty());

        agreed[0] = true;
        assertEquals(Build.VERSION.RELEASE, BaseInfo.getAndroidVersion());
        assertTrue(BaseInfo.isPkgInstalled(app, app.getPackageName()));
        assertFalse(BaseInfo.isPkgInstalled(app, "no.such.pkg"));
        // Replaces the check installed above, which captures this test's array, before the test
        // ends.
        BaseInfo.setPrivacyCheckUtil(null);
    }
}
