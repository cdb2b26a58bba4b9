/*
 * Builds one holder type for the quick-bind bank list, inflating jpp_quick_bind_bank_item whatever
 * the viewType. Each holder reads namePrefix when it binds a bank name.
 */
package com.branorio.pay.core.bindcard;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;

public class QuickBindBankAdapter extends JPAbsRecyclerAdapter {

    protected String namePrefix;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBankViewHolder(parent, viewType);
    }

    public QuickBindBankViewHolder createBankViewHolder(ViewGroup parent, int viewType) {
        return new QuickBindBankViewHolder(
                parent.getContext(), R.layout.jpp_quick_bind_bank_item, this, parent);
    }
}
