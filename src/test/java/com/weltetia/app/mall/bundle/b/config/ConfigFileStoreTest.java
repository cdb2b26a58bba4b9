/*
 * Saves a string map through ConfigFileStore and loads it back. It then saves a second map and
 * checks that the load returns the newer value and that the file lies under the app's files dir.
 */
package com.weltetia.app.mall.bundle.b.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.weltetia.app.mall.bundle.mconfig.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

/** The mall config survives in the app's files dir (Mconfig/config/MConfigObj) and a newer save replaces it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileStoreTest {
    @Test
    public void theSavedConfigIsLoadedBackAndReplacedByTheNextSave() {
        // The application context goes into AppContextHolder before any store call, and the file
        // checked at the end lies under that application's files dir.
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        HashMap<String, String> first = new HashMap<>();
        first.put("interval", "60");
        assertTrue(ConfigFileStore.saveConfig(first));
        assertEquals(first, ConfigFileStore.loadConfig());

        HashMap<String, String> second = new HashMap<>();
        second.put("interval", "120");
        ConfigFileStore.saveConfig(second);
        // Only the interval key is compared: the second save's 120 has replaced the first save's
        // 60.
        assertEquals("120", ((HashMap<?, ?>) ConfigFileStore.loadConfig()).get("interval"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Mconfig/config/MConfigObj").isFile());
    }
}
