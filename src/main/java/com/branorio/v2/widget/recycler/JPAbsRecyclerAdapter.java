/*
 * Keeps the rows' items in one list owned by the adapter and binds each row by passing the item at
 * its position, that position and the current item count to the holder's update. add, addAll and
 * clear do not notify RecyclerView, so callers must call a notify method after changing items.
 * Changes made through the list that getItems returns also go without notice.
 */
package com.branorio.v2.widget.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; each row's holder gets its item through
 * {@link JPAbsViewHolder#update(Object, int, int)}. Subclasses make the holders.
 */
public abstract class JPAbsRecyclerAdapter<T, VH extends JPAbsViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    public JPAbsRecyclerAdapter() {
    }

    public T get(int position) {
        // An out-of-range position gives null instead of throwing. For example, get(-1), or get(0)
        // on an empty adapter, returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void add(T item) {
        items.add(item);
    }

    public void addAll(Collection<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.update(get(position), position, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
