// Pending with the start block (AboutActivity opens the debug screens, which need LoginUtils and the checkout sheet).
package com.brivira.pro.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.business.mine.test.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About: the version check offers the gateway's newer version; eight quick taps on the icon open the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionCheckOffersTheUpdateAndEightTapsOpenTheDebugScreen() throws Exception {
        MineTestSupport.freshStart();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_check_update).performClick();
        MineTestSupport.await("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("需要升级了！", ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString().startsWith("V2.6.0"));
        offer.dismiss();

        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.iv_app_icon).performClick();
        }
        assertEquals(null, shadowOf(about).peekNextStartedActivity());
        about.findViewById(R.id.iv_app_icon).performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
