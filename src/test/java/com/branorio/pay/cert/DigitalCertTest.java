package com.branorio.pay.cert;

import static com.branorio.pay.PayPages.click;
import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.boot.JPPBoot;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.widget.JPPSmsCodeView;
import com.selroza.mobilecert.MobileCertManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubs.pay.PayStubServer;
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

    @Test
    public void theCertificateInstallsWithTheSmsCodeAndAWrongOneIsRefused() throws Exception {
        // the SMS requests wait 2 s from the device's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = host(new JPPay().startSetting(mine, "s-cert-install", "native", "fenQiApp_cps")
                .putExtra(JPPBoot.KEY_PIN, "user-1"));
        click(view(page(pay, JPPPaySettingFragment.class).getView(), "Digital certificate"));
        click(page(pay, JPPDigitalCertToggleFragment.class).getView().findViewById(R.id.jpp_digital_cert_toggle_action));

        JPPDigitalCertInstallFragment install = page(pay, JPPDigitalCertInstallFragment.class);
        String sent = PayPages.await(() -> PayStubServer.store().smsSentTo("cert:s-cert-install"));
        // the confirm signs with the send's reply: the page shows that reply's title first
        view(install.getView(), "Install the digital certificate");
        EditText code = ((JPPSmsCodeView) install.getView().findViewById(R.id.jpp_sms_full_code)).getSmsEdit();
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(install.getView().findViewById(R.id.jpp_sms_full_action));
        PayWait.request("account/certificate/confirmSms");
        // a second confirm waits out the page's 2 s limit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(pay.isFinishing());
        assertEquals(0, MobileCertManager.newInstance(pay).isCertExists("user-1"));

        code.setText(sent);
        click(install.getView().findViewById(R.id.jpp_sms_full_action));
        // installed on the device, the settings show again
        PayPages.await(() -> MobileCertManager.newInstance(pay).isCertExists("user-1") == 1 ? Boolean.TRUE : null);
        page(pay, JPPPaySettingFragment.class);
    }
}
