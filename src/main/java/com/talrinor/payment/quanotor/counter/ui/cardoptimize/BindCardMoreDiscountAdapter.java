/*
 * Lists bank new-card offers in a ListView. Each row shows an offer's logo, bank name and
 * description in the same row layout that ChannelFragment's channel list inflates, with the row's
 * check mark hidden.
 */
package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.BindCardDiscount;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.ArrayList;
import java.util.List;

/** The banks' new-card offers in the "more discounts" dialog. */
public class BindCardMoreDiscountAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * A private copy filled once in the constructor; a null list gives an empty adapter, and later
     * changes to the caller's list are not seen here.
     */
    private final List<BindCardDiscount> mItems = new ArrayList<>();

    public BindCardMoreDiscountAdapter(Context context, List<BindCardDiscount> items) {
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BindCardDiscount getItem(int position) {
        // Indexes the copy directly, so a position outside 0 to getCount() - 1 throws
        // IndexOutOfBoundsException.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.jdpay_channel_item, parent, false);
        // A recycled row is rewritten in full, with the logo falling back to a default drawable,
        // so no text or image from its previous offer remains.
        BindCardDiscount discount = getItem(position);
        ((CPImageView) item.findViewById(R.id.jdpay_channel_item_logo)).setImageUrl(discount.logo, R.drawable.jdpay_channel_logo_default);
        ((TextView) item.findViewById(R.id.jdpay_channel_item_desc)).setText(discount.bankName);
        ((TextView) item.findViewById(R.id.jdpay_channel_item_remark)).setText(discount.desc);
        item.findViewById(R.id.jdpay_channel_item_check).setVisibility(View.GONE);
        return item;
    }
}
