/*
 * Backs a ListView or GridView with a list of items shown through one row layout. getView inflates
 * a row only when no view is recycled and caches a ViewHolder on it as its tag. It then hands the
 * holder, position, current selection and item to the subclass's bindView. The selection is a
 * single index kept here, with -1 meaning none, and both toggleSelection and replaceAll redraw
 * every row through notifyDataSetChanged.
 */
package com.brivira.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List/grid adapter over one row layout, with a single selected position (-1: none).
 * toggleSelection selects a row, or clears the selection when the row is already selected.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> dataList;
    private final int layoutRes;
    private int selectedPosition = -1;

    public BaseListAdapter(Context context, List<T> dataList, int layoutRes) {
        this.context = context;
        // A null list becomes a new empty list. A given list is used as is, so the caller's list
        // and the adapter hold the same items.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        this.layoutRes = layoutRes;
    }

    public abstract void bindView(ViewHolder holder, int position, int selectedPosition, T item);

    /** The rows become the given list's items (none for null). */
    public void replaceAll(List<T> items) {
        // The copy is taken before clearing because items may be dataList itself, and clearing
        // first would then empty the source too.
        List<T> source = items == null ? null : new ArrayList<T>(items);
        dataList.clear();
        if (source != null) {
            dataList.addAll(source);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // With position 2 selected, toggling 2 gives -1 and toggling 3 then gives 3. replaceAll
        // leaves this index as it is.
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            // The holder rides on the row as its tag, so a recycled convertView brings back its
            // cached child views and the else branch only casts it back.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position, selectedPosition, getItem(position));
        return convertView;
    }
}
