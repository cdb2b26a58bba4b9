/*
 * Drives the SDK's pay-settings pages under Robolectric against PayStubServer: opening small-free
 * payment with a six-digit or a long password, closing fingerprint pay and installing the digital
 * certificate. Each test opens a CounterActivity, waits for each fragment in turn with await, and
 * acts on that fragment's views. It then checks both the text shown and the setting values held in
 * PayStubServer's store. The store is shared by every test, so the after-hook sets the smallfree,
 * fingerprint and digitalCert settings back to 0. The main looper runs in paused mode, so page
 * changes are waited for with await rather than read right after a click.
 */
package com.talrinor.payment.quanotor.payset;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.counter.CounterFlow;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.payset.accountsecurityentranceguide.AccountSecurityEntranceGuidePageFragment;
import com.talrinor.payment.quanotor.payset.digitalcercheck.DigitalCertificationFragment;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.payset.smallfreecheck.SmallFreeCheckPasswordFragment;
import com.talrinor.payment.quanotor.payset.smallfreeinfoset.SmallFreeInfoSetFragment;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.StubServers;
import stubs.pay.PayStubServer;

/** The pay settings of the SDK as the app opens them (JDPay.paySetting, JDPay.smallFree), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaySettingsTest {

    /**
     * Started once for the class, so all tests use the same servers and the same store.
     */
    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    /**
     * Runs after every test, so a test that switches a setting on, such as the certificate
     * install, still leaves the next test starting from 0.
     */
    @org.junit.After
    public void closeSmallFreeAgain() {
        // the other SDK's settings tests share the stand-in: small-free starts closed
        PayStubServer.store().settings().put("smallfree", "0");
        PayStubServer.store().settings().put("fingerprint", "0");
        PayStubServer.store().settings().put("digitalCert", "0");
        stubs.pay.PayWait.passwordsOfTheData();
    }

    @Test
    public void smallFreeOpensAfterTheRightPassword() {
        // Set here as well, so the test starts closed even when it runs first.
        PayStubServer.store().settings().put("smallfree", "0");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        JDPay.smallFree(app, "user-1");
        // smallFree is called with the plain Activity, and CounterFlow.start then brings up the
        // CounterActivity that the rest of the test drives.
        CounterActivity counter = CounterFlow.start(app, CounterActivity.class);
        AccountSecurityEntranceGuidePageFragment guide = await(counter, AccountSecurityEntranceGuidePageFragment.class);
        assertEquals("小额付款无需输入密码", CounterFlow.text(guide.getView().findViewById(R.id.jdpay_simple_main)));
        guide.getView().findViewById(R.id.jdpay_simple_button).performClick();
        // the limits page: a tapped limit is the one told, in the page's one list; open with it
        SmallFreeInfoSetFragment limits = await(counter, SmallFreeInfoSetFragment.class);
        ViewGroup amounts = limits.getView().findViewById(R.id.jdpay_simple_content);
        CounterFlow.findText(amounts, "500").performClick();
        // Tapping the 500 amount leaves a single child in the amounts list, and the sub line then
        // names that limit.
        assertEquals(1, amounts.getChildCount());
        assertEquals("单笔500元以内无需密码", CounterFlow.text(limits.getView().findViewById(R.id.jdpay_simple_sub)));
        limits.getView().findViewById(R.id.jdpay_simple_button).performClick();
        SmallFreeCheckPasswordFragment check = await(counter, SmallFreeCheckPasswordFragment.class);
        assertEquals("请输入6位支付密码，以确认是本人操作", CounterFlow.text(check.getView().findViewById(R.id.jdpay_small_free_message)));
        EditText pwd = check.getView().findViewById(R.id.small_free_input_mobile_paypwd);
        // No button is pressed: entering six digits in the field is enough to send the check, as
        // the awaited error message shows.
        pwd.setText("135790");
        awaitShown("支付密码错误");
        // A wrong password leaves the store at 0.
        assertEquals("0", PayStubServer.store().settings().get("smallfree"));
        pwd.setText("246810");
        // The supplier returns TRUE only once the store reads 1, and null before that.
        await(() -> "1".equals(PayStubServer.store().settings().get("smallfree")) ? Boolean.TRUE : null);
        // the call ends with its result
        await(() -> counter.isFinishing() ? Boolean.TRUE : null);
        // The counter finishes with result code 3000 and a JDPAY_RESULT string containing
        // JDP_PAY_SUCCESS.
        assertEquals(3000, org.robolectric.Shadows.shadowOf(counter).getResultCode());
        String result = org.robolectric.Shadows.shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        org.junit.Assert.assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }

    @Test
    public void paySettingListsThePayWaysAndOpensTheSmallFreeGuide() {
        CounterActivity counter = CounterFlow.openPaySettings("s-settings");
        PaySetPaywayFragment list = await(counter, PaySetPaywayFragment.class);
        ViewGroup content = list.getView().findViewById(R.id.jdpay_simple_content);
        // The first child of jdpay_simple_content is the ListView of pay ways, and the row is
        // picked by its label.
        tapRow((ListView) content.getChildAt(0), "小额免密");
        AccountSecurityEntranceGuidePageFragment guide = await(counter, AccountSecurityEntranceGuidePageFragment.class);
        // Opening the guide sends a queryPayWayStatus request whose payWayType field is smallfree.
        assertEquals("smallfree", CounterFlow.request("queryPayWayStatus").field("payWayType"));
        // switched on, the list's row shows its new state
        guide.getView().findViewById(R.id.jdpay_simple_button).performClick();
        // The limits page is confirmed without tapping an amount, and the right six-digit password
        // is then entered.
        await(counter, SmallFreeInfoSetFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        ((EditText) await(counter, SmallFreeCheckPasswordFragment.class).getView().findViewById(R.id.small_free_input_mobile_paypwd)).setText("246810");
        await(() -> "1".equals(PayStubServer.store().settings().get("smallfree")) ? Boolean.TRUE : null);
        awaitShown("已开启");
        ListView rows = (ListView) ((ViewGroup) await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content)).getChildAt(0);
        // getView with a null convertView builds row 0 afresh from the adapter's data, so the
        // label reflects the new state rather than an old view.
        assertEquals("小额免密支付 已开启", CounterFlow.text(rows.getAdapter().getView(0, null, rows)).trim());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smallFreeAsksTheLongPasswordOfAUserWithOnlyThatOne() {
        // An empty six-digit password together with a set long password make this a user with only
        // the long one, so the check page must ask for the long password.
        PayStubServer.store().setPassword("");
        PayStubServer.store().setLongPassword("pay2468ok");
        CounterActivity counter = CounterFlow.openPaySettings("s-sflong");
        View list = await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content);
        CounterFlow.tap(await(() -> CounterFlow.findText(list, "小额免密")));
        CounterFlow.tap(await(counter, AccountSecurityEntranceGuidePageFragment.class).getView().findViewById(R.id.jdpay_simple_button));
        CounterFlow.tap(await(counter, SmallFreeInfoSetFragment.class).getView().findViewById(R.id.jdpay_simple_button));
        View check = await(counter, SmallFreeCheckPasswordFragment.class).getView();
        // The EditText is looked up inside jdpay_paycheck_input_paypwd; isShown requires the field
        // and all its parents to be visible.
        EditText pwd = (EditText) CounterFlow.find(check.findViewById(R.id.jdpay_paycheck_input_paypwd), EditText.class);
        assertTrue(pwd.isShown());
        // its forget link: words a finger can hit, opening the stand-in's page for the long password
        View forget = check.findViewById(R.id.jdpay_small_free_reset_pwd);
        assertEquals("忘记密码？", CounterFlow.text(forget));
        // The height must reach 44 dp in pixels, with 1 px of rounding slack: at density 2 that is
        // at least 87 px.
        assertTrue(forget.getHeight() >= 44 * counter.getResources().getDisplayMetrics().density - 1);
        CounterFlow.tap(forget);
        // The forget link starts an activity for result. Its intent is used to build a
        // BrowserActivity, and the test reads the URL that the activity's WebView loaded.
        android.content.Intent started = await(() -> org.robolectric.Shadows.shadowOf(counter).getNextStartedActivityForResult()).intent;
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(PayStubServer.baseUrl() + "talrinor/page/modifyPcPwd", org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) CounterFlow.find(browser.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        // A wrong long password, typed on the SDK's pad.
        CounterFlow.typeOnPad(counter, "pay1357ok");
        CounterFlow.draw(counter, "payset-small-free-long-password");
        assertEquals("确定", CounterFlow.text(check.findViewById(R.id.btn_sure)));
        CounterFlow.tap(check.findViewById(R.id.btn_sure));
        awaitShown("支付密码错误");
        assertEquals("0", PayStubServer.store().settings().get("smallfree"));
        CounterFlow.tap(pwd);
        // Sends one CODED_DELETE per character the field holds, then types the right password; 9
        // characters in the field means 9 deletes.
        CounterFlow.typeOnPad(counter, String.valueOf((char) KeyboardUtil.CODED_DELETE).repeat(pwd.length()) + "pay2468ok");
        // Unlike the six-digit field, the long password is sent here through the confirm button.
        CounterFlow.tap(check.findViewById(R.id.btn_sure));
        awaitShown("已开启");
        assertEquals("1", PayStubServer.store().settings().get("smallfree"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fingerprintPayClosesFromItsRow() {
        // Fingerprint pay starts on, so its guide offers to close it.
        PayStubServer.store().settings().put("fingerprint", "1");
        CounterActivity counter = CounterFlow.openPaySettings("s-fpclose");
        tapRow((ListView) ((ViewGroup) await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content)).getChildAt(0), "指纹支付");
        GuideFingerprintPayFragment guide = await(counter, GuideFingerprintPayFragment.class);
        assertEquals("关闭", CounterFlow.text(guide.getView().findViewById(R.id.jdpay_simple_button)));
        guide.getView().findViewById(R.id.jdpay_simple_button).performClick();
        awaitShown("已关闭");
        assertEquals("0", PayStubServer.store().settings().get("fingerprint"));
        ListView rows = (ListView) ((ViewGroup) await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content)).getChildAt(0);
        // Fingerprint pay is row 1 of the adapter, after small-free at row 0.
        assertEquals("指纹支付 未开启", CounterFlow.text(rows.getAdapter().getView(1, null, rows)).trim());
        CounterFlow.draw(counter, "payset-fingerprint-closed");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void digitalCertRowReadsInstalledAfterTheInstall() {
        CounterActivity counter = CounterFlow.openPaySettings("s-certinstall");
        View list = await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content);
        CounterFlow.tap(await(() -> CounterFlow.findText(list, "数字证书")));
        DigitalCertificationFragment cert = await(counter, DigitalCertificationFragment.class);
        CounterFlow.tap(cert.getView().findViewById(R.id.jdpay_fragment_digital_btn_sure));
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        // The code typed is the one the store holds as sent to cert: plus the id given to
        // openPaySettings, here s-certinstall.
        CounterFlow.typeOnPad(counter, await(() -> PayStubServer.store().smsSentTo("cert:s-certinstall")));
        CounterFlow.tap(sms.getView().findViewById(R.id.jdpay_sms_sure_btn));
        awaitShown("安装成功");
        // Back on the list, the page's text must contain the installed label for the certificate
        // row.
        await(() -> CounterFlow.text(await(counter, PaySetPaywayFragment.class).getView()).contains("数字证书 已开启") ? Boolean.TRUE : null);
        // and so on reopening the settings
        CounterActivity again = CounterFlow.openPaySettings("s-certagain");
        // A second settings session opened with a new id still reads installed, so the state is
        // kept in the store and not only in the first page.
        await(() -> CounterFlow.text(await(again, PaySetPaywayFragment.class).getView()).contains("数字证书 已开启") ? Boolean.TRUE : null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void digitalCertRowOpensItsPage() {
        CounterActivity counter = CounterFlow.openPaySettings("s-certrow");
        tapRow((ListView) ((ViewGroup) await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content)).getChildAt(0), "数字证书");
        DigitalCertificationFragment cert = await(counter, DigitalCertificationFragment.class);
        // The after-hook set digitalCert back to 0, so the page shows not installed and an install
        // button.
        assertEquals("未安装", CounterFlow.text(cert.getView().findViewById(R.id.jdpay_fragment_digital_main_desc)));
        assertEquals("安装", CounterFlow.text(cert.getView().findViewById(R.id.jdpay_fragment_digital_btn_sure)));
        CounterFlow.draw(counter, "payset-digital-cert");
    }
}
