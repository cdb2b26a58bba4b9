/*
 * Checks that an event logged through BuryTracker reaches the JPBury tracker it holds. After init
 * from a JSON config and a started session, the event is stored as text built from the configured
 * sdk name and version, an OLD_BURY_ prefix on the event name, and the session's page name.
 */
package com.quanotor.payment.generalflow.bury;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.branorio.bury.JPBury;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BuryTrackerTest {

    @Test
    public void eventsReachTheSdkTrackerWithTheOldPrefix() throws Exception {
        stubs.StubServers.startAll(); // the tracker's events go on to the bury server
        BuryTracker.initFromJson(RuntimeEnvironment.getApplication(), "{\"sdkName\":\"generalflow\",\"sdkVersion\":\"1.0\"}");
        BuryTracker.startSession("GeneralFlowActivity", "1", "");
        BuryTracker.onEvent("pay");
        // The tracker is held in a private static field named "bury", so reflection reads it, and
        // get(null) works because the field is static.
        Field f = BuryTracker.class.getDeclaredField("bury");
        f.setAccessible(true);
        JPBury bury = (JPBury) f.get(null);
        assertNotNull(bury.getSession());
        // The expected text is built from the config's sdkName "generalflow" and sdkVersion "1.0",
        // the event "pay" with OLD_BURY_ in front, and the page passed to startSession.
        assertTrue(bury.getEvents().contains("generalflow/1.0 OLD_BURY_pay @GeneralFlowActivity"));
    }
}
