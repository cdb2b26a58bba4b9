// Pending with the start block (SettingActivity needs LoginUtils, the login screen and MainActivity).
package com.brivira.pro.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brivira.pro.R;
import com.brivira.pro.business.mine.event.LogoutEvent;
import com.brivira.pro.utils.LoginUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings of a signed-in user: pay settings open the pay SDK's settings; logout asks (取消 keeps the session); once confirmed, it ends the session and tells the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final List<LogoutEvent> logouts = new ArrayList<>();

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts.add(event);
    }

    @Test
    public void paySettingsOpenAndLogoutEndsTheSession() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_logout).getVisibility());

        settings.findViewById(R.id.rl_pay_setting).performClick();
        // the pay SDK asks its server which pages to open first (a pool thread)
        Intent[] paySettings = new Intent[1];
        MineTestSupport.await("the pay settings", () -> (paySettings[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertTrue(paySettings[0].getComponent().getClassName().startsWith("com.branorio.pay."));

        EventBus.getDefault().register(this);
        try {
            settings.findViewById(R.id.rl_logout).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("取消", ((android.widget.TextView) ask.findViewById(R.id.tv_dialog_cancel)).getText().toString());
            ask.findViewById(R.id.tv_dialog_cancel).performClick();
            assertTrue(LoginUtils.getLoginHelper().hasLogin());
            settings.findViewById(R.id.rl_logout).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(LoginUtils.getLoginHelper().hasLogin());
        assertEquals(1, logouts.size());
        assertTrue(logouts.get(0).getSuccess());
        assertTrue(settings.isFinishing());
    }
}
