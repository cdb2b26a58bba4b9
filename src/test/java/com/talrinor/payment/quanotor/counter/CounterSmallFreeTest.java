/*
 * Drives the counter through a small-free payment, where no password is asked, against
 * PayStubServer set to answer paid and with the store's "smallfree" setting on. The first test
 * checks the pay request's payWayType and that the counter finishes with a success result. The
 * second pauses and resumes the success page to check that its waiting dialog is shown only once.
 * Both tests write to PayStubServer's shared store, so the @After removes the setting before the
 * next test.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.payset.smallfreepresuccess.SmallFreePreSuccessDialog;
import com.talrinor.payment.quanotor.payset.smallfreepresuccess.SmallFreePreSuccessFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.pay.PayStubServer;

/** A small-free pay (the user's switch on, only a test sets the stand-in to paid) ends on the small-free success page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterSmallFreeTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @After
    public void unpaidAgain() {
        // JUnit runs this after every test, even a failed one, so small-free never stays on for
        // the tests that follow.
        PayStubServer.store().settings().remove("smallfree");
    }

    @Test
    public void smallFreeChannelPaysWithoutPasswordAndShowsTheSmallFreeSuccessPage() {
        PayStubServer.setPaidForTest(true);
        PayStubServer.store().settings().put("smallfree", "1");
        CounterActivity counter = CounterFlow.open("s-smallfree", "&payChannel=JDP_SMALL_FREE");
        await(counter, SmallFreePreSuccessFragment.class);
        // request("pay") reads the pay request PayStubServer received; a small-free pay must carry
        // payWayType "freepassword", which shows no password was asked.
        assertEquals("freepassword", request("pay").field("payWayType"));
        await(() -> {
            // The looper is paused, so each poll moves it on by 300 ms to let the success page's
            // delayed steps run; without this the counter would never reach finishing.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            // the dialog's success circle moves on in its draws
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A draw is tried only when a dialog is showing and laid out, because
            // Bitmap.createBitmap refuses a zero width or height.
            android.view.View v = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
            if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
                v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888)));
            }
            // Null keeps await polling; the loop ends once the counter is finishing.
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }

    @Test
    public void theSmallFreeSuccessPageShowsItsWaitingDialogOnceAcrossPauseAndResume() {
        PayStubServer.setPaidForTest(true);
        PayStubServer.store().settings().put("smallfree", "1");
        CounterActivity counter = CounterFlow.open("s-smallfree-resume", "&payChannel=JDP_SMALL_FREE");
        SmallFreePreSuccessFragment page = await(counter, SmallFreePreSuccessFragment.class);
        // the screen goes off and on again while the waiting dialog runs
        FragmentManager fm = counter.getSupportFragmentManager();
        // Capping the page at STARTED runs its onPause, and raising it back to RESUMED runs
        // onResume again, as when the screen goes off and on.
        fm.beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow();
        fm.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
        int waiting = 0;
        // This counts every dialog recorded as shown during the test, not just the latest one, so
        // a second show after the resume would make the count 2.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof SmallFreePreSuccessDialog) {
                waiting++;
            }
        }
        assertEquals(1, waiting);
    }
}
