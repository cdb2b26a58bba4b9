/*
 * Binds the title TextView of an OrderFragment from the given root view and clears it again on
 * unbind, which may be called only once.
 */
package com.brivira.pro.business.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivira.pro.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.common_title_name_txt, "field 'tvHeadTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTitle = null;
  }
}
