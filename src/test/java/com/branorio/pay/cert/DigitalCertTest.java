package com.branorio.pay.cert;

import static com.branorio.pay.PayPages.host;
import static com.branorio.pay.PayPages.page;
import static com.branorio.pay.PayPages.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branorio.keyboard.custom.JPPCustomKeyboardPanel;
import com.branorio.pay.JPPay;
import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.R;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.dispatcher.JDPayStarter;
import com.branorio.pay.verify.fingerprint.JPPFingerprintToggleFragment;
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
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class DigitalCertTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @org.junit.After
    public void close() {
        PayStubServer.store().settings().remove("digitalCert");
    }

    @Test
    public void aUserWithoutCertificateIsOfferedTheInstall() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = host(new JPPay().startSetting(mine, "s-cert", "native", "fenQiApp_cps"));
        // each row says whether its pay way is on
        assertEquals("未开启", state(pay, "数字证书"));
        PayPages.draw(pay, "pay-settings");
        PayPages.tap(view(page(pay, JPPPaySettingFragment.class).getView(), "数字证书"));

        JPPDigitalCertToggleFragment toggle = page(pay, JPPDigitalCertToggleFragment.class);
        PayWait.request("account/certificate/getStatus");
        PayPages.picture(toggle.getView().findViewById(R.id.jpp_digital_cert_icon));
        PayPages.draw(pay, "cert-toggle");
        PayPages.tap(toggle.getView().findViewById(R.id.jpp_digital_cert_toggle_action));
        page(pay, JPPDigitalCertInstallFragment.class);
    }

    @Test
    public void theSettingsPagesTitleControlsGoBackAndTheListsBackLeavesTheSettings() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = host(new JPPay().startSetting(mine, "s-set-back", "native", "fenQiApp_cps"));
        PayPages.tap(view(page(pay, JPPPaySettingFragment.class).getView(), "数字证书"));
        View cert = page(pay, JPPDigitalCertToggleFragment.class).getView();
        PayWait.request("account/certificate/getStatus");
        PayPages.draw(pay, "cert-toggle-close");
        PayPages.tapTitle(cert.findViewById(R.id.img_title_left), R.mipmap.jpp_ic_cancel);
        PayPages.tap(view(page(pay, JPPPaySettingFragment.class).getView(), "指纹支付"));
        View finger = page(pay, JPPFingerprintToggleFragment.class).getView();
        PayPages.draw(pay, "fingerprint-toggle-back");
        PayPages.tapTitle(finger.findViewById(R.id.img_title_left), R.mipmap.jpp_ic_back);
        // the list's own back leaves the settings, as the system back does: no empty page stays
        PayPages.tap(page(pay, JPPPaySettingFragment.class).getView().findViewById(R.id.jpp_pay_setting_titlebar_left));
        String result = PayPages.result(pay);
        org.junit.Assert.assertTrue(result, result.contains("JDP_PAY_CANCEL"));
    }

    @Test
    public void theCertificateInstallsWithTheSmsCodeAndAWrongOneIsRefused() throws Exception {
        // the SMS requests wait 2 s from the device's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // as the app's 支付设置 starts it: the user's pin, mode, session and source
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        JDPayStarter.settingMode(mine, "{\"pin\":\"user-1\",\"mode\":\"native\",\"session\":\"s-cert-install\",\"source\":\"hwx\"}");
        JPPayActivity pay = host(PayPages.await(() -> shadowOf(mine).getNextStartedActivityForResult()).intent);
        assertEquals("未开启", state(pay, "数字证书"));
        PayPages.tap(view(page(pay, JPPPaySettingFragment.class).getView(), "数字证书"));
        PayPages.tap(page(pay, JPPDigitalCertToggleFragment.class).getView().findViewById(R.id.jpp_digital_cert_toggle_action));

        JPPDigitalCertInstallFragment install = page(pay, JPPDigitalCertInstallFragment.class);
        String sent = PayPages.await(() -> PayStubServer.store().smsSentTo("cert:s-cert-install"));
        // the confirm signs with the send's reply: the page shows that reply's title first
        view(install.getView(), "安装数字证书");
        // the page's own line says where the code went; the phone is named once, after it
        java.util.ArrayList<View> sentTo = new java.util.ArrayList<>();
        install.getView().findViewsWithText(sentTo, pay.getString(R.string.jpp_digital_cert_install_sms_info_title), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sentTo.size());
        view(install.getView(), "138****0000");
        PayPages.draw(pay, "cert-install-sms");
        EditText code = ((JPPSmsCodeView) install.getView().findViewById(R.id.jpp_sms_full_code)).getSmsEdit();
        PayPages.keys(pay, sent.equals("000000") ? "111111" : "000000");
        PayPages.tap(install.getView().findViewById(R.id.jpp_sms_full_action));
        PayWait.request("account/certificate/confirmSms");
        // a second confirm waits out the page's 2 s limit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(pay.isFinishing());
        assertEquals(0, MobileCertManager.newInstance(pay).isCertExists("user-1"));

        while (code.length() > 0) {
            PayPages.keys(pay, "删除");
        }
        PayPages.keys(pay, sent);
        PayPages.tap(install.getView().findViewById(R.id.jpp_sms_full_action));
        // installed on the device, the settings show again
        PayPages.await(() -> MobileCertManager.newInstance(pay).isCertExists("user-1") == 1 ? Boolean.TRUE : null);
        page(pay, JPPPaySettingFragment.class);
        View installedRow = view(page(pay, JPPPaySettingFragment.class).getView(), "数字证书");
        PayPages.await(() -> installedRow.isShown() && "已开启".equals(state(installedRow)) ? Boolean.TRUE : null);
        // the SMS keyboard has slid out of the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PayPages.draw(pay, "cert-installed");
        ViewGroup content = pay.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            assertFalse(child instanceof JPPCustomKeyboardPanel && child.getGlobalVisibleRect(new Rect()));
        }
        // back on the certificate page: installed, and its button deletes
        PayPages.tap(view(page(pay, JPPPaySettingFragment.class).getView(), "数字证书"));
        View toggle = page(pay, JPPDigitalCertToggleFragment.class).getView();
        view(toggle, "已安装在本设备");
        PayPages.draw(pay, "cert-status-installed");
        assertEquals("删除", String.valueOf(((TextView) toggle.findViewById(R.id.jpp_digital_cert_toggle_action)).getText()));
        // the settings opened again say so too
        JPPayActivity again = host(new JPPay().startSetting(mine, "s-cert-again", "native", "fenQiApp_cps"));
        assertEquals("已开启", state(again, "数字证书"));
    }

    /** What the settings row of a pay way says of its state (its words waited for). */
    private static String state(JPPayActivity pay, String way) throws InterruptedException {
        View title = view(page(pay, JPPPaySettingFragment.class).getView(), way);
        return PayPages.await(() -> state(title));
    }

    /** What the row of a title says of its state, or null while it says nothing. */
    private static String state(View title) {
        View row = title;
        while (row.findViewById(R.id.jpp_pay_setting_item_status) == null) {
            row = (View) row.getParent();
        }
        View status = row.findViewById(R.id.jpp_pay_setting_item_status);
        return status.isShown() ? PayPages.text(status, R.id.jpp_pay_setting_item_status) : null;
    }
}
