/*
 * Backs the pay settings list. setPayWayInfos swaps in the pay ways and refreshes the list, and
 * getView binds each PayWayInfo into a two-line row built by newRow.
 */
package com.talrinor.payment.quanotor.payset.paysetpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;

import java.util.ArrayList;

/**
 * The rows of the pay settings list: each pay way's name and whether it is on (or the remark its switch left).
 */
public class PaySetAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: it starts empty and setPayWayInfos replaces null with an empty list, so getCount
     * needs no check. A list that is passed in is held, not copied.
     */
    private ArrayList<PayWayInfo> payWayInfos = new ArrayList<>();

    public PaySetAdapter(Context context) {
        this.context = context;
    }

    public void setPayWayInfos(ArrayList<PayWayInfo> payWayInfos) {
        this.payWayInfos = payWayInfos == null ? new ArrayList<PayWayInfo>() : payWayInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payWayInfos.size();
    }

    @Override
    public PayWayInfo getItem(int position) {
        return payWayInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a LinearLayout is reused, on the premise that any LinearLayout handed back was
        // built by newRow with its two TextViews.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        PayWayInfo info = getItem(position);
        // Child 0 is the name and child 1 the state, in the order newRow adds them.
        TextView name = (TextView) row.getChildAt(0);
        TextView state = (TextView) row.getChildAt(1);
        name.setText(info.getDesc());
        // the remark a switch left (the presenters set it after the switch) is the row's state now
        state.setText(TextUtils.isEmpty(info.getRemark()) ? (info.isOpen() ? "已开启" : "未开启") : info.getRemark());
        // Set on every bind so a recycled row does not keep the previous pay way's enabled state.
        row.setEnabled(info.isCanUse());
        return row;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels on each side; for example, density 3 gives 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < 2; i++) {
            TextView text = new TextView(context);
            text.setTextColor(0xFF333333);
            row.addView(text);
        }
        return row;
    }
}
