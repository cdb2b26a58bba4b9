/*
 * Binds one PayWayBean into a pay-setting row and reports taps on it. bind stores the item and
 * fills the title, description and remark views. The row's click listener later posts an event
 * that carries that stored item and is addressed by the pay-setting fragment's class name, so
 * whatever observes those events learns which payment way was tapped.
 */
package com.branorio.pay.core.paysetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.branorio.pay.R;
import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

/**
 * 功能描述：支付方式
 */
public class PaySettingItemHolder extends JPAbsViewHolder<PayWayBean> {

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap before any item is bound posts nothing.
            if (payWay == null) return;
            JPEventManager.post(new JPEvent(17,
                    JPPPaySettingFragment.class.getName(), payWay));
        }
    });

    private PayWayBean payWay;

    private TextView descView;
    private TextView payWayDescView;//支付方式
    private TextView statusView;

    @Override
    public void update(PayWayBean item, int position, int viewType) {
        // update is the base holder's bind hook and only forwards to bind.
        bind(item, position, viewType);
    }

    public PaySettingItemHolder(Context context, @LayoutRes int layoutRes, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        super(LayoutInflater.from(context).inflate(layoutRes, parent, false));

        this.itemView.setOnClickListener(clickListener);
        descView = itemView.findViewById(R.id.jpp_pay_setting_item_desc);
        payWayDescView = itemView.findViewById(R.id.jpp_pay_setting_item_pay_way_desc);
        statusView = itemView.findViewById(R.id.jpp_pay_setting_item_status);

    }

    public void bind(PayWayBean item, int position, int viewType) {
        // A null item leaves both the row and the stored payWay unchanged.
        if (item == null) return;

        this.payWay = item;
        // title , remark , desc
        if (!TextUtils.isEmpty(item.title)) {
            // Title and description are written only when non-empty, so an empty value keeps
            // whatever text the view already shows.
            descView.setText(item.title);
        }

        if (!TextUtils.isEmpty(item.description)) {
            payWayDescView.setText(item.description);
        }

        // The remark is the only value that controls a visibility: an empty remark hides the
        // status view with GONE, and any other remark shows it with that text.
        if (!TextUtils.isEmpty(item.remark)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(item.remark);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

}
