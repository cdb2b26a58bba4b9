// Pending with the start block (BenefitDetailActivity needs LoginUtils, the login screen and the checkout sheet).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.business.mine.event.LoginEvent;
import com.brivira.pro.business.pay.PayDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.gateway.GatewayServer;

/** A benefit package opened as the deep links open it: a guest's buy leads to login (action 3); after that login the buy opens the checkout sheet for the package, whose submit makes its order at the price shown; paid, the package reads as bought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BenefitDetailActivityTest {

    @Test
    public void guestLogsInThenBuyOpensCheckout() throws Exception {
        // Resets click debouncing, the gateway data and the local login state, so the first buy
        // meets a guest.
        MineTestSupport.freshStart();
        // A plain Activity serves as the launching screen so the intent LAUNCHER.start builds for
        // SKU 900001 can be captured.
        Activity deepLink = Robolectric.buildActivity(Activity.class).setup().get();
        BenefitDetailActivity.LAUNCHER.start(deepLink, 900001L);
        // This recorded intent is replayed into a real BenefitDetailActivity and reused later to
        // reopen the same package.
        Intent intent = shadowOf(deepLink).getNextStartedActivity();
        BenefitDetailActivity detail = Robolectric.buildActivity(BenefitDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title_bar);
        // The name comes from the gateway on a pool thread, so await idles the main looper up to
        // 1500 times, 10 ms apart, until it appears.
        await("the package name", () -> "视频会员礼包".contentEquals(title.getText()));
        android.widget.ImageView picture = detail.findViewById(R.id.iv_image);
        await("the package's picture", () -> picture.getDrawable() != null);
        // Writes target/benefit-detail-picture.png for inspection; nothing is asserted about the
        // image.
        MineTestSupport.picture(detail.getWindow(), "benefit-detail-picture");

        detail.findViewById(R.id.tv_buy).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(JDPhoneNumLoginActivity.class.getName(), login.getComponent().getClassName());
        // getIntExtra returns 0 when absent, so 3 proves the buy set its login action; the
        // LoginEvent below carries the same 3.
        assertEquals(3, login.getIntExtra("extra_login_action", 0));

        // signIn requests an SMS code, reads it back from the outbox and asserts that the login
        // helper then has a session.
        MineTestSupport.signIn();
        // No login screen runs here, so the event it would post is posted by hand, with the action
        // 3 the buy requested.
        EventBus.getDefault().post(new LoginEvent(0, 3, true));
        MineTestSupport.idle();
        detail.findViewById(R.id.tv_buy).performClick();
        MineTestSupport.idle();
        // The sheet is looked up by its "orderDialog" tag; null here would mean the buy still took
        // the login path.
        PayDialogFragment sheet = (PayDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("orderDialog");
        assertNotNull(sheet);
        // The long SKU 900001 is passed as a string argument, hence "900001".
        assertEquals("900001", sheet.requireArguments().getString("extra_benefit_sku"));

        // the sheet's submit (after the first payer's notice) makes the package's order on the gateway, unpaid
        android.view.View submit = stubs.pay.PayWait.until(() -> sheet.getView() == null ? null : sheet.getView().findViewById(R.id.rl_order_pay), java.time.Duration.ofMillis(100));
        // Waits for the row to become clickable before tapping it.
        stubs.pay.PayWait.until(() -> submit.isClickable() ? Boolean.TRUE : null, java.time.Duration.ofMillis(100));
        submit.performClick();
        // The submit first shows a notice whose cancel is hidden, so confirming is the only way
        // on.
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, notice.findViewById(R.id.tv_dialog_cancel).getVisibility());
        notice.findViewById(R.id.tv_dialog_confirm).performClick();
        // Order creation runs off the main thread, so the gateway's list is polled until it has an
        // entry; after freshStart's reset the first entry is this package's order, as pkgSkuId
        // confirms.
        java.util.Map<?, ?> order = stubs.pay.PayWait.until(() -> {
            java.util.List<?> list = (java.util.List<?>) MineTestSupport.api().requestAdsHtml(MineTestSupport.form("mxxq_order_right_getRightOrderList")).blockingFirst().data;
            return list.isEmpty() ? null : (java.util.Map<?, ?>) list.get(0);
        }, java.time.Duration.ofMillis(100));
        assertEquals(900001L, ((Number) order.get("pkgSkuId")).longValue());
        assertEquals(0, ((Number) order.get("status")).intValue());
        // it charges the price the detail shows
        String shown = ((TextView) detail.findViewById(R.id.tv_price)).getText().toString();
        // substring(1) drops the leading currency character. compareTo is used because
        // BigDecimal.equals also compares scale: "9.90" and "9.9" differ under equals but give 0
        // here.
        assertEquals(0, new java.math.BigDecimal(shown.substring(1)).compareTo(new java.math.BigDecimal(order.get("paymentFee").toString())));
        MineTestSupport.picture(sheet.requireDialog().getWindow(), "benefit-sheet");

        // once paid, the package reads as bought; a package out of stock as sold out
        GatewayServer.state().markPaid(String.valueOf(((Number) order.get("mxxqOrderId")).longValue()));
        // Reusing the first intent reopens the same package, now paid on the gateway.
        BenefitDetailActivity again = Robolectric.buildActivity(BenefitDetailActivity.class, intent).setup().get();
        await("the bought package", () -> "查看详情".contentEquals(((TextView) again.findViewById(R.id.tv_buy)).getText()));
        // A hand-built intent with EXTRA_SKU_ID 900002 opens the second package, which the
        // sold-out label below expects.
        BenefitDetailActivity soldOut = Robolectric.buildActivity(BenefitDetailActivity.class,
                new Intent(deepLink, BenefitDetailActivity.class).putExtra(BenefitDetailActivity.EXTRA_SKU_ID, 900002L)).setup().get();
        await("the sold-out package", () -> "已抢光".contentEquals(((TextView) soldOut.findViewById(R.id.tv_buy)).getText()));
        MineTestSupport.picture(soldOut.getWindow(), "benefit-detail");
    }
}
