// Stand-in for the multiple-item adapter library (com.chaychan.adapter): a BaseQuickAdapter whose rows are bound by one registered provider per view type.
package com.chaychan.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(0, data);
    }

    /** Call from the subclass's constructor, once its own fields are set: registers the providers. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    /** The provider registered for a view type (null when none). */
    public BaseItemProvider getItemProvider(int viewType) {
        return mProviderDelegate == null ? null : mProviderDelegate.getItemProviders().get(viewType);
    }

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(getData().get(position));
    }

    @NonNull
    @Override
    protected V onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider for view type " + viewType);
        }
        return createBaseViewHolder(parent, provider.layout());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(@NonNull V helper, T item) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        if (provider == null) {
            return;
        }
        provider.mContext = getContext();
        provider.mData = getData();
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        // The library's adapter sets these provider callbacks only when the adapter has no item
        // click or long-click listener of its own, and passes the position taken at bind time;
        // this stub always sets them and looks the position up again on each click.
        helper.itemView.setOnClickListener(v -> {
            int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
            if (pos >= 0 && pos < getData().size()) {
                provider.onClick(helper, getData().get(pos), pos);
            }
        });
        helper.itemView.setOnLongClickListener(v -> {
            int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
            return pos >= 0 && pos < getData().size() && provider.onLongClick(helper, getData().get(pos), pos);
        });
    }
}
