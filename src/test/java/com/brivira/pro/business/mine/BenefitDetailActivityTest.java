// Pending with the start block (BenefitDetailActivity needs LoginUtils, the login screen and the checkout sheet).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.business.mine.event.LoginEvent;
import com.brivira.pro.business.pay.PayDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A benefit package opened as the deep links open it: a guest's buy leads to login (action 3); after that login the buy opens the checkout sheet for the package. */
@RunWith(RobolectricTestRunner.class)
public class BenefitDetailActivityTest {

    @Test
    public void guestLogsInThenBuyOpensCheckout() throws Exception {
        MineTestSupport.freshStart();
        Activity deepLink = Robolectric.buildActivity(Activity.class).setup().get();
        BenefitDetailActivity.LAUNCHER.start(deepLink, 900001L);
        Intent intent = shadowOf(deepLink).getNextStartedActivity();
        BenefitDetailActivity detail = Robolectric.buildActivity(BenefitDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title_bar);
        await("the package name", () -> "Video membership pack".contentEquals(title.getText()));

        detail.findViewById(R.id.tv_buy).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(JDPhoneNumLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("extra_login_action", 0));

        MineTestSupport.signIn();
        EventBus.getDefault().post(new LoginEvent(0, 3, true));
        MineTestSupport.idle();
        detail.findViewById(R.id.tv_buy).performClick();
        MineTestSupport.idle();
        PayDialogFragment sheet = (PayDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("orderDialog");
        assertNotNull(sheet);
        assertEquals("900001", sheet.requireArguments().getString("extra_benefit_sku"));
    }
}
