/*
 * Supplies RecyclerView rows for combination-payment results. Every view type gets the same
 * ResultViewHolder, inflated from one layout, and each row's data is cast to
 * CombinationResultItemBean before it is passed to bind. Item ids are the adapter positions.
 */
package com.branorio.pay.core.combination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

public class CombinationResultAdapter extends JPAbsRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is handed on to createResultHolder, but that method ignores it, so every
        // row uses the same holder class.
        return createResultHolder(parent, viewType);
    }

    public ResultViewHolder createResultHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(parent.getContext(), parent);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so an id belongs to a slot rather than to an item;
        // inserting or moving items gives them different ids.
        return position;
    }

    public static class ResultViewHolder extends JPAbsViewHolder {
        private ResultViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.jpp_bt_bankcards_item, parent, false));
        }

        @Override
        public void update(Object data, int pos, int viewType) {
            // The cast throws ClassCastException if the adapter's data holds anything other than
            // CombinationResultItemBean.
            CombinationResultItemBean itemData = (CombinationResultItemBean) data;

            bind(itemData, pos, viewType);
        }

        public void bind(CombinationResultItemBean data, int adapterPosition, int viewType) {
        }
    }
}
