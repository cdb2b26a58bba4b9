// Pending with the start block (LoginUtils): what the mine/order screen tests share: sign-in through the login SDK, waiting on the main looper, gateway forms.
package com.brivira.pro.business.mine;

import com.brivira.pro.DebouncedClicks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.utils.LoginUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.SmsOutbox;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import stubs.StubServers;
import stubs.gateway.GatewayServer;

public final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Stand-in servers up, the gateway back to its data, the app signed out. */
    public static void freshStart() {
        DebouncedClicks.reset();
        StubServers.startAll();
        GatewayServer.state().reset();
        LoginUtils.getLoginHelper().clearLocalOnlineState();
    }

    /**
     * AppInit runs once per process (its flag) and the analytics keep the first Application they are given; under
     * Robolectric an earlier test's Application may hold both, so this test's Application would get no click
     * tracking and the tagging tool would draw from the old Application's resources. Both are let go as a new process
     * has them, and the consent's start-up runs on this Application.
     */
    public static void startUpAsANewProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field done = com.brivira.pro.startup.AppInit.class.getDeclaredField("done");
        java.lang.reflect.Field context = com.jd.jr.autodata.api.QidianAnalysis.class.getDeclaredField("mContext");
        done.setAccessible(true);
        context.setAccessible(true);
        done.set(null, false);
        context.set(null, null);
        com.brivira.pro.startup.AppInit.init();
    }

    /** Signs in as a user does: the SMS code is asked for, read from the phone and given back (the data file's user's phone). */
    public static void signIn() throws InterruptedException {
        signIn("13800000000");
    }

    /** Signs in with this phone number, as signIn() does. */
    public static void signIn(String phone) throws InterruptedException {
        WJLoginHelper helper = LoginUtils.getLoginHelper();
        helper.sendMsgCodeForPhoneNumLogin4JD(phone, "86", "", "", new OnDataCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }
        });
        idle();
        helper.checkMsgCodeForPhoneNumLogin4JD(phone, SmsOutbox.lastCode(phone), "86", new OnLoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(FailResult failResult) {
                throw new AssertionError(failResult.getMessage());
            }
        });
        idle();
        assertTrue(helper.hasLogin());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the gateway answers on a pool thread). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** Draws a window (its decor view) into target/<name>.png, to be looked at (the test class sets 360x640 dp). */
    public static void picture(android.view.Window window, String name) throws java.io.IOException {
        android.view.View root = window.getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen's back icon is on screen with its picture, and a tap on it closes the screen. */
    public static void backCloses(android.app.Activity screen, int backId) {
        android.widget.ImageView back = screen.findViewById(backId);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getDrawable() != null);
        back.performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Picks 北京, 朝阳, 望京 in the region picker that a tap on the form's region row opens (the gateway's area tree), once
     * the form has the top regions it asked for when it opened (its list named topRegions, which the picker opens with).
     */
    public static void pickRegion(Object form, String topRegions, android.widget.TextView region) throws Exception {
        java.lang.reflect.Field loaded = form.getClass().getDeclaredField(topRegions);
        loaded.setAccessible(true);
        await("the top regions in the form", () -> {
            try {
                return !((java.util.List<?>) loaded.get(form)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        region.performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup selector = popup.getContentView().findViewById(com.brivira.pro.R.id.address);
        android.widget.ListView regions = null;
        for (int i = 0; i < selector.getChildCount(); i++) {
            if (selector.getChildAt(i) instanceof android.widget.ListView) {
                regions = (android.widget.ListView) selector.getChildAt(i);
            }
        }
        for (String name : new String[]{"北京", "朝阳", "望京"}) {
            android.widget.ListView list = regions;
            await(name + " in the picker", () -> indexOf(list, name) >= 0);
            list.performItemClick(null, indexOf(list, name), 0);
        }
        await("the picked region", () -> "北京朝阳望京".contentEquals(region.getText()));
    }

    private static int indexOf(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (v instanceof android.widget.TextView && name.contentEquals(((android.widget.TextView) v).getText())) {
                return i;
            }
        }
        return -1;
    }

    public static RetrofitApiHolder.ApiService api() {
        return MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
    }

    /** A signed gateway form, as the app's presenters build it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <V> Map<String, V> form(String functionId, Object... kv) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("functionId", functionId);
        params.put("body", new JSONObject(body).toString());
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_KEY"));
        return (Map) params;
    }

    /** An address and a paid order of one goods item, made on the gateway as checkout makes them (this pay way and plan); returns the order id. */
    public static String paidOrder(String skuId, String channelId, int planId) throws Exception {
        long addressId = ((Number) api().requestAdsHtml(form("mxxq_address_save", "name", "Han Meimei",
                "mobile", "13700000000", "address", "No. 3 Road")).blockingFirst().data).longValue();
        JSONArray goods = new JSONArray().put(new JSONObject().put("skuId", skuId).put("goodsCount", 1));
        String orderId = api().submitWalletOrder(form("mxxq_walletOrder_mxxqSubmitOrder",
                "addressId", addressId, "goodsParams", goods, "channelId", channelId, "planId", planId)).blockingFirst().data.getOrderId();
        GatewayServer.state().markPaid(orderId);
        return orderId;
    }
}
