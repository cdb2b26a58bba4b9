/*
 * Opens PayTypeActivity with the jdOrderId of an order placed through direct gateway calls and
 * waits for the pay-type line to show a Baitiao price. It then clicks that line and checks that
 * the next activity started for result is JPPayActivity. Set-up starts the stub servers, resets
 * gateway state and logs in with a token before any gateway call. The main looper is paused, so
 * await drives both the page load and what follows the click.
 */
package com.brivira.pro.business.pay;

import com.brivira.pro.DebouncedClicks;

import static com.brivira.pro.business.pay.SignedGateway.gateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.branorio.pay.JPPayActivity;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;
import com.brivira.pro.utils.LoginUtils;
import com.brivira.pro.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The JingXi cashier started with the JingXi order id it reads: channels and price from the gateway stand-in, then the pay SDK. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayTypeActivityTest {

    @Test
    public void cashierShowsTheOrdersChannelAndPaysThroughTheSdk() throws Exception {
        DebouncedClicks.reset();
        StubServers.startAll();
        GatewayServer.state().reset();
        // The login callback's onSuccess is empty, and nothing waits on it before the gateway
        // calls.
        LoginUtils.getLoginHelper().loginWithToken("jx-test", new OnCommonCallback() {
            @Override
            public void onSuccess() {
            }
        });
        Map<String, Object> address = new HashMap<>();
        address.put("name", "Li Lei");
        address.put("mobile", "13800000000");
        address.put("address", "No. 1 Road");
        long addressId = ((Number) gateway("mxxq_address_save", address).data).longValue();
        Map<String, Object> order = new HashMap<>();
        order.put("addressId", addressId);
        order.put("goodsParams", new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 1)));
        String jdOrderId = String.valueOf(((Map<?, ?>) gateway("mxxq_walletOrder_mxxqSubmitOrder", order).data).get("jdOrderId"));

        // JX_ORDER_ID is the extra the cashier reads, and it carries the jdOrderId, not the
        // orderId.
        Intent intent = new Intent(MXXQApplication.getAppContext(), PayTypeActivity.class).putExtra("JX_ORDER_ID", jdOrderId);
        PayTypeActivity cashier = Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
        TextView payText = cashier.findViewById(R.id.tv_pay_type_text);
        // The text stays empty until the channels arrive, so the supplier returns null and keeps
        // await polling.
        await(() -> payText.getText().length() > 0 ? Boolean.TRUE : null);
        assertTrue(String.valueOf(payText.getText()), payText.getText().toString().startsWith("白条支付¥"));
        com.brivira.pro.business.mine.MineTestSupport.picture(cashier.getWindow(), "jx-cashier");

        // a returning payer: no notice, the loading plays and the order goes to the pay SDK
        SpUtils.put("is_first_pay", true);
        payText.performClick();
        // peekNextStartedActivityForResult leaves the entry in place, so it is called once to test
        // for null and again to take its intent.
        Intent pay = await(() -> shadowOf(cashier).peekNextStartedActivityForResult() == null ? null
                : shadowOf(cashier).peekNextStartedActivityForResult().intent);
        // Only the component class is checked, not the intent's extras.
        assertEquals(JPPayActivity.class.getName(), pay.getComponent().getClassName());
    }

    /** A signed gateway call through the app's service, as the presenters make it. */
    /** Runs the main looper (and its clock, for the loading animation) until the value is there. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Uses the same 100 ms duration with PayWait.until, and the suppliers here return null
        // until their value is ready.
        return stubs.pay.PayWait.until(value, java.time.Duration.ofMillis(100));
    }
}
