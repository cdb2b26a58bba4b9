/*
 * Robolectric tests that open the pay pages through JPPay and JPPDispatcherActivity, host the
 * resulting Intent with PayPages.host, and drive the fragments against the pay stub server. The
 * looper runs in PAUSED mode, so main-thread work advances only when a test idles it. await polls
 * through PayWait.until until its supplier returns non-null. The cases cover a cashier flow that
 * ends unpaid with result code 1024, a refused prepare, the settings page opened directly or
 * through the dispatcher, and the old-SDK hand-off to CounterActivity, whose cancel result the
 * dispatcher forwards.
 */
package com.branorio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.channel.JPPPayChannelFragment;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;
import com.branorio.pay.dispatcher.JPPDispatcherActivity;
import com.branorio.pay.dispatcher.bean.JDPayInputBean;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.function.Supplier;

import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/**
 * The pay pages as the app's checkout and settings open them (JDPayStarter's new-SDK path: the
 * JPPay intent, JPPayActivity for a result), against the stand-in pay server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JPPayTest {

    @Rule
    public final TestRule servers = PayPages.servers();

    @Test
    public void cashierShowsTheOrderAndPaymentComesBackUnpaid() throws Exception {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new JPPay().startCashier(checkout, "s-cashier", "native", "fenQiApp_cps",
                "fenQiApp_cps", "orderId=T77&amount=12.50");
        JPPayActivity pay = PayPages.host(intent);

        JPPCashierFragment cashier = await(() -> fragment(pay, JPPCashierFragment.class));
        View root = cashier.getView();
        // the order of 12.50 less the default channel's coupon (0.01 off)
        assertTrue(text(root, R.id.jpp_cashier_amount).contains("12.49"));
        // an order without a recommendation shows no recommend rows, and the page stays
        assertTrue(root.findViewById(R.id.jpp_action).isShown());
        assertFalse(root.findViewById(R.id.jpp_cashier_recommend).isShown());

        // the channel list, the balance channel, then pay: the server asks the password
        root.findViewById(R.id.jpp_cashier_paychannel).performClick();
        JPPPayChannelFragment channels = await(() -> fragment(pay, JPPPayChannelFragment.class));
        RecyclerView list = channels.getView().findViewById(R.id.list);
        // The click below targets the row at index 1, so the test waits until the list holds more
        // than one child.
        await(() -> list.getChildCount() > 1 ? Boolean.TRUE : null);
        list.getChildAt(1).performClick();
        JPPCashierFragment back = await(() -> fragment(pay, JPPCashierFragment.class));
        back.getView().findViewById(R.id.jpp_action).performClick();
        assertNotNull(await(() -> fragment(pay, JPPPasswordFragment.class)));
        for (char c : "246810".toCharArray()) {
            // Each key is found by its content description, 按键 followed by the digit, searched
            // across the activity's whole decor view. The idle after each click runs the work the
            // click posted, which the paused looper would otherwise hold.
            View key = findByDescription(pay.getWindow().getDecorView(), "按键" + c);
            key.performClick();
            idle();
        }
        ShadowActivity shadow = shadowOf(pay);
        await(() -> pay.isFinishing() ? Boolean.TRUE : null);
        // After the six digits the activity finishes with result code 1024. Its jdpay_Result extra
        // must contain JDP_PAY_FAIL and UNPAID, and the result is passed as the assertion message
        // so a failure prints it.
        assertEquals(1024, shadow.getResultCode());
        String result = shadow.getResultIntent().getStringExtra("jdpay_Result");
        assertTrue(result, result.contains("JDP_PAY_FAIL"));
        assertTrue(result, result.contains("UNPAID"));
    }

    @Test
    public void aPrepareWithoutAnOrderIsRefused() throws Exception {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        JPPayActivity pay = PayPages.host(new JPPay().startCashier(checkout, "s-no-order", "native", "fenQiApp_cps",
                "fenQiApp_cps", null));
        // Waits until the stub has received the preparePay request. With a null order parameter,
        // the result must then lack UNPAID and no cashier fragment may have a view.
        PayWait.request("service/preparePay");
        String result = PayPages.result(pay);
        assertFalse(result, result.contains("UNPAID"));
        assertEquals(null, fragment(pay, JPPCashierFragment.class));
    }

    @Test
    public void settingModeOpensThePaySettings() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new JPPay().startSetting(mine, "s-setting", "native", "fenQiApp_cps");
        JPPayActivity pay = PayPages.host(intent);
        JPPPaySettingFragment settings = await(() -> fragment(pay, JPPPaySettingFragment.class));
        PayWait.request("service/showPayWayList");
        // each row shows its pay way's description
        PayPages.view(settings.getView(), "用指纹代替密码付款");
    }

    /** The dispatcher's Intent as a caller sends it: the input and the business type. */
    private static JPPDispatcherActivity dispatcher(String bizType, String session, String payParam) {
        // Only session and payParam differ between callers. The input bean and the business type
        // go in as the two extras the dispatcher is built with.
        JDPayInputBean input = new JDPayInputBean();
        input.appId = "jd_android_app4";
        input.source = "jdapp";
        input.session = session;
        input.mode = "native";
        input.payParam = payParam;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPPDispatcherActivity.class)
                .putExtra(JPPDispatcherActivity.EXTRA_INPUT, input)
                .putExtra(JPPDispatcherActivity.EXTRA_BIZ_TYPE, bizType);
        return Robolectric.buildActivity(JPPDispatcherActivity.class, intent).setup().get();
    }

    @Test
    public void dispatcherOpensTheNewSdksPaySettings() throws Exception {
        JPPDispatcherActivity dispatcher = dispatcher(JPPay.BIZ_PAY_SETTING, "s-dispatch-setting", "setting");
        // The dispatcher starts the pay activity for a result. Its captured Intent is then hosted
        // by PayPages.host, as if the system had launched it.
        ShadowActivity.IntentForResult started = await(() -> shadowOf(dispatcher).getNextStartedActivityForResult());
        JPPayActivity pay = PayPages.host(started.intent);
        await(() -> fragment(pay, JPPPaySettingFragment.class));
    }

    @Test
    public void dispatcherWithTheOldSdkHandsThePayToJDPayAndForwardsItsResult() throws Exception {
        // Turning newSdk off in the stub's data makes the dispatcher start CounterActivity. The
        // finally block turns it back on so that later tests see the new SDK.
        PayStubServer.store().data().addProperty("newSdk", false);
        try {
            JPPDispatcherActivity dispatcher = dispatcher("JDPAY_COUNTER", "s-legacy", "orderId=L1&amount=3.00");

            ShadowActivity.IntentForResult started = await(() -> shadowOf(dispatcher).getNextStartedActivityForResult());
            assertEquals(CounterActivity.class.getName(), started.intent.getComponent().getClassName());
            CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started.intent).setup().get();
            await(() -> fragment(counter, PayInfoFragment.class));
            PayWait.request("talrinor/service/preparePay");
            // the user leaves the counter: its result goes back through the dispatcher
            for (int i = 0; i < 3 && !counter.isFinishing(); i++) {
                // Back is pressed at most three times, with an idle after each, until the counter
                // finishes. The await below still waits if finishing only comes later.
                counter.onBackPressed();
                idle();
            }
            await(() -> counter.isFinishing() ? Boolean.TRUE : null);
            // Robolectric does not pass the result back on its own. receiveResult hands the
            // counter's result code and Intent to the dispatcher's onActivityResult.
            shadowOf(dispatcher).receiveResult(started.intent, shadowOf(counter).getResultCode(), shadowOf(counter).getResultIntent());
            assertTrue(dispatcher.isFinishing());
            assertEquals(1024, shadowOf(dispatcher).getResultCode());
            // The forwarded result keeps code 1024, and its JDPay.JDPAY_RESULT extra names
            // JDP_PAY_CANCEL, the outcome of leaving by back.
            assertTrue(shadowOf(dispatcher).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT).contains("JDP_PAY_CANCEL"));
        } finally {
            PayStubServer.store().data().addProperty("newSdk", true);
        }
    }

    /**
     * Returns the first fragment of the given class whose view exists, or null if there is none.
     * Fragments not yet created or already torn down are skipped, which lets await poll on this
     * method.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static View findByDescription(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches descriptions that contain the text, ignoring
        // case, so the first match is taken. The assert fails with the description in its message
        // when nothing is found.
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no view " + description, !found.isEmpty());
        return found.get(0);
    }

    private static void idle() {
        // With the looper paused, this runs every task queued on the main looper, including those
        // posted by a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there (the requests run on worker threads). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        return PayWait.until(value);
    }
}
