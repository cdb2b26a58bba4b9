package com.brivira.pro.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.brivira.pro.R;
import com.brivira.pro.business.guide.GuideActivity;
import com.brivira.pro.startup.AppInit;
import com.brivira.pro.view.dialog.PrivacyDialog;

import org.junit.Before;
import stubs.StubServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    @Test
    public void firstUseAsksForConsentAndAcceptingLeadsToTheGuide() throws Exception {
        Activity portal = launch();
        Application app = RuntimeEnvironment.getApplication();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        assertEquals("用户隐私以及协议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppInit.isInitialized());
        assertFalse(SPUtils.getInstance().getBoolean(PortalActivity.FIRST_USE_KEY, true));
        assertNull(shadowOf(app).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(portal.isFinishing());
    }

    @Test
    public void decliningTwiceLeavesTheApp() throws Exception {
        Activity portal = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());

        second.findViewById(R.id.tv_confirm).performClick();
        assertTrue(consent.isShowing());
        assertFalse(portal.isFinishing());

        consent.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(portal.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean(PortalActivity.FIRST_USE_KEY, true));
    }
}
