/*
 * Supplies RecyclerView rows for a list of PayWayBean items. Every row, whatever its view type, is
 * a PaySettingItemHolder inflated from jpp_pay_setting_item, and the base adapter binds each item
 * to that holder.
 */
package com.branorio.pay.core.paysetting;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.branorio.pay.R;
import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

public class PaySettingAdapter extends JPAbsRecyclerAdapter<PayWayBean, JPAbsViewHolder<PayWayBean>> {

    public PaySettingAdapter() {
        super();
    }

    @NonNull
    @Override
    public JPAbsViewHolder<PayWayBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to createItemHolder, which a subclass can override to change the row.
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public PaySettingItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaySettingItemHolder(parent.getContext(), R.layout.jpp_pay_setting_item, parent);
    }
}
