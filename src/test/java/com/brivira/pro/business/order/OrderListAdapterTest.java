/*
 * Robolectric tests that bind order models built from JSON into the order-list adapter and check
 * which views each order status shows. The first test lays out a real RecyclerView so both rows
 * exist as children, then clicks buttons and records each tap as the view's resource entry name
 * plus its adapter position. The second test calls onCreateViewHolder and onBindViewHolder by hand
 * to bind one holder to a different order. Both tests get their orders from the order helper,
 * which varies only the id and status.
 */
package com.brivira.pro.business.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.order.adapter.OrderListAdapter;
import com.brivira.pro.business.order.model.OrderModel;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Order cards as the order list binds them: the buttons a status offers, and a button's tap reaching the list with its own id. */
@RunWith(RobolectricTestRunner.class)
public class OrderListAdapterTest {

    /**
     * Builds the order with Gson from a JSON literal, so every field the adapter reads is filled
     * without setters. Only orderId and status vary; each order has one goods line and an empty
     * logistics list. For example, order("o1", 1) gives status 1, which the first test expects to
     * show the order_dfh text.
     */
    private static OrderModel order(String orderId, int status) {
        return new Gson().fromJson("{\"orderId\":\"" + orderId + "\",\"orderType\":0,\"status\":" + status
                + ",\"createdTime\":1700000000000,\"paymentFee\":99.5,\"orderLogisticsResults\":[],"
                + "\"orderGoodsVOS\":[{\"skuId\":\"100002\",\"goodsName\":\"Yoga Mat 6mm\",\"goodsPrice\":99.5,\"goodsCount\":1}]}",
                OrderModel.class);
    }

    @Test
    public void waitingOrderOffersRefundAndReceiptFinishedOrderAfterSale() {
        // setup() takes the activity through create, start and resume, so it can host the list and
        // resolve resource entry names.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        OrderListAdapter adapter = new OrderListAdapter(R.layout.order_all_list_item_layout,
                new ArrayList<>(Arrays.asList(order("o1", 1), order("o2", 2))));
        List<String> taps = new ArrayList<>();
        // Each tap becomes "entryName@position", so the last assertion checks both which button
        // fired and which row it belonged to, for example tv_confirm_receipt@0.
        adapter.setOnItemChildClickListener((a, view, position) ->
                taps.add(activity.getResources().getResourceEntryName(view.getId()) + "@" + position));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The exact 1080x4000 measure and layout give the list room for both rows and make it
        // attach their views. Before layout there are no children, so getChildAt would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // Child order follows adapter order here: child 0 is "o1" with status 1, and child 1 is
        // "o2" with status 2.
        View waiting = list.getChildAt(0);
        assertEquals(activity.getString(R.string.order_dfh), ((TextView) waiting.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_order_right).getVisibility());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.order_cancel).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_logistics).getVisibility());
        View finished = list.getChildAt(1);
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_order_action).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.tv_order_right).getVisibility());

        // The two clicks happen in this order, so the recorded list must match that order exactly.
        waiting.findViewById(R.id.tv_confirm_receipt).performClick();
        finished.findViewById(R.id.order_check_apply_customer_service).performClick();
        assertEquals(Arrays.asList("tv_confirm_receipt@0", "order_check_apply_customer_service@1"), taps);
    }

    /** A row that showed a finished order's after-sale buttons, bound again to a waiting benefit order (type 1): those buttons go. */
    @Test
    public void aReusedRowDropsTheFinishedOrdersButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        OrderModel waiting = order("o1", 1);
        waiting.setOrderType(1);
        OrderListAdapter adapter = new OrderListAdapter(R.layout.order_all_list_item_layout,
                new ArrayList<>(Arrays.asList(order("o2", 2), waiting)));
        list.setAdapter(adapter);
        activity.setContentView(list);

        // The holder is created for row 0's view type and then rebound to row 1, as a recycled row
        // would be. The second bind must undo the visibility that the first bind set.
        BaseViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.tv_order_action).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(activity.getString(R.string.order_dfh), ((TextView) row.getView(R.id.tv_order_status)).getText().toString());
        assertEquals(View.GONE, row.getView(R.id.tv_order_action).getVisibility());
    }
}
