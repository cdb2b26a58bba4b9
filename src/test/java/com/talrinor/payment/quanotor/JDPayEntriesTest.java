/*
 * Exercises JDPay's static entry points as a host activity calls them, against the servers that
 * StubServers.startAll starts once for the class. The looper runs in paused mode, so CounterFlow's
 * await helpers drive it until a fragment is shown or a supplier returns non-null, and request
 * reads back a named call as PayStubServer received it. A typical test calls the entry, builds
 * CounterActivity from the host with CounterFlow.start, waits for the expected fragment, then
 * checks the requests and what the screen shows or returns. The After hook resets the shared
 * digitalCert setting to "0".
 */
package com.talrinor.payment.quanotor;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.counter.CounterFlow;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.BrowserParam;
import com.talrinor.payment.quanotor.counter.entity.CPInstallDigitalCertEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;
import com.talrinor.payment.quanotor.widget.web.PayJsFunction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServers;
import stubs.pay.PayStubServer;

/** JDPay's other public calls, each as a host app makes it, against the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JDPayEntriesTest {

    /**
     * Started once for the class because every test talks to the same servers.
     */
    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    @org.junit.After
    public void noCertificateAgain() {
        // the other SDK's certificate test shares the stand-in: no certificate to start with
        PayStubServer.store().settings().put("digitalCert", "0");
    }

    /**
     * Each call gives a freshly set-up plain activity to act as the calling app.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void scannedCodeOpensTheCounterOnTheOrderItNames() {
        Activity app = host();
        QRCodeParam param = new QRCodeParam();
        param.sessionKey = "s-qr";
        param.source = "jdapp";
        param.mode = "native";
        // The code names order T77: the counter must send it as qrVisitControl's token, and
        // preparePay's payParam must contain QR-T77.
        param.code = "T77";
        // scanCodePay returns its status synchronously, and the counter is opened afterwards.
        assertEquals(JDPay.SCAN_STATUS_SUCCESS, JDPay.scanCodePay(app, param));
        CounterActivity counter = CounterFlow.start(app, CounterActivity.class);
        await(counter, PayInfoFragment.class);
        assertEquals("T77", request("qrVisitControl").field("token"));
        assertTrue(request("preparePay").field("payParam").contains("QR-T77"));
    }

    @Test
    public void scanWithoutCodeFails() {
        QRCodeParam param = new QRCodeParam();
        param.sessionKey = "s-qr2";
        param.source = "jdapp";
        param.mode = "native";
        // The same parameters with no code set must return SCAN_STATUS_FAIL.
        assertEquals(JDPay.SCAN_STATUS_FAIL, JDPay.scanCodePay(host(), param));
    }

    @Test
    public void frontListsTheChannelsAndHandsBackTheChosenOne() {
        Activity app = host();
        com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam order = CounterFlow.order("s-front", "");
        JDPay.front(app, order);
        CounterActivity counter = CounterFlow.start(app, CounterActivity.class);
        com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment channels =
                await(counter, com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment.class);
        // The order's payParam must reach getPrePayChannel unchanged as selectParam.
        assertEquals(order.payParam, request("getPrePayChannel").field("selectParam"));
        // Tapping the row with that label picks a channel, after which the counter finishes and
        // its result under JDPay.JDPAY_RESULT must carry both JDP_PAY_SUCCESS and JDP_BALANCE.
        CounterFlow.tapRow(channels.getView().findViewById(R.id.jdpay_channel_list), "余额");
        // await polls until the supplier returns non-null, here until the counter is finishing.
        await(() -> counter.isFinishing() ? Boolean.TRUE : null);
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS") && result.contains("JDP_BALANCE"));
    }

    /**
     * A fixed 360x640 dp screen and native graphics let CounterFlow.draw render the counter to an
     * image at the end.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accessOfAnOutsideOrderOpensThePayInfo() {
        Activity app = host();
        AccessParam param = new AccessParam();
        param.setMerchant("M1");
        param.setOrderId("EXT-9");
        param.setSource("jdapp");
        param.setSessionKey("s-access");
        param.setSignData("sig");
        param.setMode("native");
        JDPay.access(app, param);
        CounterActivity counter = CounterFlow.start(app, CounterActivity.class);
        android.view.View amount = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_txt_amount);
        // The access request carries the outside order id unchanged.
        assertEquals("EXT-9", request("access").field("orderId"));
        // the merchant's order reads a real amount (less its coupon)
        String shown = await(() -> CounterFlow.text(amount).isEmpty() ? null : CounterFlow.text(amount));
        // The amount is parsed as a BigDecimal. Text that is not a number throws, and a zero or
        // negative amount fails, with the shown text as the message.
        assertTrue(shown, new java.math.BigDecimal(shown).signum() > 0);
        CounterFlow.draw(counter, "counter-access");
    }

    @Test
    public void openPayReadsTheMerchantsOrder() {
        // E77 is the data's merchant order of 35.00, another order has the default amount; each less its 0.01 coupon
        for (String[] order : new String[][] {{"E77", "34.99"}, {"OP-7001", "65.99"}}) {
            // Each order gets its own host and session key. The loop passes only when the amount
            // view shows exactly the expected text, so "34.99" must match character for character.
            Activity app = host();
            com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam param = new com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam();
            param.merchant = "shop-1";
            param.orderId = order[0];
            param.sessionKey = "s-open-" + order[0];
            param.source = "jdapp";
            param.mode = "native";
            JDPay.openPay(app, param);
            android.view.View amount = await(CounterFlow.start(app, CounterActivity.class), PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_txt_amount);
            await(() -> order[1].equals(CounterFlow.text(amount)) ? Boolean.TRUE : null);
        }
    }

    @Test
    public void certificateInstallsWithTheSmsCode() {
        Activity app = host();
        CPInstallDigitalCertEntranceParam param = new CPInstallDigitalCertEntranceParam();
        param.setSessionKey("s-cert");
        param.setPin("user-1");
        param.setSource("jdapp");
        param.setMode("native");
        // Also set here, besides in the After hook, so this test starts without a certificate
        // whatever ran before it.
        PayStubServer.store().settings().put("digitalCert", "0");
        JDPay.installDigitalCert(app, param);
        CounterActivity counter = CounterFlow.start(app, CounterActivity.class);
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        // The code comes from the server's record of SMS sent to "cert:s-cert", keyed by this
        // session. It is typed into the code field and confirmed, and the server's digitalCert
        // becoming "1" shows the install completed.
        String sent = await(() -> PayStubServer.store().smsSentTo("cert:s-cert"));
        CPSmsCheckCode code = sms.getView().findViewById(R.id.cp_checkcode_sms);
        code.setCheckCode(sent);
        sms.getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        await(() -> "1".equals(PayStubServer.store().settings().get("digitalCert")) ? Boolean.TRUE : null);
    }

    @Test
    public void riskDataComesBackThroughTheBlockAndTheInfoNamesTheSdk() {
        AtomicReference<String> data = new AtomicReference<>();
        // The block's code and value are joined as "code:value". With code 0, "0:" is two
        // characters, so a length above 2 means the value is not empty.
        JDPay.payRiskValidationWithData(host(), "jd_android_app4", "fp", "1", (code, value) -> data.set(code + ":" + value));
        String got = await(data::get);
        assertTrue(got, got.startsWith("0:") && got.length() > 2);
        // A plain substring match on the version field inside the JSON text that getJDPayInfo
        // returns.
        assertTrue(JDPay.getJDPayInfo(), JDPay.getJDPayInfo().contains("\"quanoTorVersion\":\"3.00.44.00\""));
    }

    @Test
    public void browserPageHandsItsPayResultBack() {
        Activity app = host();
        BrowserParam param = new BrowserParam();
        param.data = PayStubServer.baseUrl() + "talrinor/page";
        param.title = "Bank page";
        param.requestCode = 1005;
        JDPay.openBrowser(app, param);
        // openBrowser starts BrowserActivity for a result from the host; the captured intent is
        // used to build the browser screen directly.
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        WebView web = (WebView) CounterFlow.find(browser.getWindow().getDecorView(), WebView.class);
        // The WebView is found in the decor view and must have loaded the page URL from the
        // parameter.
        assertEquals(param.data, shadowOf(web).getLastLoadedUrl());
        // the page's script calls the bridge
        ((PayJsFunction) shadowOf(web).getJavascriptInterface(BrowserActivity.JS_BRIDGE)).sendPayResult("JDP_PAY_FAIL", "unpaid", "O-1");
        // Idling the paused looper lets the main-thread work set off by the bridge call run before
        // the finish state and result are read.
        CounterFlow.idle();
        ShadowActivity shadow = shadowOf(browser);
        assertTrue(browser.isFinishing());
        assertEquals(BrowserActivity.RESULT_BROWSER, shadow.getResultCode());
        // The result must carry the fail status and no SUCCESS text anywhere.
        assertTrue(shadow.getResultIntent().getStringExtra("jdpay_Result").contains("JDP_PAY_FAIL"));
        assertFalse(shadow.getResultIntent().getStringExtra("jdpay_Result").contains("SUCCESS"));
    }
}
