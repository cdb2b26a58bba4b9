package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the counter's list adapters: the rows' data, and child views of a row looked up once
 * and kept on the row.
 */
public abstract class CPBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> mData = new ArrayList<>();

    public CPBaseAdapter(Context context) {
        mContext = context;
    }

    /** For adapters that inflate their rows from the parent's context. */
    public CPBaseAdapter() {
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The child view with this id in the row, found once and then kept on the row. */
    @SuppressWarnings("unchecked")
    protected View getChildView(View row, int id) {
        SparseArray<View> holder = (SparseArray<View>) row.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            row.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
