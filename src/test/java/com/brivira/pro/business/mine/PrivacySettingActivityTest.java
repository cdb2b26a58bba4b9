/*
 * Drives PrivacySettingActivity through its lifecycle with an ActivityController and checks the
 * camera row before and after the app is granted the camera permission. Then it follows the
 * recommend row's click to the intent it starts, builds RecommendSettingActivity from that intent,
 * and checks that clicking its checkbox writes false under the screen's preference key. The steps
 * depend on order: the grant has to come before the pause and resume, and the recommend screen can
 * only be built once the privacy screen has recorded its started intent.
 */
package com.brivira.pro.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.brivira.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Privacy settings: each permission row tells whether it is granted, re-read on resume; the recommend row opens its switch. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PrivacySettingActivityTest {

    @Test
    public void permissionRowsFollowTheGrantsAndRecommendRowOpensItsScreen() throws Exception {
        // The controller is kept, not just the activity, so the test can pause and resume the same
        // instance later.
        ActivityController<PrivacySettingActivity> controller =
                Robolectric.buildActivity(PrivacySettingActivity.class).setup();
        PrivacySettingActivity activity = controller.get();
        TextView camera = activity.findViewById(R.id.tv_setting_camera);
        assertEquals("去设置", camera.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_camera_subtitle)).getText().toString().endsWith("《相机权限》"));

        // Granting through the application's shadow changes what a permission check returns; the
        // camera row only shows it after the pause and resume on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        assertEquals("已开启", camera.getText().toString());
        MineTestSupport.picture(activity.getWindow(), "privacy-settings");

        activity.findViewById(R.id.rl_recommend_setting).performClick();
        // Robolectric records the intent instead of launching anything, so the recommend screen is
        // built from it by hand on the next step.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendSettingActivity.class.getName(), next.getComponent().getClassName());
        // the recommend screen: its switch, named, stores the choice
        RecommendSettingActivity recommend = Robolectric.buildActivity(RecommendSettingActivity.class, next).setup().get();
        MineTestSupport.picture(recommend.getWindow(), "recommend-setting");
        recommend.findViewById(R.id.checkbox).performClick();
        // The default passed here is true, so reading false means the checkbox click stored a
        // value.
        assertEquals(false, com.blankj.utilcode.util.SPUtils.getInstance().getBoolean(RecommendSettingActivity.RECOMMEND_SP_KEY, true));
    }
}
