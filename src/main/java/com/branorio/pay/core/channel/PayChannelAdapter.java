/*
 * Recycler adapter for channel rows. It keeps the selected id, the arrow flag and the channel
 * mode, which each PayChannelViewHolder reads from it when it binds or is clicked.
 */
package com.branorio.pay.core.channel;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;

/**
 * 支付渠道适配器
 */
public class PayChannelAdapter extends JPAbsRecyclerAdapter {

    protected String selectedId;
    protected boolean arrowHidden;
    protected int channelMode;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Every view type gets the same item layout, and subclasses can override this method to supply
     * another holder.
     */
    public PayChannelViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PayChannelViewHolder(parent.getContext(), R.layout.jpp_pay_channel_item, this);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setArrowHidden(boolean arrowHidden) {
        this.arrowHidden = arrowHidden;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
