/*
 * Tests LogisticsMessageActivity on orders made through the app's API service: an address is
 * saved, an order for one item is submitted on that address, and the gateway state marks it paid
 * and, for the shipped case, shipped with a waybill. Each screen is opened with the order id and
 * an empty waybill, so anything the screen shows about the shipment has to come from its own
 * request. The tests then wait by sleeping and idling the main looper until the first field they
 * depend on is filled in. One test checks the shipped order's carrier, waybill, address and nodes,
 * another binds one node row again, and a third checks an order that has not shipped.
 */
package com.brivira.pro.business.order;

import static com.brivira.pro.business.mine.MineTestSupport.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;
import com.brivira.pro.business.order.list.LogisticsMessageActivity;
import com.brivira.pro.domain.RetrofitApiHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** Logistics of a shipped order, opened with the intent the order list builds: address line, waybill, carrier and the nodes newest first. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LogisticsMessageActivityTest {

    /** Han Meimei's order, paid and shipped with waybill SF100200300, its logistics opened as the order list opens them. */
    private static LogisticsMessageActivity openShippedOrder() throws Exception {
        // The servers StubServers holds are started and the gateway state reset, so the order made
        // here is the only one.
        StubServers.startAll();
        GatewayServer.state().reset();
        RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
        // The save call returns the new address id in data as some Number; longValue accepts it
        // whether it was parsed as an Integer or a Long.
        long addressId = ((Number) api.requestAdsHtml(form("mxxq_address_save", "name", "Han Meimei",
                "mobile", "13700000000", "address", "No. 3 Road")).blockingFirst().data).longValue();
        // The goods parameter is a JSON array with one entry: a sku and a count of 1.
        JSONArray goods = new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 1));
        String orderId = api.submitWalletOrder(form("mxxq_walletOrder_mxxqSubmitOrder",
                "addressId", addressId, "goodsParams", goods, "channelId", "JDP_WEIXIN")).blockingFirst().data.getOrderId();
        // Paid first, then shipped; the waybill is given only when marking it shipped.
        GatewayServer.state().markPaid(orderId);
        GatewayServer.state().markShipped(orderId, "SF100200300");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsMessageActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        // The waybill extra is empty, yet the waybill is expected on screen, so the screen has to
        // read it from the order's own logistics.
        intent.putExtra("WAYBILLCODE", "");
        LogisticsMessageActivity activity = Robolectric.buildActivity(LogisticsMessageActivity.class, intent).setup().get();
        return activity;
    }

    @Test
    public void shippedOrderShowsItsCarrierAndNodes() throws Exception {
        LogisticsMessageActivity activity = openShippedOrder();
        TextView carrier = activity.findViewById(R.id.tv_logistics_name);
        // Up to 500 rounds of 10 ms; the carrier text appearing is taken as the sign that the
        // logistics response was bound.
        for (int i = 0; i < 500 && carrier.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("示例快递", carrier.getText().toString());
        assertEquals("SF100200300", ((TextView) activity.findViewById(R.id.tv_waybill_code)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_logistics_address)).getText().toString().contains("Han Meimei"));
        ListView nodes = activity.findViewById(R.id.lv_logistics_msg);
        // Item 0 must be the in-transit node, so the order of the two nodes is checked, not just
        // their count.
        assertEquals(2, nodes.getAdapter().getCount());
        assertEquals("运输中", ((com.brivira.pro.business.order.model.OrderLogisticsBean.LogisticsNodesBean) nodes.getAdapter().getItem(0)).getGroupState());
        com.brivira.pro.business.mine.MineTestSupport.picture(activity.getWindow(), "logistics");
    }

    /** A shipped order's nodes: the pick-up row, bound again as when scrolled back to, still shows its own state. */
    @Test
    public void nodeShownAgainKeepsItsState() throws Exception {
        LogisticsMessageActivity activity = openShippedOrder();
        ListView nodes = activity.findViewById(R.id.lv_logistics_msg);
        // Both rows are awaited as laid-out children before one is bound again by hand.
        com.brivira.pro.business.mine.MineTestSupport.await("the nodes", () -> nodes.getChildCount() == 2);
        // Position 1 is the pick-up node; a null convert view makes the adapter bind a fresh row
        // for that position alone, so its state has to come from its own item.
        View pickUp = nodes.getAdapter().getView(1, null, nodes);
        assertEquals(View.VISIBLE, pickUp.findViewById(R.id.tv_logistics_state).getVisibility());
        assertEquals("已揽件", ((TextView) pickUp.findViewById(R.id.tv_logistics_state)).getText().toString());
    }

    /** A paid order not shipped yet, opened from its 查看物流 as the order list opens it (no waybill): the address line, and no carrier row. */
    @Test
    public void unshippedOrderShowsItsAddressAndNoCarrier() throws Exception {
        // The same setup as openShippedOrder without the shipping step, so the order stays paid
        // but unshipped.
        StubServers.startAll();
        GatewayServer.state().reset();
        RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
        long addressId = ((Number) api.requestAdsHtml(form("mxxq_address_save", "name", "Han Meimei",
                "mobile", "13700000000", "address", "No. 3 Road")).blockingFirst().data).longValue();
        JSONArray goods = new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 1));
        String orderId = api.submitWalletOrder(form("mxxq_walletOrder_mxxqSubmitOrder",
                "addressId", addressId, "goodsParams", goods, "channelId", "JDP_WEIXIN")).blockingFirst().data.getOrderId();
        GatewayServer.state().markPaid(orderId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsMessageActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("WAYBILLCODE", "");
        LogisticsMessageActivity activity = Robolectric.buildActivity(LogisticsMessageActivity.class, intent).setup().get();
        TextView address = activity.findViewById(R.id.tv_logistics_address);
        // There is no carrier to wait for here, so the poll watches the address line instead.
        for (int i = 0; i < 500 && address.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(address.getText().toString().contains("Han Meimei"));
        // With no shipment the carrier name falls back to the 未知物流 text, and the logistics block
        // is hidden.
        assertEquals("未知物流", ((TextView) activity.findViewById(R.id.tv_logistics_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_show_logistics).getVisibility());
    }
}
