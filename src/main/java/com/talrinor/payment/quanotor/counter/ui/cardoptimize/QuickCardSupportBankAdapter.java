/*
 * Lists the quick-bind banks in a ListView using the same row layout as the channel list. Only the
 * description text of each row is shown, optionally prefixed by one tip shared by all rows.
 */
package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.QuickCardSupportBank;

import java.util.ArrayList;
import java.util.List;

/** The banks that bind a card quickly; each row reads "&lt;tip&gt; &lt;bank&gt;". */
public class QuickCardSupportBankAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Copied from the constructor's list once; null gives an empty list, and later changes to the
     * caller's list are not seen here.
     */
    private final List<QuickCardSupportBank> mBanks = new ArrayList<>();
    private final String mTip;

    public QuickCardSupportBankAdapter(Context context, List<QuickCardSupportBank> banks, String tip) {
        mContext = context;
        mTip = tip;
        if (banks != null) {
            mBanks.addAll(banks);
        }
    }

    @Override
    public int getCount() {
        return mBanks.size();
    }

    @Override
    public QuickCardSupportBank getItem(int position) {
        return mBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.jdpay_channel_item, parent, false);
        // Example: the tip "Supports" and the bank description "X" give "Supports X". A null or
        // empty tip leaves the description alone, with no leading space.
        QuickCardSupportBank bank = getItem(position);
        ((TextView) item.findViewById(R.id.jdpay_channel_item_desc)).setText(
                TextUtils.isEmpty(mTip) ? bank.getDesc() : mTip + " " + bank.getDesc());
        // Logo, remark and check mark are hidden on every call, so a recycled row never shows
        // them.
        item.findViewById(R.id.jdpay_channel_item_logo).setVisibility(View.GONE);
        item.findViewById(R.id.jdpay_channel_item_remark).setVisibility(View.GONE);
        item.findViewById(R.id.jdpay_channel_item_check).setVisibility(View.GONE);
        return item;
    }
}
