// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.utils.LoginUtils;

import java.util.Map;
import java.util.function.BooleanSupplier;


import jd.wjlogin_sdk.common.SmsOutbox;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;

/** What the tests of the home, feed and search screens share: waiting for the gateway stand-in's answers, and a user signed in by SMS code. */
public final class FeedTestSupport {

    private FeedTestSupport() {
    }

    /** Runs the main looper until the condition holds (the gateway stand-in answers on another thread). */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        await(what, java.time.Duration.ZERO, done);
    }

    /** The same, moving the main looper's clock on by the step each round (for what a screen posts with a delay or animates). */
    public static void await(String what, java.time.Duration clockStep, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A signed gateway form, as the app's presenters build it (for reading the stand-in's goods). */
    public static <V> Map<String, V> form(String functionId, Object... kv) {
        return com.brivira.pro.business.mine.MineTestSupport.form(functionId, kv);
    }

    /** No user signed in (the login helper outlives a test, so an earlier test's sign-in would stay). */
    public static void signOut() {
        LoginUtils.getLoginHelper().exitLogin();
    }

    /** Signs in through the login SDK's phone-code path, as the login screen does. */
    public static void signIn() throws InterruptedException {
        WJLoginHelper helper = LoginUtils.getLoginHelper();
        String phone = "139" + (10000000 + (int) Math.floorMod(System.nanoTime(), 89999999L));
        helper.sendMsgCodeForPhoneNumLogin4JD(phone, "86", "", "", new OnDataCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        helper.checkMsgCodeForPhoneNumLogin4JD(phone, SmsOutbox.lastCode(phone), "86", new OnLoginCallback() {
            @Override
            public void onSuccess() {
            }
        });
        await("signed in", helper::hasLogin);
    }
}
