/*
 * Backs a list with one TextView per string of the given list. The list is held, not copied, so
 * changes to it show after notifyDataSetChanged.
 */
package com.talrinor.payment.quanotor.payset.digitalcercheck;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The description lines of the digital certificate page, one text row each. */
public class DigitalDescribeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public DigitalDescribeAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getItem for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; any other view is replaced with a new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // 8 dp in pixels: at density 2 this gives 16 px left and right and 8 px top and bottom.
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setTextColor(0xFF666666);
        text.setText(getItem(position));
        return text;
    }
}
