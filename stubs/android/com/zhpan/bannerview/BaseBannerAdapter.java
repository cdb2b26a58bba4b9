// Stand-in for the banner view library (com.zhpan.bannerview): binds one banner page from its item.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {
    public abstract int getLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public int getViewType(int position) {
        return 0;
    }
}
