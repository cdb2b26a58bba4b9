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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** About: the version check offers the gateway's newer version; eight quick taps on the icon open the debug screen, which stores the beta switch and whose pay test opens the sheet for a benefit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        assertEquals(android.view.View.GONE, offer.findViewById(R.id.tv_dialog_cancel).getVisibility());
        offer.dismiss();

        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.iv_app_icon).performClick();
        }
        assertEquals(null, shadowOf(about).peekNextStartedActivity());
        about.findViewById(R.id.iv_app_icon).performClick();
        android.content.Intent debug = shadowOf(about).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), debug.getComponent().getClassName());

        // the debug screen stores the beta switch; its pay test opens the checkout sheet for a benefit
        TestActivity test = Robolectric.buildActivity(TestActivity.class, debug).setup().get();
        MineTestSupport.picture(test.getWindow(), "debug");
        test.findViewById(R.id.btn_beta).performClick();
        assertTrue(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean(com.brivira.pro.domain.ApiManager.BETA_SPKEY));
        // its web test opens the typed address, here in X5
        test.findViewById(R.id.tv_webView).performClick();
        com.brivira.pro.business.mine.test.TestWebViewActivity web = Robolectric.buildActivity(
                com.brivira.pro.business.mine.test.TestWebViewActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
        MineTestSupport.picture(web.getWindow(), "debug-web");
        assertEquals("用 X5 打开", ((TextView) web.findViewById(R.id.button3)).getText().toString());
        ((TextView) web.findViewById(R.id.edit_text)).setText("http://127.0.0.1/");
        web.findViewById(R.id.button3).performClick();
        assertEquals(com.brivira.pro.business.mine.test.TestX5Activity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        test.findViewById(R.id.tv_to_test_pay).performClick();
        com.brivira.pro.business.mine.test.TestPayActivity pay = Robolectric.buildActivity(
                com.brivira.pro.business.mine.test.TestPayActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
        MineTestSupport.picture(pay.getWindow(), "debug-pay");
        ((TextView) pay.findViewById(R.id.et_test_sku)).setText("900001");
        pay.findViewById(R.id.rbtn_benefit).performClick();
        pay.findViewById(R.id.btn_test_pay).performClick();
        MineTestSupport.idle();
        androidx.fragment.app.Fragment sheet = pay.getSupportFragmentManager().findFragmentByTag("orderDialog");
        assertEquals("900001", sheet.requireArguments().getString("extra_benefit_sku"));
    }
}
