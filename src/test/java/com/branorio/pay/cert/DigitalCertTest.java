package com.branorio.pay.cert;

import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.view;

import android.app.Activity;
import android.app.Application;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayWait;

/** Pay settings: the digital certificate page asks its state from the server and offers the install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DigitalCertTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void aUserWithoutCertificateIsOfferedTheInstall() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = host(new JPPay().startSetting(mine, "s-cert", "native", "fenQiApp_cps"));
        click(view(page(pay, JPPPaySettingFragment.class).getView(), "Digital certificate"));

        JPPDigitalCertToggleFragment toggle = page(pay, JPPDigitalCertToggleFragment.class);
        PayWait.request("account/certificate/getStatus");
        click(toggle.getView().findViewById(R.id.jpp_digital_cert_toggle_action));
        page(pay, JPPDigitalCertInstallFragment.class);
    }
}
