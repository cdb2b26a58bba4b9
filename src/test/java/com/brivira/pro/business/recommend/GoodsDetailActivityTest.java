// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend;

import com.brivira.pro.DebouncedClicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivira.pro.R;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.view.x5.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** Goods detail opened as MainActivity opens it (sku + from-web flag): price after coupon from the gateway; the coupon asks a signed-out user to sign in, and once signed in opens the coupon page through the login service's hand-over (both at the gateway stand-in). */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void detailShowsCouponPriceAndCouponOpensAfterSignIn() throws Exception {
        // Resets the shared click state kept across tests, so the coupon taps below are handled as
        // fresh clicks.
        DebouncedClicks.reset();
        StubServers.startAll();
        GatewayServer.state().reset();
        // The first coupon tap must find no user signed in, so that it leads to the login screen.
        FeedTestSupport.signOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        intent.putExtra("extra_goods_sku", "100001");
        intent.putExtra("extra_from_web", true);
        // setup() runs create, start and resume. The price then arrives asynchronously from the
        // gateway and is polled for below.
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();

        TextView price = activity.findViewById(R.id.tv_price);
        FeedTestSupport.await("price", () -> price.getText().toString().contains("879"));
        TextView coupon = activity.findViewById(R.id.tv_coupon);
        assertEquals(View.VISIBLE, coupon.getVisibility());
        assertEquals("满200减20", coupon.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_sold_out).getVisibility());

        coupon.performClick();
        // While signed out, the coupon starts the phone login screen instead of opening the sheet.
        // getNextStartedActivity takes that intent off the shadow's queue.
        assertEquals(JDPhoneNumLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FeedTestSupport.signIn();
        // Advancing the clock two seconds lets work posted during sign-in and the first tap run
        // before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        coupon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("coupon");
        assertTrue(dialog instanceof GetCouponDialogFragment);
        // The X5WebView's first child is cast to the platform WebView, so Robolectric's shadow can
        // report the last URL loaded into it.
        android.webkit.WebView page = (android.webkit.WebView) ((X5WebView) dialog.requireView().findViewById(R.id.webView)).getChildAt(0);
        FeedTestSupport.await("coupon page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        String gateway = System.getProperty("gateway.baseUrl");
        // The sheet loads the login service's jump address, whose to parameter is the URL-encoded
        // coupon page for sku 100001.
        assertTrue(url, url.startsWith(gateway + "jump?wjmpkey=")
                && url.endsWith("&to=" + java.net.URLEncoder.encode(gateway + "coupon/100001", "UTF-8")));
        // the login service's hand-over leads on to the coupon page of this goods, both served by the gateway stand-in
        java.net.HttpURLConnection opened = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // HttpURLConnection follows the redirect by default, so the final URL and body are those
        // of the coupon page.
        assertEquals(200, opened.getResponseCode());
        assertEquals(gateway + "coupon/100001", opened.getURL().toString());
        assertTrue(new String(opened.getInputStream().readAllBytes(), "UTF-8").contains("100001"));
        // the sheet's close X, a finger's size, closes it
        View close = dialog.requireView().findViewById(R.id.iv_close);
        com.talrinor.payment.quanotor.counter.CounterFlow.fingerSized(close);
        com.brivira.pro.business.mine.MineTestSupport.picture(((androidx.fragment.app.DialogFragment) dialog).requireDialog().getWindow(), "coupon-sheet");
        com.talrinor.payment.quanotor.counter.CounterFlow.tap(close);
        // The sheet counts as closed once its fragment is no longer added. The await polls because
        // dismissal is posted to the main looper.
        FeedTestSupport.await("coupon sheet closed", () -> !dialog.isAdded());
    }

    /** At 360x640 the title bar's back and share buttons sit whole below the status bar (the screen is laid out under it). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backAndShareSitBelowTheStatusBar() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        intent.putExtra("extra_goods_sku", "100001");
        intent.putExtra("extra_from_web", true);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        FeedTestSupport.await("price", () -> ((TextView) activity.findViewById(R.id.tv_price)).getText().toString().contains("879"));
        // A positive height is required, otherwise the at[1] >= statusBar check below would pass
        // for any position.
        int statusBar = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
        assertTrue(statusBar > 0);
        for (int id : new int[]{R.id.iv_back, R.id.iv_web_share}) {
            View v = activity.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // 720 is the window width in px: 360dp at xhdpi's 2x density. Each button must be
            // shown, start at or below the status bar, and fit fully across.
            assertTrue(v.isShown() && at[1] >= statusBar && at[0] >= 0 && at[0] + v.getWidth() <= 720);
        }
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/goods-detail.png");
    }

    /** The share sheet, open when the screen turns, comes back with the recreated screen. */
    @Test
    public void theOpenShareSheetComesBackWhenTheScreenIsRecreated() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        intent.putExtra("extra_goods_sku", "100001");
        intent.putExtra("extra_from_web", true);
        // The controller is kept so that recreate() can be called on it later.
        org.robolectric.android.controller.ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
        FeedTestSupport.await("price", () -> ((TextView) screen.get().findViewById(R.id.tv_price)).getText().toString().contains("879"));
        screen.get().findViewById(R.id.iv_web_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share tap adds the share sheet as a fragment tagged ukDialog.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("ukDialog").isAdded());

        // recreate() destroys the activity and builds a new one from its saved state, as a
        // configuration change does. The fragment manager restores added fragments, so the sheet
        // should be found under the same tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Also fails when nothing is found, since instanceof is false for null.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("ukDialog") instanceof com.brivira.pro.view.dialog.ShareDialogFragment);
    }
}
