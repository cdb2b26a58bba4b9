/*
 * Robolectric tests that drive the phone-number login screens through their views and check the
 * result at the login helper, the SMS outbox and the toasts. Each test starts with the stub
 * servers running, both preference files cleared and the helper signed out, and closeScreens
 * closes what the test opened. The helpers build on each other: open sets up the login screen,
 * typePhoneAndAskForCode fills the phone field and taps get-code, and keepAddress uses that to
 * sign an account in, save an address at the gateway and sign out again. Asynchronous work is
 * awaited by bounded polling loops that sleep and then run the main looper.
 */
package com.brivira.pro.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.brivira.pro.R;
import com.brivira.pro.business.mine.MineTestSupport;
import com.brivira.pro.utils.LoginUtils;

import java.time.Duration;

import jd.wjlogin_sdk.common.SmsOutbox;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;

import org.junit.Before;
import com.blankj.utilcode.util.SPUtils;
import stubs.StubServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JDPhoneNumLoginActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
        // Signing out here makes hasLogin start false in every test, which the consignee test
        // relies on before its first confirm.
        LoginUtils.getLoginHelper().exitLogin();
    }

    /** Closes the login screens the test opened, which stops their code countdowns (a timer thread each). */
    @org.junit.After
    public void closeScreens() {
        com.brivira.pro.Screens.closeAll();
    }

    /**
     * setup takes the screen through create, start and resume; Screens.open records it so
     * closeScreens can close it, and get returns the activity.
     */
    private static JDPhoneNumLoginActivity open() {
        return com.brivira.pro.Screens.open(Robolectric.buildActivity(JDPhoneNumLoginActivity.class).setup()).get();
    }

    /**
     * Returns the screen whether or not the number passed. The idle runs the main-thread work
     * posted by the click, so callers can read the outbox and the toasts straight away.
     */
    private static JDPhoneNumLoginActivity typePhoneAndAskForCode(String phone) {
        JDPhoneNumLoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_login_getcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void getCodeSendsTheSmsThroughTheLoginService() {
        typePhoneAndAskForCode("13800138000");
        // A valid number leaves a code in the outbox under that same number, and the next test
        // reads it back from there.
        assertNotNull(SmsOutbox.lastCode("13800138000"));
    }

    @Test
    public void aMalformedNumberGetsNoSms() {
        // The ten-digit number beginning with 2 is refused before any request: the outbox has no
        // code for it, and the format toast is the latest one.
        typePhoneAndAskForCode("2380013800");
        assertNull(SmsOutbox.lastCode("2380013800"));
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSmsCodeSignsInAndTheScreenCloses() throws Exception {
        JDPhoneNumLoginActivity login = typePhoneAndAskForCode("13800138000");
        ((EditText) login.findViewById(R.id.et_login_code)).setText(SmsOutbox.lastCode("13800138000"));
        // The protocols box is ticked before login, as in the mall-app test.
        login.findViewById(R.id.cb_protocols).performClick();
        login.findViewById(R.id.phone_num_login).performClick();
        // the login animation (loaded off the main thread), the ripple, then the screen closes
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(LoginUtils.getLoginHelper().hasLogin());
        assertTrue(login.isFinishing());
    }

    /** Types a past consignee's number on the history page and taps its button, until the answer came. */
    private static void confirm(JDPhoneNumCheckHistoryActivity history, String consigneeMobile) throws InterruptedException {
        ((EditText) history.findViewById(R.id.phonenum)).setText(consigneeMobile);
        history.findViewById(R.id.phonenum_login).performClick();
        // Polls while the button is disabled: 250 rounds of 20 ms, about 5 s, so the next confirm
        // or assertion sees the finished check.
        for (int i = 0; i < 250 && !history.findViewById(R.id.phonenum_login).isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The account of this number keeps an address with that consignee's mobile at the gateway, then signs out. */
    private static void keepAddress(String phone, String consigneeMobile) {
        typePhoneAndAskForCode(phone);
        // Signs in directly through the helper with the code just sent and country code 86; the
        // callback does nothing, and the idle that follows lets the sign-in finish.
        LoginUtils.getLoginHelper().checkMsgCodeForPhoneNumLogin4JD(phone, SmsOutbox.lastCode(phone), "86", new OnLoginCallback() {
            @Override
            public void onSuccess() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // blockingFirst waits for the gateway's answer, so the address is saved under this account
        // before exitLogin signs it out.
        MineTestSupport.api().requestAdsHtml(MineTestSupport.form("mxxq_address_save", "name", "韩梅梅",
                "mobile", consigneeMobile, "address", "No. 3 Road")).blockingFirst();
        LoginUtils.getLoginHelper().exitLogin();
    }

    @Test
    public void theConsigneeCheckSignsInOnlyWithAConsigneeNumberOfTheAccount() throws Exception {
        String phone = "13900139000";
        keepAddress(phone, "13700000000");
        // Two accounts now keep one consignee each: 13700000000 belongs to the account checked
        // below, and 13500000000 belongs to the other account.
        keepAddress("13600136000", "13500000000");   // another account's consignee

        // The check screen gets the first account's phone and an empty country code through its
        // extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JDPhoneNumCheckHistoryActivity.class)
                .putExtra("phoneNum", phone).putExtra("countryCode", "");
        JDPhoneNumCheckHistoryActivity history = Robolectric.buildActivity(JDPhoneNumCheckHistoryActivity.class, open).setup().get();
        // The other account's consignee is refused with the toast, and nobody is signed in.
        confirm(history, "13500000000");
        assertEquals("收货人信息不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.getLoginHelper().hasLogin());
        confirm(history, "13700000000");
        assertTrue(LoginUtils.getLoginHelper().hasLogin());
        assertTrue(history.isFinishing());
    }

    @Test
    public void theInstalledMallAppSignsInThroughItsAnswerLink() {
        // Registers a launcher activity for the mall package, so the package manager reports the
        // app as installed.
        String mall = "com.jingdong.app.mall";
        ComponentName mallMain = new ComponentName(mall, mall + ".MainActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(mallMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(mallMain, launcher);

        JDPhoneNumLoginActivity login = open();
        login.findViewById(R.id.cb_protocols).performClick();
        login.findViewById(R.id.iv_jd_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(mallMain, opened.getComponent());

        // Plays the mall app's answer: a token parameter is appended to the returnUrl the screen
        // passed, and the resulting link opens InterfaceActivity as a VIEW intent.
        Uri answer = Uri.parse(opened.getStringExtra("returnUrl") + "&token=mall-7");
        Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, answer)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginUtils.getLoginHelper().hasLogin());
    }

    /** The login's device finger is one per device, whichever way the screen was turned when it was made. */
    @Test
    public void theDeviceFingerprintIsTheSameInLandscape() throws Exception {
        // The cached static field is cleared before each call, so the landscape call computes a
        // new fingerprint under +land instead of returning the portrait one.
        java.lang.reflect.Field once = com.brivira.pro.utils.DeviceFingerprint.class.getDeclaredField("fingerprint");
        once.setAccessible(true);
        once.set(null, null);
        String portrait = com.brivira.pro.utils.DeviceFingerprint.getFingerprint(RuntimeEnvironment.getApplication());
        once.set(null, null);
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(portrait, com.brivira.pro.utils.DeviceFingerprint.getFingerprint(RuntimeEnvironment.getApplication()));
    }
}
