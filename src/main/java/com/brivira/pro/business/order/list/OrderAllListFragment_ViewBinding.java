/*
 * Binds OrderAllListFragment's refresh layout and RecyclerView from a root view the caller passes
 * in, with no click handlers; unbind nulls both fields and throws if called a second time.
 */
package com.brivira.pro.business.order.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivira.pro.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class OrderAllListFragment_ViewBinding implements Unbinder {
  private OrderAllListFragment target;

  /**
   * source must be the fragment's inflated root; a missing id or a view that does not match the
   * cast type throws IllegalStateException here.
   */
  public OrderAllListFragment_ViewBinding(OrderAllListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerViewList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerViewList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderAllListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerViewList = null;
  }
}
