/*
 * Initialises HttpToolkit with a settings lookup backed by a map. It then checks what the static
 * accessors return: validity, switch values, a preference write and the performance reporter.
 */
package com.weltetia.jdsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.weltetia.jdsdk.network.config.BuildInIpDegradeChecker;
import com.weltetia.jdsdk.network.config.SwitchConfig;
import com.weltetia.jdsdk.utils.HttpToolkitPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpToolkitTest {
    @Test
    public void initialisedToolkitServesItsSwitchesPrefsAndReporter() {
        Map<String, String> remote = new HashMap<>();
        remote.put("antiBlockSwitch", "1");
        remote.put("buildInIpDegrade", "0");
        Application app = RuntimeEnvironment.getApplication();
        // remote::get returns null for any key not in the map, such as an https switch.
        HttpToolkit.init(HttpToolkit.newBuilder(app).setAppId("app").setAppVersion("1.0").setSettings(remote::get).build());

        assertTrue(HttpToolkit.getInstance().isValid());
        // No https key is in the map, so the assertion requires https to be on by default.
        assertTrue("https is on unless switched off", SwitchConfig.isHttpsEnabled());
        assertTrue(SwitchConfig.isAntiBlockEnabled());
        // buildInIpDegrade is 0 in the map, so the checker reports degrade off, while
        // antiBlockSwitch at 1 turns anti-block on.
        assertFalse(new BuildInIpDegradeChecker().isDegradeEnabled());
        HttpToolkitPrefs.putString("k", "v");
        // HttpToolkitPrefs writes to the jdHttpToolkit preferences file; mode 0 is
        // Context.MODE_PRIVATE.
        assertEquals("v", app.getSharedPreferences("jdHttpToolkit", 0).getString("k", null));
        assertTrue(HttpToolkit.getInstance().getPerformanceReporter().isReportEnabled());
    }
}
