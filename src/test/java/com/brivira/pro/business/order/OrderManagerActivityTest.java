// Pending with the start block (the order screens need LoginUtils, QidianReporter, WebNavigator and the feed screen).
package com.brivira.pro.business.order;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.mine.MineTestSupport;
import com.brivira.pro.business.order.activity.OrderManagerActivity;
import com.brivira.pro.business.order.list.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.GatewayServer;

/** My orders: a paid order is listed (an unpaid one is not) with the 星豆 it returns; it opens its detail (its pay way shown), where the receipt is confirmed and the order becomes finished, listed under 已完成. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OrderManagerActivityTest {

    @Test
    public void paidOrderIsListedAndItsReceiptConfirmedInTheDetail() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        String orderId = MineTestSupport.paidOrder("100002", "JDP_BAITIAO", 3);
        String beans = sheetBeans("100002", "JDP_BAITIAO", 3);
        GatewayServer.state().markShipped(orderId, "SF1001");

        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManagerActivity.Companion.start(mineTab, 0);
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class,
                shadowOf(mineTab).getNextStartedActivity()).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        await("the paid order", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_order_status) != null);
        assertEquals(orders.getString(R.string.order_dfh),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString());
        // the 星豆 the order returns, as the checkout sheet (and so the pay result) gives it for the plan
        MineTestSupport.picture(orders.getWindow(), "order-list");
        assertEquals("本单预计可返星豆" + beans, ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_amount)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ll_item_layout).performClick();
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(orderId, detailIntent.getStringExtra("ORDER_ID"));

        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, detailIntent).setup().get();
        TextView shownId = detail.findViewById(R.id.tv_de_order_id);
        await("the order detail", () -> orderId.contentEquals(shownId.getText()));
        assertEquals("Han Meimei", ((TextView) detail.findViewById(R.id.tv_receiver_name)).getText().toString());
        assertEquals(beans, ((TextView) detail.findViewById(R.id.tv_amount)).getText().toString());
        assertTrue(detail.findViewById(R.id.ll_det_payment_type).isShown());
        assertEquals("白条支付", ((TextView) detail.findViewById(R.id.tv_paymentType)).getText().toString());
        // the buttons' bar is on screen; scrolled to its end, the page shows its last rows (联系客服 under 复制) above the bar
        MineTestSupport.picture(detail.getWindow(), "order-detail");
        android.view.View confirmReceipt = detail.findViewById(R.id.tv_order_affirm_reap);
        int screen = detail.getWindow().getDecorView().getHeight();
        assertTrue(bottom(confirmReceipt) <= screen && confirmReceipt.isShown());
        android.widget.ScrollView page = detail.findViewById(R.id.sll_details);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        MineTestSupport.idle();
        MineTestSupport.picture(detail.getWindow(), "order-detail-end");
        assertTrue(bottom(detail.findViewById(R.id.rl_to_service)) <= bottom(confirmReceipt) - confirmReceipt.getHeight());

        detail.findViewById(R.id.tv_order_affirm_reap).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.tv_dialog_cancel).getVisibility());
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        TextView state = detail.findViewById(R.id.tv_order_detail_title);
        await("the finished order", () -> detail.getString(R.string.order_wc).contentEquals(state.getText()));
        // the bar's buttons each keep one line, all on screen
        MineTestSupport.picture(detail.getWindow(), "order-detail-done");
        android.view.ViewGroup bar = (android.view.ViewGroup) detail.findViewById(R.id.tv_order_again_pay).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView button = (TextView) bar.getChildAt(i);
            assertTrue(button.getText() + " on one line", !button.isShown() || (button.getLineCount() == 1 && button.getRight() <= bar.getWidth()
                    && button.getPaint().measureText(button.getText().toString()) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight()));
        }

        // the mine tab's 已完成 row opens the orders on its tab (status "2"), which lists the finished order
        OrderManagerActivity.Companion.start(mineTab, 3);
        OrderManagerActivity finished = Robolectric.buildActivity(OrderManagerActivity.class,
                shadowOf(mineTab).getNextStartedActivity()).setup().get();
        assertEquals(finished.getString(R.string.order_wc), ((com.flyco.tablayout.CommonTabLayout) finished.findViewById(R.id.order_tab_layout)).getTitleView(3).getText().toString());
        RecyclerView done = finished.findViewById(R.id.recyclerView);
        await("the order under 已完成", () -> done.getChildCount() == 1 && done.getChildAt(0).findViewById(R.id.tv_order_status) != null);
        assertEquals(finished.getString(R.string.order_wc), ((TextView) done.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString());
    }

    /** My orders on 待发货, then over them on 已完成: back on 待发货, a pull to refresh lists its paid orders, the one paid meanwhile too. */
    @Test
    public void pullToRefreshListsTheTabsOwnOrders() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        MineTestSupport.paidOrder("100002", "JDP_BAITIAO", 3);
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManagerActivity.Companion.start(mineTab, 1);
        OrderManagerActivity toShip = Robolectric.buildActivity(OrderManagerActivity.class,
                shadowOf(mineTab).getNextStartedActivity()).setup().get();
        RecyclerView list = toShip.findViewById(R.id.recyclerView);
        await("the paid order", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_order_status) != null);

        OrderManagerActivity.Companion.start(mineTab, 3);
        Robolectric.buildActivity(OrderManagerActivity.class, shadowOf(mineTab).getNextStartedActivity()).setup();
        MineTestSupport.paidOrder("100002", "JDP_BAITIAO", 3);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) toShip.findViewById(R.id.refreshLayout)).autoRefresh();
        await("both paid orders", () -> list.getChildCount() == 2);
    }

    /** My orders on 待发货 with none yet: once an order is paid, a pull to refresh lists it and a pull up loads more again. */
    @Test
    public void aRefreshWithOrdersAfterAnEmptyListLoadsMoreAgain() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManagerActivity.Companion.start(mineTab, 1);
        OrderManagerActivity toShip = Robolectric.buildActivity(OrderManagerActivity.class,
                shadowOf(mineTab).getNextStartedActivity()).setup().get();
        RecyclerView list = toShip.findViewById(R.id.recyclerView);
        com.scwang.smart.refresh.layout.SmartRefreshLayout layout = toShip.findViewById(R.id.refreshLayout);
        await("the empty list", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_order_status) == null);

        MineTestSupport.paidOrder("100002", "JDP_BAITIAO", 3);
        layout.autoRefresh();
        await("the paid order", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_order_status) != null);
        // the pull up comes a moment later, once the refresh has settled
        await("a load of more orders", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return layout.autoLoadMore();
        });
    }

    /** The 返星豆 the checkout sheet offers for this goods item, pay way and plan (its plan's fee). */
    private static String sheetBeans(String skuId, String channelId, int plan) throws Exception {
        org.json.JSONArray goods = new org.json.JSONArray().put(new org.json.JSONObject().put("skuId", skuId).put("goodsCount", 1));
        java.util.Map<?, ?> page = (java.util.Map<?, ?>) MineTestSupport.api().requestAdsHtml(
                MineTestSupport.form("mxxq_pay_getMxxqSettlePage_v2", "goodsParams", goods)).blockingFirst().data;
        for (Object c : (java.util.List<?>) page.get("payChannelList")) {
            for (Object p : (java.util.List<?>) ((java.util.Map<?, ?>) c).get("planList")) {
                if (channelId.equals(((java.util.Map<?, ?>) c).get("channelId")) && ((Number) ((java.util.Map<?, ?>) p).get("plan")).intValue() == plan) {
                    return (String) ((java.util.Map<?, ?>) p).get("fee");
                }
            }
        }
        throw new AssertionError("no plan " + plan + " of " + channelId);
    }

    private static int bottom(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }
}
