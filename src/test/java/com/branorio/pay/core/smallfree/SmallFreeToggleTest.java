package com.branorio.pay.core.smallfree;

import static com.branorio.pay.PayPages.await;
import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.text;
import static com.branorio.pay.PayPages.type;
import static com.branorio.pay.PayPages.view;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.core.verify.JPPFullPasswordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayStubServer;

/** Pay settings: small amounts without a password, opened with an amount and the pay password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmallFreeToggleTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void smallFreeOpensWithTheChosenAmountAfterThePassword() throws Exception {
        PayStubServer.store().settings().put("smallfree", "0"); // other tests may have opened it in the shared stand-in
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = host(new JPPay().startSetting(mine, "s-smallfree", "native", "fenQiApp_cps"));
        View row = view(page(pay, JPPPaySettingFragment.class).getView(), "小额免密支付");
        click(row);

        View toggle = page(pay, JPPSmallFreeToggleFragment.class).getView();
        View action = toggle.findViewById(R.id.jpp_small_free_toggle_action);
        // the page acts once its status has arrived: its title (from the status reply) shows then
        await(() -> text(toggle, R.id.jpp_small_free_toggle_title_text).isEmpty() ? null : Boolean.TRUE);
        PayPages.draw(pay, "small-free-toggle");
        click(action);
        JPPSmallFreeOptionFragment options = page(pay, JPPSmallFreeOptionFragment.class);
        click(view(options.getView(), "500"));
        click(options.getView().findViewById(R.id.jpp_small_free_option_action));

        page(pay, JPPFullPasswordFragment.class);
        type(pay, "246810");
        await(() -> "1".equals(PayStubServer.store().settings().get("smallfree")) ? Boolean.TRUE : null);
        assertEquals("sf500", PayStubServer.store().last("service/unifiedSwitch").field("openSmallFreeId"));
        page(pay, JPPPaySettingFragment.class);
    }
}
